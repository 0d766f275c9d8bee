/*
 * Validates a local file and sends it as a chat file message to a friend, guest or group chat. A
 * caller builds the processor with the target and path, then calls doSend, which reruns
 * beforeSend, computes the file's MD5 on a background task and passes it to the static
 * doSendLogic. doSendLogic drops the request if an upload with that MD5 is already running,
 * inserts an outgoing file message into the matching local chat data, then checks the file type. A
 * supported type goes to the big-file upload with an observer that performs the actual send; an
 * unsupported type marks the inserted message with a failure status and notifies the upload
 * manager's status observer.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.utils.CheckFileTypeUtils;
import com.quanelor.rc.im.utils.DataUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadManager;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import unnamed.FileSizeFormatter;

/**
 * 文件的发送逻辑处理辅助类。
 */
public class SendFileProcessor {
	// Log标签
	private final static String TAG = SendFileProcessor.class.getSimpleName();

	/**
	 * Constructor-supplied state read by beforeSend and doSend; usedFor is compared with the three
	 * chat-type constants in doSendLogic to pick friend, guest or group handling.
	 */
	private Context context = null;
	private String filePath = null;

	private String toId = null;
	private String toName = null;
	private String usedFor = "";
	
	public SendFileProcessor(Context context, String usedFor, String toId, String toName, String filePath) {
		this.context = context;
		this.usedFor = usedFor;
		this.toId = toId;
		this.toName = toName;
		this.filePath = filePath;
	}

	// 发送前检查：文件是否存在、是否为文件、大小是否合法
	public boolean beforeSend() {
		// Stays false unless every check passes, so any rejected branch or caught exception
		// returns false after the user has been shown the reason.
		boolean result = false;
		
		try {
			File file = new File(this.filePath);
			if (this.filePath == null || !file.exists()) {
				Log.w(TAG, "【SendFile】要发送的文件" + filePath + "不存在，本地发送没有继续！");
				WidgetUtils.showToast(context, "文件不存在，发送已被取消！", WidgetUtils.ToastType.WARN);
			} else if (file.isDirectory()) {
				Log.w(TAG, "【SendFile】要发送的" + filePath + "不是文件，本地发送没有继续！");
				WidgetUtils.showToast(context, "不是文件，发送已被取消！", WidgetUtils.ToastType.WARN);
			} else if (file.length() > 209715200L || file.length() <= 0) {
				Log.w(TAG, "【SendFile】要发送的文件" + filePath + "大小非法，(MAX=209715200字节)，本地发送没有继续！");
				WidgetUtils.showWithDialog(context, "文件超限提示",
						"文件过大，当前允许最大发送"+ FileSizeFormatter.format(209715200d, 0)+"的文件，本次发送已取消！");
			} else {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "【SendFile】文件发送前的检查过程中出错了！", e);
			WidgetUtils.showToast(context, "文件发送失败，请重试！", WidgetUtils.ToastType.INFO);
		}

		return result;
	}

	/**
	 * 实际的文件发送逻辑：先向聊天数据中插入一条文件消息，检查文件类型后再进行大文件上传，
	 * 上传完成后发送文件消息。
	 *
	 * @param context
	 * @param toId
	 * @param toName
	 * @param usedFor
	 * @param filePath
	 * @param fileMD5
	 */
	public static void doSendLogic(Context context, String toId, String toName, String usedFor, String filePath, String fileMD5) {
		final File file = new File(filePath);
		String fileName = file.getName();
		long fileLength = file.length();

		// 本地聊天界面显示用的消息
		Message preInsertedmsg =  null;
		// The same fingerprint goes to the locally inserted message and to the later send call,
		// tying both to one message.
		final String fingerPring = net.renvovan.mobileimsdk.server.protocal.Protocal.genFingerPrint();
		// This FileMeta keeps the local path for the inserted chat row; the observer below builds
		// its own FileMeta with a null path for the outgoing message.
		FileMeta fm = new FileMeta(fileName, fileMD5, fileLength, filePath);

		// 判定该文件是否已经在文件上传管理器中了（如果是，则本次发送请求将被丢弃）
		final BigFileUploadManager bfUploadManager = Const.getBigFileUploadManager();
		// Duplicates are detected by MD5, so the same content under another path or name is also
		// refused while its upload is still registered.
		if(bfUploadManager != null && bfUploadManager.isUploading(fileMD5)) {
			Log.d(TAG, "【大文件上传】要上传的大文件："+ filePath + "， 已存在相同的上传任务，本次任务没有继续！");
			WidgetUtils.showToast(context, "文件" + fileName+"已经在发送中，无需重复发送！", WidgetUtils.ToastType.INFO);
			return;		// 已存在，丢弃本次上传请求
		}

		// 聊天界面数据的显示工作
		if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)) {
			preInsertedmsg = ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(fm, fingerPring));
		} else if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)) {
			preInsertedmsg = TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(fm, fingerPring));
		} else if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)) {
			preInsertedmsg = GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(fm, fingerPring));
		}

		// 文件消息的真正发送逻辑
		final Message preInsertedmsgref = preInsertedmsg;
		// Handed to processBigFileUpload as the callback that does the real send; it ignores both
		// arguments and casts context to Activity, so the caller must supply an Activity.
		final Observer fsObserver = new Observer() {
			@Override
			public void update(Observable arg0, Object arg1) {
				FileMeta _fm = new FileMeta(fileName, fileMD5, fileLength, null);

				// 实际发送实现的调用
				if (com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)) {
					MessageHelper.sendFileMessageAsync((Activity) context, toId, _fm, fingerPring, null);
				} else if (com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)) {
					TMessageHelper.sendFileMessageAsync((Activity) context, toId, toName, _fm, fingerPring, null);
				} else if (com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)) {
					GMessageHelper.sendFileMessageAsync((Activity) context, toId, _fm, fingerPring, null);
				}
			}
		};

		// 检查文件类型，支持则上传，否则终止发送
		CheckFileTypeUtils.checkFileType(filePath).subscribe(val -> {
			// checkFileType emits a Boolean; true passes the inserted message and the send
			// observer on to the big-file upload.
			if (val) {
				SendFileHelper.processBigFileUpload(context, fileName, filePath, fileMD5, preInsertedmsgref, fsObserver);
			} else {
				// For an unsupported type the local message gets secondary status 4 and status 2,
				// and status 2 is also stored under the message's fingerprint through DataUtils.
				preInsertedmsgref.setSendStatusSecondary(4);
				preInsertedmsgref.setSendStatus(2);
				DataUtils.setMessageStatus(preInsertedmsgref.getFingerPrintOfProtocal(), 2);
				BigFileUploadManager bfm = Const.getBigFileUploadManager();
				Observer observer = (bfm == null ? null : bfm.getFileStatusChangedObserver());
				// 通知文件状态已变化
				if (observer != null) {
					// The status observer receives the file name, MD5 and path as an Object array,
					// in that order.
					observer.update(null, new Object[]{fileName, fileMD5, filePath});
				}
				ToastUtils.showShort("文件类型不支持，已终止");
			}
		});

	}
	
	/**
	 * Public entry point: beforeSend is checked again here so a direct call still gets validation
	 * before any hashing starts.
	 */
	public void doSend() {
		// 再次确认beforeSend()返回true，这样在直接调用doSend()的时候也能有安全保证！
		if(beforeSend()) {
			final File file = new File(this.filePath);
			
		    // 发文件前先在UI界面给出提示：正在准备要发送的文件
		    DataLoadingAsyncTask<String, Integer, String> t = new DataLoadingAsyncTask<String, Integer, String>(context, "文件准备中，请稍候..") {
				@Override
				public void onPostExecuteImpl(Object result) {
					// A null result means getFileMD5 threw or returned null in doInBackground;
					// only a String MD5 reaches doSendLogic.
					if(result == null || !(result instanceof String)) {
						WidgetUtils.showToast(context, "文件的MD5码计算失败，发送已被取消！", WidgetUtils.ToastType.WARN);
					} else {
						String fileMD5 = (String)result;
						 doSendLogic(context, toId, toName, usedFor, filePath, fileMD5);
					}
				}
				@Override
				public String doInBackground(String... arg0) {
					String fileMD5 = null;
					try
					{
						// Hashing runs in doInBackground, off the UI thread, because the file may
						// be as large as 209715200 bytes.
						fileMD5 = ToolKits.getFileMD5(filePath);
					} catch(Exception e) {
						Log.w(TAG, e);
					}
					return fileMD5;
				}
			};
			t.execute();
		}
	}
}
