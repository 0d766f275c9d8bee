/*
 * Previews an image picked for sending and, when fireOpr runs, compresses it, renames it after its
 * MD5 and inserts an outgoing image message into the friend, guest or group chat data. fireOpr
 * passes the displayed bitmap and its source to decreaseAndRenameSize, which writes the compressed
 * bitmap back to the source file, then renameUseMD5 reads the bytes, hashes them, renames the file
 * within the same directory and reports the new bare name through an Observer. That observer
 * stores the name in processedFileName, which doSendLogic uses next. The callback runs
 * synchronously inside the rename, so the field is set before decreaseAndRenameSize returns true.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.BitmapHelper;
import com.quanelor.rc.im.eva.android.UriToFileHelper;
import com.quanelor.rc.im.eva.android.widget.ImageViewActivity;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import unnamed.FileUtils;

/**
 * 发送图片的功能类之一：预览图片并发送它们到好友/群的界面。
 */
public class PreviewAndSendActivity extends ImageViewActivity {
	// Log标签
	private final static String TAG = PreviewAndSendActivity.class.getSimpleName();

	// 图片压缩质量
	private final int COMPRESS_QUALITY = 100;
	
	/**
	 * Written by the observer in fireOpr during the rename and read right afterwards; it holds the
	 * file name without its directory.
	 */
	String processedFileName = null;


	/**
	 * 构造函数。
	 */
	public PreviewAndSendActivity() {
		super();
	}

	/**
	 * 初始化界面：设置标题和发送按钮，隐藏保存图片按钮。
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// 为界面显示设置文字内容
		setTitle($$(R.string.chat_sendpic_preview_and_send_title));

		// 设置右上角功能按钮的显示文字
		this.getFunctionBarLayout().setVisibility(View.VISIBLE);
		// Function button 1 becomes the send button; the inherited save-to-gallery button is
		// hidden because this screen only sends.
		this.getFunctionButton1().setVisibility(View.VISIBLE);
		this.getFunctionButton1().setText(this.getString(R.string.chat_sendpic_image_view_sendpic));
		
		// 本功能的"保存图片"按钮是*不*需要的
		mBtnSavePicToGalery.setVisibility(View.GONE);
	}
	
	/**
	 * 压缩图片并保存到图片数据源对应的文件，再以MD5码重命名该文件(重命名成功则通过onChange回调带出最终文件名)。
	 * 
	 * @param context 传进来的上下文，用于Toast显示
	 * @param imageDataType 0 表示uri参数是文件路径，1 表示uri参数是Uri
	 * @param uri
	 * @param bitmap 传进来的位图对象
	 * @param compressQuality 压缩质量
	 * @param onChange 重命名成功时，回调信息中的data部分值为最终的文件名（不包括目录部分）
	 * @return 压缩并重命名成功则返回true，否则返回false
	 */
	public static boolean decreaseAndRenameSize(Context context, int imageDataType, String uri, final Bitmap bitmap, final int compressQuality, final Observer onChange)
	{
		// 压缩结果是否OK
		boolean result = false;
		// 指向保存用的文件（用于中间文件）
		File savedPath = null;


		// A null bitmap skips all work and returns false without telling the user.
		if(bitmap != null)
		{
			// 压缩并通过Uri获得实际文件名
			try
			{
				// 构造当前要发送的图片文件对象（用于存放压缩后的图片中间临时文件）
				if(imageDataType == 0)
					savedPath = new File(uri);
				else if(imageDataType == 1)
					savedPath = UriToFileHelper.uri2File(context, Uri.parse(uri));
				else
					Log.w(TAG, "无效的imageDataType="+imageDataType );

				if(savedPath != null) 
				{
					// The compressed bitmap is written to savedPath itself, so the source file's
					// content is replaced by the compressed version before it is renamed.
					if(BitmapHelper.saveBitmapToFile(bitmap, compressQuality, savedPath))
					{
						Log.d(TAG, "【SendPic】质量压缩完成，压缩质量为："+compressQuality+", 临时文件保存路径是："+savedPath);

						// 把本次要发送的图片（压缩后的）重命名为MD5命名文件
						if(renameUseMD5(context, savedPath, onChange))
						{
							// 重命名好了就可以返回压缩结果为true了
							result = true;
							Log.d(TAG, "【SendPic】要发送的图片重命名完成.");
						}
						else
						{
							Log.e(TAG, "【SendPic】要发送的图片重命名失败！");
						}
					}
					else
					{
						Log.w(TAG,"【SendPic】质量压缩失败！！！压缩质量为："+compressQuality+", 将要保存路径是："+savedPath);
						result = false;
					}
				}
				else
				{
					Log.e(TAG, "【SendPic】质量压缩时，压缩完成后将要保存的路径居然是null ？！savedPath="+savedPath);
					result = false;
				}
			}
			catch(Exception e)
			{
				result = false;
				Log.e(TAG, "【SendPic】降低图片质量的过程中出错了！", e);
			}
		}

		return result;
	}
	
	/**
	 * 实际的发送图片逻辑：根据聊天类型向对应的聊天数据中插入一条要发送的图片消息。
	 *
	 * @param context
	 * @param toId
	 * @param usedFor
	 * @param realSavedFileName
	 */
	public static void doSendLogic(Context context, String toId, String usedFor, String realSavedFileName) {

		// A new fingerprint per call; this only inserts the local image message through the
		// matching helper, and an unmatched usedFor inserts nothing.
		String fingerPring = net.renvovan.mobileimsdk.server.protocal.Protocal.genFingerPrint();

		// 本地聊天界面的处理
		if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor))
			ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_IMAGE(realSavedFileName, fingerPring));
		else if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor))
			TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_IMAGE(realSavedFileName, fingerPring));
		else if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor))
			GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_IMAGE(realSavedFileName, fingerPring));
	}


	/**
	 * 获得图片文件的MD5码。
	 *
	 * @param bytes 图片文件的字节数组
	 * @return 如果计算MD5时没出错，则返回的就是MD5码值，否则返回null
	 */
	private static String getTempFileMD5(byte[] bytes) {
		// 得到本次要上传的图片文件的MD5码
		try {
			return FileUtils.md5(bytes);
		} catch (Exception e) {
			Log.w(TAG, "【SendPic】计算MD5码时出错了，" + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 把给定的文件转换为新名称的文件，新名称是根据该原文件的MD5码来生成的。
	 * <p>
	 * 结果由onChange的update(...)方法的data参数带出，请注意！
	 *
	 * @param context
	 * @param tempFile
	 * @param onChange
	 * @return 如果重命名成功则返回true，否则返回false
	 */
	private static boolean renameUseMD5(Context context, File tempFile, Observer onChange) {
		// 重命名结果
		boolean result = false;
		File newFileName = null;

		try {
			// 把文件读取出来->生成它的MD5->拼成新的文件名称，再对其进行重命名
			byte[] tempFileBytes = FileUtils.readFile(tempFile);
			// Each early return keeps result false and leaves the temporary file under its old
			// name.
			if(tempFileBytes == null)
				return result;

			// 得到本次要上传的图片文件的MD5码
			String tempFileMD5 = getTempFileMD5(tempFileBytes);
			if(tempFileMD5 == null)
				return result;

			// MD5计算OK的情况下，往下走开始构造真正的新文件
			String newFileNameS = SendImageHelper.constructImageFileName(tempFileMD5);
			try {
				// The new name comes from constructImageFileName applied to the MD5 and is placed
				// in the temp file's parent directory.
				newFileName = new File(tempFile.getParent() + "/" + newFileNameS);
				// A false from renameTo counts as failure and returns at once, without the cleanup
				// below.
				if(!tempFile.renameTo(newFileName))
					return result;

				// 把处理后的文件名称（不含目录部分）返回给调用者
				if(onChange != null)
					onChange.update(null, newFileName.getName());

				// Success is returned only after onChange has been given the new name, which
				// fireOpr depends on.
				return true;
			} catch(Exception e) {
				Log.e(TAG, "【SendPic】将临时文件"+tempFile+"重命名失败了，上传将不能继续！", e);
			}

			// 重命名失败的话，就把新文件删掉
			try {
				// Reached only when the rename block threw; it tries to delete the target path and
				// ignores any error.
				newFileName.delete();
			} catch(Exception e2) {}
		} catch(Exception e) {
			Log.e(TAG, "【SendPic】尝试将图片临时文件数据读取出来时出错了，"+e.getMessage()+"，上传将不能继续！", e);
		}
		catch (OutOfMemoryError e) {
			// Reading the whole image into a byte array can exhaust memory; OutOfMemoryError is an
			// Error rather than an Exception, so it needs this separate catch, and the user is
			// warned with a toast.
			WidgetUtils.showToast(context
					, context.getString(R.string.chat_sendpic_preview_and_send_oom)
					, WidgetUtils.ToastType.WARN);
			// 把异常信息写到日志中
			Log.e(TAG, "【SendPic】将图片文件数据读取到内存时内存溢出了，上传没有继续！", e);
		}

		// 返回“重命名”是否成功
		return result;
	}

	/**
	 * 压缩并重命名要发送的图片，成功后发送图片消息，最后关闭本界面。
	 */
	@Override
	public void fireOpr() {
		Observer observer = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// 压缩后的最终文件名由onChange带出
				processedFileName = (String)data;
			}
		};

		// mBmOriginalForView, mImageDataType and mImageDataSrc are inherited from
		// ImageViewActivity; mExData1 and mExData2 are passed on as the target id and usedFor.
		Bitmap tempBitmap = this.mBmOriginalForView;
		// COMPRESS_QUALITY is 100, so the save step re-encodes at the highest quality setting
		// instead of lowering it.
		if(decreaseAndRenameSize(this, mImageDataType, mImageDataSrc, tempBitmap, COMPRESS_QUALITY, observer)) {
            doSendLogic(this, mExData1, mExData2, processedFileName);
		} else {
			// The activity finishes after either outcome, so on failure this toast is the only
			// feedback.
			WidgetUtils.showToast(this, this.$$(R.string.chat_sendpic_preview_and_send_compressfailed), WidgetUtils.ToastType.WARN);
		}

		// 发送逻辑已处理过，直接关闭当前界面
		this.finish();
	}

}
