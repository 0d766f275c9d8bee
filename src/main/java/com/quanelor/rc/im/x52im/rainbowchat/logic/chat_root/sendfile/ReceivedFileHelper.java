/*
 * Builds the large-file download URL from the logged-in user, the file md5 and a resume offset,
 * and gives the local directory for received files, or null when the external storage directory is
 * missing.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile;

import android.content.Context;
import android.os.Environment;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;

import java.io.File;

/**
 * 存储接收文件的地址辅助类。
 * <p>
 * 本类主要为大文件发送功能所服务。
 * 
 */
public class ReceivedFileHelper
{

	public static String getBigFileDownloadURL(Context context, String fileIMd5Code, long skipLength) {

		String newUserId = UserInfoData.getUserId();

		// skip_length is the caller's byte offset. For example, 30000 is sent for a file that
		// already has 30000 bytes on disk.
		return MyApplication.BIG_FILE_DOWNLOADER_CONTROLLER_URL_ROOT + "?user_uid="+newUserId+"&file_md5="+fileIMd5Code+"&skip_length="+skipLength;
	}
	
	/**
	 * 获得实际文件存放的目录（不包含文件名和末尾斜杠）。
	 * <p>
	 * 有sdcard时返回：{@linkplain Const#DIR_KCHAT_FILE}，无sdcard时返回null。
	 * 
	 * @return 文件存放的目录，为null时表示没有可用的sdcard
	 */
	public static String getReceivedFileSavedDir() {

		// 判断sdcard卡是否存在
		File sdcardFile = Environment.getExternalStorageDirectory();
		if(sdcardFile != null && sdcardFile.exists())
		{
			return Const.DIR_KCHAT_FILE;
		}
		// 没有sdcard
		else
		{
			return null;
		}
	}
	
	/**
	 * 获得实际文件存放的目录（附带末尾斜杠）。
	 * <p>
	 * 有sdcard时返回：{@linkplain Const#DIR_KCHAT_FILE}加斜杠，无sdcard时返回null。
	 * 	
	 * @return 文件存放的目录，为null时表示没有可用的sdcard
	 * @see #getReceivedFileSavedDir()
	 */
	public static String getReceivedFileSavedDirHasSlash()
	{
		String dir = getReceivedFileSavedDir();
		// A null directory stays null instead of becoming "null/".
		return dir==null?null:(dir+"/");
	}
}
