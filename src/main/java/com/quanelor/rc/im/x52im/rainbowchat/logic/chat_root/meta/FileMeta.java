/*
 * Holds a file message's name, MD5, length and path, and builds one from JSON with Gson by
 * matching JSON keys to these field names.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta;

import com.google.gson.Gson;

/**
 * 文件消息的元数据实体。
 *
 */
public class FileMeta{
	
	private String fileName;	// 文件名
	private String fileMd5;
	private long fileLength = 0;
	private String filePath;	// 文件路径
	
	public FileMeta(String fileName, String fileMd5, long fileLength, String filePath) {
		super();
		this.fileName = fileName;
		this.fileMd5 = fileMd5;
		this.fileLength = fileLength;
		this.filePath = filePath;
	}

	/**
	 * 从JSON格式化字符串中解析出文件元数据实体对象。
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static FileMeta fromJSON(String jsonStr) {
		Gson gson = new Gson(); 
		// Gson fills the fields by exact field name. Keys missing from the JSON leave the strings
		// null and fileLength 0, and a null input returns null.
		return gson.fromJson(jsonStr, FileMeta.class);
	}
	
	public long getFileLength() {
		return fileLength;
	}
	public String getFileMd5() {
		return fileMd5;
	}
	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * Returns this so a call can be chained after parsing, for example
	 * FileMeta.fromJSON(s).setFilePath(p).
	 */
	public FileMeta setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}
}
