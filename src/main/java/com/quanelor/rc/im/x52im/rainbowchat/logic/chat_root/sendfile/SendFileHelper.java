/*
 * Picks a list icon for a file from its extension, opens a single-file picker, and drives big-file
 * uploads. An upload first checks the upload manager, duplicate tasks, arguments and the logged-in
 * user. It then asks the server in the background whether the file, keyed by its MD5, already
 * exists, is partly uploaded, or is new. From that answer it either reports success at once or
 * queues a chunked upload task from the right chunk. Every outcome goes through a
 * BigFileUploadTaskListenerForChat, which writes send status and progress into the chat Message
 * and notifies the manager's status observer.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.eva.framework.dto.DataFromServer;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.lfilepickerlibrary.LFilePicker;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadManager;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadTask;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadTaskListener;

import java.util.Observer;

import unnamed.FileSizeFormatter;
import unnamed.FileUtils;

/**
 * 一个文件发送相关的辅助类。
 */
public class SendFileHelper
{
	/**
	 * Log tag shared by the helper methods and the nested listener.
	 */
	public static final String TAG = "SendFileHelper";

	/**
	 * 一个根据传入的文件名（因为是要根据文件后缀来确定图标），返回与之相匹配的资源图标id。
	 *
	 * @param fileName
	 * @return 界面上显示文件相关的图标id(找不到自定义的图标，返回默认id为“R.drawable.file_type_unknow”的图标)
	 */
	public static int getFileIconDrawableId(String fileName)
	{
		// Default icon kept when the name is empty, the extension is null, or the extension
		// matches none of the branches below.
		int resId = R.drawable.file_type_unknow;

		if (TextUtils.isEmpty(fileName))
		{
			return  resId;
		}
		//文件的后缀名(xxx.extension)
		String extension = FileUtils.getExtension(fileName);

		if (extension!=null) {
			// Lowercasing makes the match case-insensitive, so an extension of "PDF" takes the
			// "pdf" branch and "JPEG" takes the jpg icon.
			extension = extension.toLowerCase();

			if("xls".equals(extension) || "xlsx".equals(extension))
			{
				resId = R.drawable.file_type_excel;
			}
			else if("gif".equals(extension))
			{
				resId = R.drawable.file_type_gif;
			}
			else if("html".equals(extension) || "htm".equals(extension))
			{
				resId = R.drawable.file_type_html;
			}
			else if("jpg".equals(extension) || "jpeg".equals(extension))
			{
				resId = R.drawable.file_type_jpg;
			}
			else if("mp4".equals(extension))
			{
				resId = R.drawable.file_type_mp4;
			}
			else if("pdf".equals(extension))
			{
				resId = R.drawable.file_type_pdf;
			}
			else if("png".equals(extension))
			{
				resId = R.drawable.file_type_png;
			}
			else if("ppt".equals(extension) || "pptx".equals(extension))
			{
				resId = R.drawable.file_type_ppt;
			}
			else if("rar".equals(extension))
			{
				resId = R.drawable.file_type_rar;
			}
			else if("txt".equals(extension))
			{
				resId = R.drawable.file_type_txt;
			}
			else if("apk".equals(extension))
			{
				resId = R.drawable.file_type_apk;
			}
			else if("doc".equals(extension) || "docx".equals(extension))
			{
				resId = R.drawable.file_type_word;
			}
			else if("zip".equals(extension) || "7z".equals(extension)
					|| "gz".equals(extension) || "tar".equals(extension))
			{
				resId = R.drawable.file_type_zip;
			}
		}

		return resId;
	}

	/**
	 * Single-selection picker that opens in the received-files directory; the caller must look for
	 * request code 1004 when handling the picker's result.
	 */
	public static void openFileChooser(Activity activity)
	{
		new LFilePicker()
				.withActivity(activity)
				.withRequestCode(1004)
				.withMutilyMode(false)
				.withMyDefualtDir(ReceivedFileHelper.getReceivedFileSavedDir())
				.start();
	}

	/**
	 * 开始发送文件（发送时，先向服务器请求是否有断点续传的文件信息）。
	 *
	 * @param appContext 上下文对象，用于出错时的对话框提示
	 * @param fileName 要发送的文件的文件名
	 * @param filePath 要发送的文件的路径
	 * @param fileMd5 要发送的文件的md5，用于服务器端的索引
	 * @param entityInChatListView 文件信息的实体对象，上传过程中通过此参数来设置该消息的发送状态
	 * @param observerForFileUploadProcessOK 大文件上传成功后的回调观察者，可为null
	 */
	public static void processBigFileUpload(final Context appContext, final String fileName, final String filePath, final String fileMd5, final Message entityInChatListView, final Observer observerForFileUploadProcessOK)
	{
		// 构造监听器时传入 entityInChatListView，以便在收到上传情况回调时更新该消息的发送状态和进度
		BigFileUploadTaskListener ftl = new BigFileUploadTaskListenerForChat(appContext, entityInChatListView)
		{
			// Forwards upload success to the optional caller observer with both arguments null, so
			// that observer gets no file details.
			@Override
			public void notificateFileUploadedSucessObserver()
			{
				if(observerForFileUploadProcessOK != null)
				{
					observerForFileUploadProcessOK.update(null, null);
				}
			}
		};
		// 取得大文件上传管理器
		BigFileUploadManager bfm = Const.getBigFileUploadManager();
		// Each early exit below calls ftl.onError, so the chat message is marked failed and the
		// status observer is told even when no network request is made; only this case also shows
		// a dialog.
		if(bfm == null)
		{
			ftl.onError(fileName, fileMd5, filePath, -1, -1, -1);
			WidgetUtils.showWithDialog(appContext, "提示", "文件上传失败，请重启APP后再试！");
			return;
		}

		// 异步到服务器端查询该文件的断点续传位置（即从哪个数据位置开始传送给服务端）
		if(bfm.isUploading(fileMd5))
		{
			// The MD5 identifies the task, so a second request for the same content is dropped
			// while one is still running.
			Log.w(TAG, "【大文件上传】要上传大文件："+filePath+"， 已存在相同的上传任务，本次任务没有继续！");
			ftl.onError(fileName, fileMd5, filePath, -1, -1, -1);
			return;
		}

		if(filePath == null || fileName == null || fileMd5==null)
		{
			// Name, path and MD5 are all needed later for the server query and the task builder,
			// so any null ends the request.
			Log.w(TAG, "【大文件上传】相关参数不能为空，本次上传取消（filePath="+filePath+", fileName="+fileName+", fileMd5="+fileMd5+"）!");
			ftl.onError(fileName, fileMd5, filePath, -1, -1, -1);
			return;
		}

		if(UserInfoData.getUserId() == null)
		{
			// The user id is sent with the resume query, so no query is made without it.
			Log.w(TAG, "【大文件上传】上传大文件时，localUser不应为null，本次上传取消!");
			ftl.onError(fileName, fileMd5, filePath, -1, -1, -1);
			return;
		}

		// The resume query runs on a background thread; onPostExecute runs on the main thread, so
		// the task is queued and the listener is called from there.
		new AsyncTask<String, Integer, DataFromServer>(){
			@Override
			protected DataFromServer doInBackground(String... params) {
				return HttpRestHelper.queryBigFileInfoFromServer(fileMd5, UserInfoData.getUserId(), 0);
			}

			@Override
			protected void onPostExecute(DataFromServer dfs)
			{
				// 从服务器端查询该文件的断点续传信息成功返回了
				if(dfs != null && dfs.isSuccess())
				{
					if(dfs.getReturnValue()!=null) {
						// retCode "1" means the server already has the whole file, "2" means it
						// holds part of it; any other value, null included, starts a fresh upload
						// from chunk 1.
						JSONObject json = HttpRestHelper.parseBigFileInfoFromServer((String) dfs.getReturnValue());
						String retCode = json.getString("retCode");
						String chunkCountInServer = json.getString("chunkCount");

						Log.w(TAG, "【大文件上传】从服务端查询该文件的断点续传信息成功返回，数据结果：retCode=" + retCode + ", chunkCountInServer=" + chunkCountInServer + "（filePath=" + filePath + ", fileName=" + fileName + ", fileMd5=" + fileMd5 + "）");

						// 服务端上已存在相同的要上传的文件（这说明该文件之前就已经上传并生成过，所以本次不必再上传了）
						if ("1".equals(retCode)) {
							Log.i(TAG, "【大文件上传】大文件：" + filePath + "已经存在于服务器，本次不需要重复上传文件了！【END】");
							// Chunk values of -1 mean no chunk was sent; the listener's log
							// subtracts one, so it shows -2/-1.
							ftl.onUploadSuccess(fileName, fileMd5, filePath, -1, -1);
							return;
						}

						// Chunks are numbered from 1, so 1 means uploading from the start.
						int fileChunkIndex = 1;
						// 服务端上【可能】存在相同的要上传的文件（但还没有上传完毕，所以本次需要断点重传）
						if ("2".equals(retCode)) {
							// 从服务端返回的已上传分片数决定续传的起始块
							fileChunkIndex = FileSizeFormatter.parseIntOrDefault(chunkCountInServer, 1);
							// The server's chunk count becomes the starting chunk as is; for
							// example, chunkCount "5" gives fileChunkIndex 5, which the builder
							// below receives.
							Log.i(TAG, "【大文件上传】大文件：" + filePath + "的第" + chunkCountInServer + "块已经上传，本次将从第" + fileChunkIndex + "块续传。。。");
						} else {
							Log.d(TAG, "【大文件上传】大文件：" + filePath + "从未上传过，本次将从第1块开始从头上传。。。。。。");
						}

						if (bfm != null) {
							Log.i(TAG, "【大文件上传】要上传的大文件路径是：" + filePath + "， 上传马上开始.......");
							// The MD5 is set as both task id and checksum, and ftl is attached so
							// this task's progress, success and errors update the same message.
							BigFileUploadTask.Builder builder = new BigFileUploadTask.Builder();
							builder.setFileName(fileName);
							builder.setId(fileMd5);
							builder.setUrl(MyApplication.BIG_FILE_UPLOADER_CONTROLLER_URL_ROOT);
							builder.setFilePath(filePath);
							builder.setChunck(fileChunkIndex);
							builder.setFileMd5(fileMd5);
							builder.setListener(ftl);
							bfm.addUploadTask(builder.build());
						} else {
							Log.w(TAG, "【大文件上传】UploadManager不能是null，本次上传取消!");
							ftl.onError(fileName, fileMd5, filePath, -1, -1, -1);
						}
					}else{
						// A successful response with no return value gives no resume data, so it
						// counts as a failure.
						Log.w(TAG, "【大文件上传】从服务端查询该文件的断点续传信息成功返回了，但返回结果为空，，本次任务没有继续！（filePath=" + filePath + ", fileName=" + fileName + ", fileMd5=" + fileMd5 + "）");
						ftl.onError(fileName, fileMd5, filePath, -1, -1, -1);
					}
				}
				else
				{
					// A null response or one not marked successful ends the upload before any task
					// is queued.
					Log.w(TAG, "【大文件上传】从服务端查询该文件的信息失败了，原因是："+(dfs==null?null:dfs.getReturnValue())+"，本次任务没有继续！（filePath="+filePath+", fileName="+fileName+", fileMd5="+fileMd5+"）");
					ftl.onError(fileName, fileMd5, filePath, -1, -1, -1);
				}
			}
		}.execute();
	}


	/**
	 * 大文件上送给服务端状态监听器的实现类（本类提供的是界面上相关处理的功能）.
	 * <p>
	 * 本监听器会在后台任务执行时，根据上传状态的变化，
	 * 更新对应消息的发送状态并通知观察者。
	 *
	 * @see Message
	 */
	public abstract static class BigFileUploadTaskListenerForChat implements BigFileUploadTaskListener
	{
		/**
		 * 调用者的（应用）上下文对象.
		 * */
		private Context context = null;
		/**
		 * 文件传输实体数据.
		 * */
		private Message entityInChatListView = null;

		/**
		 * 根据需要，提供带参构造器。
		 *
		 * @param fileEntity 文件传输实体数据.
		 */
		public BigFileUploadTaskListenerForChat(Context context, Message fileEntity)
		{
			// The message is updated in place by every callback, so it must be the instance the
			// chat list shows.
			this.context = context;
			this.entityInChatListView = fileEntity;
		}

		/**
		 * 【提醒】消息列表中的大文件有新的状态变化时，回调此观察者。
		 *
		 * @param fileName
		 * @param fsm
		 * @param localFilePath
		 */
		private void notificateStatusChangedObserver(String fileName, String fsm, String localFilePath)
		{
			// The manager is fetched on every call, so a missing manager or observer just skips
			// the notice instead of failing.
			BigFileUploadManager bfm = Const.getBigFileUploadManager();
			Observer fileStatusChangedObserver = (bfm == null ? null : bfm.getFileStatusChangedObserver());
			if(fileStatusChangedObserver != null)
			{
				// Observers get Object[]{fileName, fsm, localFilePath}; in this file fsm is always
				// the file's MD5.
				fileStatusChangedObserver.update(null,
						new Object[]{fileName, fsm, localFilePath});
			}
		}

		/**
		 * 子类需要实现的【文件上传成功】时的通知处理。
		 */
		public abstract void notificateFileUploadedSucessObserver();

		/**
		 * Also called directly by processBigFileUpload for pre-checks, where all three numeric
		 * arguments are -1.
		 */
		@Override
		public void onError(String file, String fsm, String localFilePath, int error, int chunk, int chunks)
		{
			Log.w(TAG, "【大文件上传-onError】errorCode="+error+",file=" + file + ", chunk/chunks=" + (chunk-1) + "/" + chunks);

			// Failure sets secondary status 4 and main send status 2; onUploading and
			// onUploadSuccess change only the secondary status and progress.
			entityInChatListView.setSendStatusSecondary(4);
			entityInChatListView.setSendStatus(2);

			notificateStatusChangedObserver(file, fsm, localFilePath);
		}

		@Override
		public void onPause(String file, String fsm, String localFilePath, int chunk, int chunks)
		{
			// Pausing only logs; the message keeps its last status and progress and no observer is
			// told.
			Log.w(TAG, "【大文件上传-onPause】"+file + ", chunk/chunks=" + (chunk-1) + "/" + chunks);
		}

		@Override
		public void onUploadSuccess(String file, String fsm, String localFilePath, int chunk, int chunks)
		{
			Log.w(TAG, "【大文件上传-onUploadSuccess】" + file + ", chunk/chunks=" + (chunk-1) + "/" + chunks);

			// Progress is forced to 100 so the list shows completion even for the
			// already-on-server case, where no onUploading call ever happened.
			entityInChatListView.setSendStatusSecondary(3);
			entityInChatListView.setSendStatusSecondaryProgress(100);

			// The status observer is notified before the subclass success hook, so the list update
			// comes first.
			notificateStatusChangedObserver(file, fsm, localFilePath);

			// 通知上传成功的观察者
			notificateFileUploadedSucessObserver();

			Log.e(TAG, "TODO 【大文件上传成功了，该向对方发送文件消息了！！！！！！】");
		}

		@Override
		public void onUploading(String file, String fsm, String localFilePath, int progress, int chunk, int chunks)
		{
			Log.w(TAG, "【大文件上传-onUploading-["+(chunk-1)+"/"+chunks+"]-%"+progress+"】"+file + ",上传进度：" + progress);

			// Secondary status 2 marks an upload in progress; progress is copied as given by the
			// upload task.
			entityInChatListView.setSendStatusSecondary(2);
			entityInChatListView.setSendStatusSecondaryProgress(progress);

			notificateStatusChangedObserver(file, fsm, localFilePath);
		}
	}

}
