/*
 * Turns a finished recording into an outgoing voice chat message. doSend first runs beforeSend,
 * which rejects a missing or too-short file and otherwise renames it to duration_md5.amr through
 * renameUseMD5. The new name reaches this instance through an Observer callback that fires before
 * beforeSend returns. Only on success does doSendLogic play the send prompt, make a fresh
 * fingerprint and add the message to the friend, guest or group chat store chosen by usedFor.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice;

import android.content.Context;
import android.util.Log;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import unnamed.FileUtils;

public class SendVoiceProcessor
{
	private final static String TAG = SendVoiceProcessor.class.getSimpleName();

	private Context context = null;
	private String tempVoicePath = null;
	private String friendUid = null;
	private String usedFor = "";
	private long duration = 0;
	private String processedFileName = null;

	public SendVoiceProcessor(Context context, String usedFor, String friendUid, String tempVoicePath, long duration)
	{
		this.context = context;
		this.usedFor = usedFor;
		this.friendUid = friendUid;
		this.tempVoicePath = tempVoicePath;
		this.duration = duration;
	}

	public static boolean beforeSend(Context context, String tempVoicePath, long duration, long minDurationForSeconds, Observer renameOkObserver)
	{
		boolean ret = false;

		try
		{
			if (tempVoicePath != null && (new File(tempVoicePath)).exists())
			{
				// Duration is in milliseconds and is truncated to seconds. With a minimum of 1,
				// 900 ms gives 0 and is rejected, while 1500 ms gives 1 and passes.
				if ((duration / 1000L) < minDurationForSeconds)
				{
					Log.w(TAG, "【SendVoice】要发送的声音文件" + tempVoicePath + "时长太短duration=" + duration + "毫秒(MIN=1秒)，本地发送没有继续！");
					WidgetUtils.showToast(context, context.getString(R.string.chat_sendvoice_voice_is_small), WidgetUtils.ToastType.INFO);

					return false;
				}
				else
				{
					if (renameUseMD5(new File(tempVoicePath), duration, renameOkObserver))
					{
						Log.d(TAG, "【SendVoice】要发送的声音文件重命名完成.");
						ret = true;
					}
					else
					{
						Log.e(TAG, "【SendVoice】要发送的声音文件重命名失败！");
						WidgetUtils.showToast(context, context.getString(R.string.chat_sendvoice_voice_rename_faild), WidgetUtils.ToastType.INFO);
					}
				}
			}
			else
			{
				Log.w(TAG, "【SendVoice】要发送的声音文件" + tempVoicePath + "不存在，本地发送没有继续！");
				WidgetUtils.showToast(context, context.getString(R.string.chat_sendvoice_voice_file_not_exists), WidgetUtils.ToastType.INFO);
				return false;
			}
		}
		catch (Exception e)
		{
			// Any exception here shows a generic failure toast, and the method returns false.
			Log.e(TAG, "【SendVoice】声音文件发送前处理的过程中出错了！", e);
			WidgetUtils.showToast(context, context.getString(R.string.chat_sendvoice_voice_send_faild), WidgetUtils.ToastType.INFO);
		}

		return ret;
	}

	public static void doSendLogic(Context context, String friendUid, String usedFor, String processedFileName)
	{
		PromtHelper.voiceSendPromt(context);

		// Each send gets a new fingerprint, which goes into the message entity.
		String currentFp = Protocal.genFingerPrint();

		// A usedFor value matching none of the three chat types still plays the prompt but stores
		// no message.
		if (Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor))
		{
			ChatDataHelper.addChatMessageData_outgoing(context, friendUid, MessageExt.createChatMsgEntity_OUTGO_VOICE(processedFileName, currentFp));
		}
		else if (Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor))
		{
			TChatDataHelper.addChatMessageData_outgoing(context, friendUid, MessageExt.createChatMsgEntity_OUTGO_VOICE(processedFileName, currentFp));
		}
		else if (Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor))
		{
			GChatDataHelper.addChatMessageData_outgoing(context, friendUid, MessageExt.createChatMsgEntity_OUTGO_VOICE(processedFileName, currentFp));
		}
	}

	private static String getTempFileMD5(byte[] temVoiceFileData)
	{
		try
		{
			return FileUtils.md5(temVoiceFileData);

		}
		catch (Exception e)
		{
			Log.w(TAG, "【SendVoice】计算MD5码时出错了，" + e.getMessage(), e);
		}

		return null;
	}

	public static boolean renameUseMD5(File tempVoiceFile, long duration, Observer renameOkObserver)
	{
		boolean ret = false;

		try
		{

			// The whole file is read into memory to hash it, which is why an OutOfMemoryError
			// handler follows below.
			byte[] temVoiceFileData = FileUtils.readFile(tempVoiceFile);
			if (temVoiceFileData != null)
			{
				String md5 = getTempFileMD5(temVoiceFileData);
				if (md5 != null)
				{

					String voiceFileName = SendVoiceHelper.constructVoiceFileName(duration, md5);

					File altFile = null;
					try
					{
						// The renamed file stays in the same folder as the temporary one.
						altFile = new File(tempVoiceFile.getParent() + "/" + voiceFileName);
						// If the rename fails, false is returned, the temporary file is left in
						// place and the observer is not called.
						if (!tempVoiceFile.renameTo(altFile))
							return ret;

						if (renameOkObserver != null)
							renameOkObserver.update(null, altFile.getName());

						ret = true;
					}
					catch (Exception e)
					{
						Log.e(TAG, "【SendVoice】将临时文件" + tempVoiceFile + "重命名失败了，上传将不能继续！", e);

						try
						{
							// Removes any partly created target after an exception during the
							// rename.
							altFile.delete();
						}
						catch (Exception inner)
						{}
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "【SendVoice】尝试将声音临时文件数据读取出来时出错了，" + e.getMessage() + "，上传将不能继续！", e);
		}
		catch (OutOfMemoryError oom)
		{
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
			Log.e(TAG, "【SendVoice】将声音文件数据读取到内存时内存溢出了，上传没有继续！", oom);
		}

		return ret;
	}

	public void doSend()
	{
		// The anonymous Observer stores the renamed file name in processedFileName. It is set
		// synchronously inside beforeSend, so the name is ready when processOK is checked.
		boolean processOK = beforeSend(context,
				tempVoicePath, duration, SendVoiceHelper.MIN_DURATION_FOR_SEND, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				processedFileName = (String) data;
			}
		});

		if (processOK)
		{
			doSendLogic(context, friendUid, usedFor, processedFileName);
		}
	}
}
