/*
 * Carries a location message's latitude, longitude, title, content text and preview image file
 * name; fromJSON fills them from a JSON string with Gson.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 位置数据元数据实体。
 *
 */
public class LocationMeta implements Serializable{
	private double latitude;
	private double longitude;
	private String locationContent;
	private String locationTitle;
	private String prewviewImgFileName;
		
	/**
	 * The no-argument constructor gives Gson a way to create the object before it sets fields from
	 * JSON.
	 */
	public LocationMeta() {
		super();
	}

	/**
	 * 从JSON格式化字符串中解析出位置消息元数据实体对象。
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static LocationMeta fromJSON(String jsonStr) {
		Gson gson = new Gson(); 
		// JSON keys must match the field names exactly, including prewviewImgFileName. Missing
		// coordinates read as 0.0, and a null string returns null.
		return gson.fromJson(jsonStr, LocationMeta.class);
	}
	
	public double getLatitude() {
		return latitude;
	}
	public String getLocationContent() {
		return locationContent;
	}
	public String getLocationTitle() {
		return locationTitle;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLocationContent(String locationContentd) {
		this.locationContent = locationContentd;
	}
	public void setLocationTitle(String locationTitle) {
		this.locationTitle = locationTitle;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getPrewviewImgFileName() {
		return prewviewImgFileName;
	}
	public void setPrewviewImgFileName(String prewviewImgFileName) {
		this.prewviewImgFileName = prewviewImgFileName;
	}
}
