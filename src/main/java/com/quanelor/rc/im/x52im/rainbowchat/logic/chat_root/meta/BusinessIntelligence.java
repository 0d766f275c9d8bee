package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.Serializable;
import java.util.Locale;

/**
 * 登录时随登录信息提交的设备信息。
 */
public class BusinessIntelligence implements Serializable {
	private String model;
	private String manufacturer;
	private String osVersion;
	private int sdkInt;
	private String language;
	private int screenWidth;
	private int screenHeight;

	public BusinessIntelligence(Activity activity) {
		model = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		osVersion = Build.VERSION.RELEASE;
		sdkInt = Build.VERSION.SDK_INT;
		language = Locale.getDefault().toString();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public String getModel() {
		return model;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public int getSdkInt() {
		return sdkInt;
	}

	public String getLanguage() {
		return language;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
