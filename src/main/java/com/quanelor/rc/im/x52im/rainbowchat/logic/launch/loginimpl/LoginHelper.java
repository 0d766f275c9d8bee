/*
 * Runs the two-stage login. Login$CheckUpdateAsyc posts the credentials to the HTTP server in the
 * background and parses the JSON reply, which carries auth info and update info. On success it
 * saves the credentials, may offer an update, and may enforce a minimum version before calling
 * doLoginIMServer. doLoginIMServer records the user id and runs a LoginTask for the IM long
 * connection. Once the login request has been sent, it shows a progress dialog and registers two
 * observers: a retry observer on OnLoginIMServerDialogProgress and a login-ok observer on the IM
 * client's base event listener. The login-ok observer finally calls the caller's success observer,
 * such as one that ends in afterLoginIMServerSucess. The APK version is read once, in a static
 * initializer.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eva.framework.dto.DataFromServer;
import com.eva.framework.dto.LoginInfo2;
import com.google.gson.Gson;
import com.x52im.rainbowchat.common.dto.AutoUpdateInfoFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.AutoUpdateDaemon;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VVP2PProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.BusinessIntelligence;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;

import java.util.Observable;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.c.PLoginInfo;

import unnamed.AppContext;
import unnamed.FileSizeFormatter;
import com.blankj.utilcode.util.StringUtils;
import net.renvovan.mobileimsdk.android.core.LoginTask;

// 登录相关的辅助方法
public class LoginHelper
{
	public static final String TAG = LoginHelper.class.getSimpleName();
	
	/**
	 * These stay at their initial values if no context is available or the package lookup fails,
	 * and they are never read again afterwards.
	 */
	private static int versionCode = 0;
	private static String versionName = "";
	
	static
	{
		// Runs once, on first use of the class, so AppContext must already hold a context by then
		// for the version to be filled in.
		initProgrammVersion();
	}
	
	/**
	 * 登录IM服务器成功后的处理：进入主界面并结束当前activity。
	 */
	public static void afterLoginIMServerSucess(Activity activity)
	{
		// 登录服务器成功，直接进入主界面
		activity.startActivity(IntentFactory.createPortalIntent(activity));
		
		// 登录VVP2PProvider
		try
		{
			// Uses the user id that doLoginIMServer stored earlier; any failure here is swallowed
			// so the login activity still finishes.
			VVP2PProvider.getInstance(AppContext.getContext())
					.login(UserInfoData.getUserId());
		}
		catch (Exception e)
		{
			// 此处的异常被忽略
		}
		
		// 结束登录activity本身
		activity.finish();
	}
	
	/**
	 * 创建登录用到的信息对象。
	 * 
	 * @param loginName  登陆名
	 * @param loginPsw 登陆密码
	 * @return
	 */
	public static LoginInfo2 constructLoginInfo(Activity activity, String loginName, String loginPsw)
	{
		// The second argument asks fastjson for pretty-printed output of the device info.
		String dvInfoJson = JSON.toJSONString(new BusinessIntelligence(activity), true);
		
		LoginInfo2 loginInfo = new LoginInfo2();
		loginInfo.setLoginName(loginName);
		loginInfo.setLoginPsw(loginPsw);
		// Sends the version code as a string; it is "0" if the version could not be read at class
		// load.
		loginInfo.setClientVersion(LoginHelper.getAPKVersionCode()+"");
		loginInfo.setDeviceInfo(dvInfoJson);
		loginInfo.setOsType("0");// 0表示android平台
		
		return loginInfo;
	}
	
	/**
	 * 登陆IM服务器操作。
	 * 
	 * @param loginUserId IM帐户id
	 * @param loginToken IM登录token
	 */
	static void doLoginIMServer(final Activity activity, final String loginUserId, final String loginToken
			, final Observer afterLoginIMServerSucessObs)
	{		
		//============ 保存当前登录用户id
		UserInfoData.setUserId(loginUserId);
		//============
		
		new LoginTask.Builder(new PLoginInfo(loginUserId, loginToken))
		{
			
			private String getResourceString(int resId)
			{ return activity.getResources().getString(resId); }
			
			// A code of 0 only means the login request was sent; the actual verification result
			// arrives later through loginOkObserver.
			@Override
			public void fireAfterSendLogin(int code)
			{
				if (code == 0)
				{
					//---------------------------------- 此Observer接外部的手动触发，见OnLoginIMServerDialogProgress类
					Observer retryObserver = new Observer()
					{
						@Override
						public void update(Observable o, Object data)
						{
							// Shown only when OnLoginIMServerDialogProgress triggers the retry
							// observer after a timeout; Retry calls doLoginIMServer again, which
							// registers fresh observers.
							MainDialog.Builder b = new MainDialog.Builder(activity);
							b.setTitle(getResourceString(R.string.login_form_connect_to_chatserver_timeout_title));
							b.setMessage(getResourceString(R.string.login_form_connect_to_chatserver_timeout_content));
							b.setPositiveButton(getResourceString(R.string.login_form_connect_to_chatserver_timeout_retry), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// 重新尝试登陆IM服务器
									doLoginIMServer(activity, loginUserId, loginToken, afterLoginIMServerSucessObs);
									// 关闭对话框
									dialog.dismiss();
								}
							});
							b.setNeutralButton(getResourceString(R.string.general_cancel), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// 关闭进度条
									OnLoginIMServerDialogProgress.getInstance(activity).showProgressDialogForPairing(false);
								}
							});
							// build() returns an Optional, and the dialog is shown only when one
							// is present.
							b.build().ifPresent(MainDialog::show);
						}
					};
					//----------------------------------------
					
					//---------------------------------- 此Observer接IM client层服务器验证完成后的回调通知，见下面的代码
					Observer loginOkObserver = new Observer() {
						@Override
						public void update(Observable o, Object obj) {
							// 关闭进度条
							OnLoginIMServerDialogProgress.getInstance(activity).showProgressDialogForPairing(false);
								// 提交验证的后的回调通知过来的错误码
							int code_local = ((Integer)obj).intValue();
							if (code_local == 0)
							{
								//登录服务器成功后要做的事
								if(afterLoginIMServerSucessObs != null)
									afterLoginIMServerSucessObs.update(null, null);
							}
							else
							{
								MainDialog.Builder b = new MainDialog.Builder(activity);
								b.setTitle(StringUtils.getString(R.string.general_error));
								// The raw error code is shown to the user, for example "Connected
								// to chat server failure(5)".
								b.setMessage("Connected to chat server failure("+code_local+")");
								b.setPositiveButton(StringUtils.getString(R.string.general_ok),null);
								b.build().ifPresent(MainDialog::show);
							}
						}
					};
					//----------------------------------------
					
					// 启动登录进度条
					OnLoginIMServerDialogProgress.getInstance(activity).showProgressDialogForPairing(true);
					// 设置超时重试时的观察者
					OnLoginIMServerDialogProgress.getInstance(activity).setRetryObsrver(retryObserver);
					// 设置登录成功后的回调观察者
					Const.getIMClientManager().getBaseEventListener().setLoginOkForLaunchObserver(loginOkObserver);
					// On a nonzero send code, none of the observers above are registered, so only
					// the toast and the hidden progress dialog follow.
					Log.d(TAG, "登陆IM长连接服务器的指令已成功发出！");
				}
				// 未登录
				else
				{
					// 提示登录失败
					WidgetUtils.showToast(activity, "socket长连接失败，请检查您的网络！", WidgetUtils.ToastType.ERROR);
					// 关闭进度条
					OnLoginIMServerDialogProgress.getInstance(activity).showProgressDialogForPairing(false);
				}
			}
		}.execute();
	}
	
	/**
	 * 返回本程序的版本号。
	 */
	public static int getAPKVersionCode()
	{ return versionCode; }
	
	/**
	 * 返回本程序的版本名称。
	 */
	public static String getAPKVersionName()
	{ return versionName; }
	
	/**
	 * 初始化本APK的版本号versionCode和版本名称versionName。
	 */
	private static void initProgrammVersion()
	{
		try
		{
			Context context = AppContext.getContext();
			// With no context, the version fields keep their initial values.
			if (context != null)
			{
				// ---------------------------------------- 获取当前版本号versionCode
				PackageInfo pakageinfo = null;
				pakageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = pakageinfo.versionCode;
				versionName = pakageinfo.versionName;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{ Log.d(TAG, "读程序版本信息时出错," + e.getMessage(), e); }
	}
	
	/**
	 * 提交登录的异步线程。
	 * 借助异步数据加载类DataLoadingAsyncTask，做到进度条的自动显示和隐藏。
	 */
	public static class Login$CheckUpdateAsyc extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		/**
		 * The login info is held so that the credentials can be saved after a successful HTTP
		 * login.
		 */
		private LoginInfo2 loginInfo = null;
		private Observer afterLoginHttpServerFailObs = null;
		private Observer afterLoginIMServerSucessObs = null;

		private String getResourceString(int resId)
		{ return context.getResources().getString(resId); }
		
		/**
		 * 本异步任务的构造方法。
		 * 
		 * @param activity 
		 * @param loginInfo 登陆信息对象
		 * @param afterLoginHttpServerFailObs 登录http服务器失败时回调通知的观察者对象
		 * @param afterLoginIMServerSucessObs 登录IM服务器成功时回调通知的观察者对象
		 */
		public Login$CheckUpdateAsyc(Activity activity, LoginInfo2 loginInfo, Observer afterLoginHttpServerFailObs, Observer afterLoginIMServerSucessObs)
		{
			// Passes the loading text to DataLoadingAsyncTask, which shows the progress dialog
			// while doInBackground runs.
			super(activity, activity.getResources().getString(R.string.login_form_loading_login));
			this.loginInfo = loginInfo;
			this.afterLoginHttpServerFailObs = afterLoginHttpServerFailObs;
			this.afterLoginIMServerSucessObs = afterLoginIMServerSucessObs;
		}

		@Override
		public void onPostExecuteFailImpl(Object result)
		{
			if(afterLoginHttpServerFailObs != null)
			{
				afterLoginHttpServerFailObs.update(null, null);
			}
		}

		@Override
		public void onPostExecuteImpl(Object result)
		{
			// The result must be a JSON string; any other value is only logged at the end, and
			// neither observer is notified.
			if(result instanceof String)
			{
				String strResult = (String)result;
				JSONObject jo = JSON.parseObject(strResult);
				String updateInfoJson = jo.getString("update_info");
				String userInfoJson = jo.getString("authed_info");
				
				// The auth info is masked as "***" in the log; only the update info is printed in
				// full.
				System.out.println("服务端返回>>updateInfoJson="+updateInfoJson+", userInfoJson="+(userInfoJson == null ? "null" : "***"));
				
				// 登陆出错，以对话框方式提示错误信息给用户
				if(userInfoJson == null)
				{
					Activity parentActivity = getParentActivity();
					// Both the error dialog and the failure observer are skipped if the parent
					// activity is gone or finishing.
					if(parentActivity != null && !parentActivity.isFinishing())
					{
						MainDialog.Builder b = new MainDialog.Builder(context);
						b.setTitle(StringUtils.getString(R.string.login_form_error_psw_tip));
						b.setMessage(StringUtils.getString(R.string.login_form_error_psw_message));
						b.setPositiveButton(StringUtils.getString(R.string.general_ok), null);
						b.build().ifPresent(MainDialog::show);

						if(afterLoginHttpServerFailObs != null)
						{
							afterLoginHttpServerFailObs.update(null, null);
						}
					}
				}
				// 登陆成功时
				else
				{
					// 登录成功后保存用户登陆信息到本地
					if(loginInfo != null)
					{
						// Credentials are stored only after the server returned auth info.
						PreferencesToolkits.saveDefaultLoginName(context, new LoginInfoToSave(loginInfo.getLoginName(), loginInfo.getLoginPsw()));
					}
					
					AutoUpdateInfoFromServer updateInfo = new Gson().fromJson(updateInfoJson, AutoUpdateInfoFromServer.class);

					RosterElementEntity userAuthedInfo = HttpRestHelper.parseLoginFromServer(userInfoJson);
					
					// 登陆成功时检查是否存在版本更新
					if(updateInfo.isNeedUpdate())
					{
						Log.d(LoginHelper.TAG, "isNeedUpdate?"+updateInfo.isNeedUpdate()
								+",getLatestClientAPKVercionCode="+updateInfo.getLatestClientAPKVercionCode()
								+",getLatestClientAPKFileSize="+updateInfo.getLatestClientAPKFileSize()
								+",getLatestClientAPKURL"+updateInfo.getLatestClientAPKURL());
						
						MainDialog.Builder b = new MainDialog.Builder(context);
						b.setTitle(getResourceString(R.string.login_form_have_latest_version));
						b.setMessage(getResourceString(R.string.login_form_have_latest_version_descrption));
						b.setPositiveButton(getResourceString(R.string.login_form_have_latest_version_update_now), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// 开始自动更新
								Activity parentActivity = getParentActivity();
								if(parentActivity != null)
								{
									AutoUpdateDaemon aud = new AutoUpdateDaemon(parentActivity
											, updateInfo.getLatestClientAPKVercionCode()
											, updateInfo.getLatestClientAPKFileSize()
											, updateInfo.getLatestClientAPKURL());
									try
									{
										aud.doUpdate();
									} catch (Exception e)
									{
										WidgetUtils.showToast(context, getResourceString(R.string.login_form_version_error), WidgetUtils.ToastType.ERROR);
										Log.d(LoginHelper.TAG, "新版下载时遇到错误，"+e.getMessage(), e);
									}
								}

								// The dialog is dismissed even when the update could not start.
								dialog.dismiss();
							}
						});
						b.setNeutralButton(getResourceString(R.string.login_form_have_latest_version_ignore), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// 继续登陆IM服务器
								if(userAuthedInfo != null && userAuthedInfo.getMustVersion4A() != null)
								{
									int mustVersionCode= FileSizeFormatter.parseInt(userAuthedInfo.getMustVersion4A());
									String mustVersionDesc = userAuthedInfo.getMustVersionDesc4A();
									if (LoginHelper.getAPKVersionCode() < mustVersionCode)
									{
										Activity parentActivity = getParentActivity();
										if(parentActivity != null)
										{
											MainDialog.Builder b = new MainDialog.Builder(parentActivity);
											b.setTitle("您必须更新此版本");
											b.setMessage(mustVersionDesc);
											b.setPositiveButton("确认",null);
											b.build().ifPresent(MainDialog::show);
										}
										return;
									}
								}
								
								// The authed user info must be set on the IM client manager before
								// doLoginIMServer starts the IM connection.
								Const.getIMClientManager().setLocalUserInfo(userAuthedInfo);
								
								doLoginIMServer(getParentActivity(), userAuthedInfo.getUser_uid(), userAuthedInfo.getToken(), afterLoginIMServerSucessObs);
							}
						});
						b.build().ifPresent(MainDialog::show);
					}
					// 不存在版本更新时正常登陆IMServer服务器
					else
					{
						// On this no-update path, the minimum-version check from the ignore button
						// does not run.
						Const.getIMClientManager().setLocalUserInfo(userAuthedInfo);
						
						doLoginIMServer(getParentActivity(), userAuthedInfo.getUser_uid(), userAuthedInfo.getToken(), afterLoginIMServerSucessObs);
					}
				}
			}
			else
			{
				Log.e(LoginHelper.TAG, "服务端返回了无效的登陆反馈信息，result="+result);
			}
		}
		
		@Override
		public DataFromServer doInBackground(Object... loginfo)
		{
			// 提交登陆数据给服务器（数据的类型是DTO）
			DataFromServer updatedata = HttpRestHelper.submitLoginToServer(loginInfo);
			// The varargs are ignored; the request is built from the loginInfo passed to the
			// constructor.
			return updatedata;
		}
	}
}
