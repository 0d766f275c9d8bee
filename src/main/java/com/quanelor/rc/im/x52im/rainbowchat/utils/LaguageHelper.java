/*
 * Reports whether the default locale's language, lower-cased, is "zh" and CountryHelper.isChina()
 * also returns true.
 */
package com.quanelor.rc.im.x52im.rainbowchat.utils;

import java.util.Locale;

public class LaguageHelper
{
	/**
	 * 判断是否是简体中文环境。
	 *
     * @return true表示设备语言为中文且国家为中国，否则false。
	 */
	public static boolean isChinese_SimplifiedChinese()
	{
		String lg = Locale.getDefault().getLanguage();
		System.out.println("[DEBUG] 此设备的语言是(getLanguage)："+lg);
		return (lg != null && lg.toLowerCase().equals("zh") && CountryHelper.isChina());
	}
}
