/*
 * Holds the login name, password and auto-login flag that are saved after a successful login, and
 * converts them to and from a JSON string with Gson for storage. toJSON and fromJSON form a round
 * trip; fromJSON returns null when parsing fails, so callers must check for null. A new instance
 * always has autoLogin set to true until setAutoLogin changes it.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 本类中的字段，将用于用户登录时的用户名的数据封装。
 */
public class LoginInfoToSave implements Serializable
{
	public static final String TAG = LoginInfoToSave.class.getSimpleName();

	private String loginName = null;// 登陆名
	private String loginPsw = null;// 密码
	/**
	 * The constructor leaves this field alone, so every new instance, including the one saved
	 * after login, has auto-login enabled.
	 */
	private boolean autoLogin = true;// 自动登陆此账号吗（用在【登录】界面上）

	/**
	 * 初始化本类的实例（登陆名和密码必须要有）。
	 * 
	 * @param loginName
	 * @param loginPsw
	 */
	public LoginInfoToSave(String loginName, String loginPsw)
	{
		this.loginName = loginName;
		this.loginPsw = loginPsw;
	}

	/**
	 * 将本类实例对象转换为JSON字符串，以便于持久化保存。
	 * 
	 * @param li
	 * @return
	 */
	public static String toJSON(LoginInfoToSave li)
	{
		Gson gson = new Gson();
		// Gson skips static fields, so only the three instance fields are written; TAG is not.
		return gson.toJson(li);
	}

	/**
	 * 根据传入的JSON字符串，反转为本类的实例对象。
	 * 
	 * @param json
	 * @return 解析失败时返回null
	 */
	public static LoginInfoToSave fromJSON(String json)
	{
		try
		{
			Gson gson = new Gson();
			// Malformed JSON throws an exception, which is logged below and turned into a null
			// return.
			return gson.fromJson(json, LoginInfoToSave.class);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}

		return null;
	}

	/**
	 * @return the loginName
	 */
	public String getLoginName()
	{
		return loginName;
	}

	/**
	 * @return the loginPsw
	 */
	public String getLoginPsw()
	{
		return loginPsw;
	}

	/**
	 * @return the autoLogin
	 */
	public boolean isAutoLogin()
	{
		return autoLogin;
	}

	/**
	 * @param autoLogin
	 *            the autoLogin to set
	 */
	public void setAutoLogin(boolean autoLogin)
	{
		this.autoLogin = autoLogin;
	}

	/**
	 * @param loginName
	 *            the loginName to set
	 */
	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	/**
	 * @param loginPsw
	 *            the loginPsw to set
	 */
	public void setLoginPsw(String loginPsw)
	{
		this.loginPsw = loginPsw;
	}
}
