/*
 * Builds and parses voice file names, resolves the local voice folder and download URL, and
 * uploads a recorded voice file to the server. processVoiceUpload reports to an optional
 * SendStatusSecondaryResult. It marks it processing, checks the name and a 1 MiB size cap, then
 * starts a VoiceUploadAsync whose boolean outcome goes to processOk or processFaild. File names
 * carry the recording length before an underscore, which getDurationFromVoiceFileName reads back.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.voice.UploadPVoiceHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpFileUploadHelper;

import java.io.File;
import java.util.HashMap;

public class SendVoiceHelper
{
	private final static String TAG = SendVoiceHelper.class.getSimpleName();
	
	/**
	 * 6000 * 10 gives 60000, which is 60 seconds when read as milliseconds like the durations
	 * elsewhere in this class.
	 */
	public final static long MAX_DURATION_FOR_SEND = 6000 * 10;
	/**
	 * The send flow uses this as a minimum in whole seconds, so recordings under 1000 ms are
	 * rejected.
	 */
	public final static long MIN_DURATION_FOR_SEND = 1;
	public static final String TEMP_VOICE_FILE_NAME_PREFIX = "temp_";
	public final static long MAX_TIME_FOR_OLD_VOICE_FILE = 60 * 60 * 1000;
	
	public static String constructVoiceFileName(String useMD5)
	{
    	if (useMD5 == null) 
    	{
			Log.w(TAG, "无效的参数：fileNameNoExt == null!");
			return null;
		}

		return useMD5 + ".amr";
	}
	
	public static String constructVoiceFileName(long duration, String useMD5)
	{
		if (useMD5 == null) 
    	{
			Log.w(TAG, "无效的参数：fileNameNoExt == null!");
			return null;
		}

		// For example, duration 3500 and hash abc give 3500_abc.amr.
		return duration + "_" + useMD5 + ".amr";
	}
	
	/**
	 * Takes the text before the first underscore as milliseconds and truncates it to seconds, so
	 * 3500_abc.amr yields 3. A name without an underscore, or with a non-numeric prefix, yields 0.
	 */
	public static int getDurationFromVoiceFileName(String voiceFileName)
	{
		int ret = 0;
		if (voiceFileName != null && voiceFileName.contains("_"))
		{
			String durationSec = voiceFileName.substring(0, voiceFileName.indexOf("_"));
			try
			{
				ret = (int)(Long.parseLong(durationSec) / 1000);	
			}
			catch (Exception e)
			{
			}
		}
		return ret;
	}
	
	/**
	 * Returns the absolute directory constant only while external storage exists; otherwise null.
	 */
	public static String getSendVoiceSavedDir(Context context)
	{
		File sdDir = Environment.getExternalStorageDirectory();
		if (sdDir != null && sdDir.exists()) 
		{
			return Const.DIR_KCHAT_SENDVOICE;
		}
		else
			return null;
	}
	
	public static String getSendVoiceSavedDirHasSlash(Context context)
	{
		String dir = getSendVoiceSavedDir(context);
		// Adds a trailing slash so callers can append a bare file name; the result stays null when
		// storage is absent.
		return dir==null?null:(dir + "/");
		
	}
	
	public static String getVoiceDownloadURL(Context context, String fileName, boolean needDump)
	{
		String uid = UserInfoData.getUserId();
		if (uid != null)
		{
			// With uid 42, file x.amr and needDump true, this yields
			// ROOT?action=voice_d&user_uid=42&file_name=x.amr&need_dump=1. Without a user id there
			// is no URL.
			return MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT + "?action=voice_d&user_uid=" + uid + "&file_name="
					+ fileName + "&need_dump=" + (needDump ? "1" : "0");
		}
		else
		{
			return null;
		}
	}

	public static void processVoiceUpload(Context context, String fileName, Message.SendStatusSecondaryResult result, boolean isMyVoice)
	{
		if (result != null)
			result.processing();

		if (fileName == null)
		{
			Log.d(TAG, "【SendVoice】要上传的语音留言文件名居然是null!");

			if (result != null)
				result.processFaild();

			return;
		}

		try
		{
			// The user's own profile voices and chat voices live in different folders, chosen by
			// isMyVoice.
			File tempVoiceFile = new File((isMyVoice ? UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(context) : getSendVoiceSavedDirHasSlash(context))
					+ fileName);

			try
			{
				long dataLength = tempVoiceFile.length();
				// 1048576 bytes is 1 MiB; a larger file stops here with a warning toast and a
				// failure report.
				if (dataLength > 1048576L)
				{
					WidgetUtils.showToast(context, context.getString(R.string.chat_sendvoice_voice_is_so_big), WidgetUtils.ToastType.WARN);
					Log.e(TAG, "【SendVoice】要发送的语音留言大小大于" + 1048576L + "字节，上传（到服务端）没有继续！");

					if (result != null)
						result.processFaild();

					return;
				}
			}
			catch (Exception e)
			{
				// A failure while reading the length is only logged, and the upload below still
				// starts.
				Log.e(TAG, "【SendVoice】尝试将音留言临时文件数据读取出来时出错了，" + e.getMessage() + "，上传将不能继续！", e);
			}

			// The context is cast to Activity for the loading UI. A non-Activity context throws
			// here and lands in the outer catch, which reports failure.
			new VoiceUploadAsync((Activity) context)
			{
				@Override
				public void afterSucess()
				{
					if (result != null)
						result.processOk();
				}

				@Override
				public void afterFaild()
				{
					if (result != null)
						result.processFaild();
				}
			}.execute(fileName, UserInfoData.getUserId(), tempVoiceFile.getAbsolutePath(),
					isMyVoice ? MyApplication.MY$VOICE_UPLOAD_CONTROLLER_URL_ROOT : MyApplication.VOICE$MSG_UPLOAD_CONTROLLER_URL_ROOT);
		}
		catch (Exception e)
		{
			if (result != null)
				result.processFaild();

			Log.e(TAG, "【SendVoice】出错了。", e);
		}
	}

	/**
	 * The upload task takes exactly four arguments, in order: file name, user uid, absolute file
	 * path and upload URL.
	 */
	public static abstract class VoiceUploadAsync extends DataLoadingAsyncTask<Object, Integer, Boolean>
	{
		public VoiceUploadAsync(Activity dataLoadingUI)
		{
			super(dataLoadingUI, false);
		}

		@Override
		public void onPostExecuteImpl(Object result)
		{
			// A null result triggers neither callback.
			if (result != null)
			{
				boolean b = (Boolean) result;
				if (b)
					afterSucess();
				else
					afterFaild();
			}
		}

		@Override
		public Boolean doInBackground(Object... parameters)
		{
			Boolean ret = false;

			if (parameters == null || parameters.length != 4)
			{
				Log.e(VoiceUploadAsync.class.getSimpleName(), "无效的参数个数：" + (parameters != null ? parameters.length : 0));
				return ret;
			}

			String fileName = (String) parameters[0];
			String localUserUid = (String) parameters[1];
			String filePath = (String) parameters[2];
			String serverURL = (String) parameters[3];

			if (fileName == null || localUserUid == null || filePath == null || serverURL == null)
			{
				Log.e(VoiceUploadAsync.class.getSimpleName(),
						"无效的参数：fileName=" + fileName + ", localUserUid=" + localUserUid + ", filePath=" + filePath + ", serverURL=" + serverURL);
				return ret;
			}

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user_uid", localUserUid);
			params.put("file_name", fileName);

			// The uid and file name are also sent as form fields alongside the file.
			ret = HttpFileUploadHelper.uploadFile(filePath, fileName, serverURL, params);
			return ret;
		}

		public abstract void afterSucess();

		public abstract void afterFaild();
	}
}
