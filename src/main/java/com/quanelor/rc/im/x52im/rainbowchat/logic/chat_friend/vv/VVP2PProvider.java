/*
 * Keeps one shared VVP2PProvider that sets up the P2P controller, owns a login helper and opens
 * the video call screen. getInstance stores the context in a static field and builds the instance
 * on first use. Its init then hands that context and the IM client's transfer listener to the
 * controller and creates a LoginWrapper. release hands the listener back, logs out and clears the
 * instance, so the next getInstance runs init again.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vc.core.P2PController;
import com.quanelor.rc.im.Const;

import unnamed.DeviceSupportChecker;
import unnamed.NetworkUtils;
import unnamed.VVConstants;
import com.vc.core.LoginEventListener;
import com.vc.core.VideoController;

/**
 * VVP2PSDK的相关功能封装。
 */
public class VVP2PProvider
{
	private final static String TAG = "[V$V$P2P]"+VVP2PProvider.class.getSimpleName();
	
	// 相关静态变量
	private static Context parentContext = null;
	private static VVP2PProvider instance = null;
	
	// 对应的视频通道服务器登陆器
	private LoginWrapper loginWrapper = null;
	
	/**
	 * parentContext is overwritten on every call, even when the instance already exists, but init
	 * runs only on first creation. performLogin later uses whichever context was passed last.
	 */
	public static VVP2PProvider getInstance(Context pParentContext)
	{
		parentContext = pParentContext;
		
		if(instance == null)
			instance = new VVP2PProvider();
		return instance;
	}
	
	private VVP2PProvider()
	{
		// 初始化
		init();
	}
	
	public P2PController getP2PController()
	{
		 return P2PController.b();
	}
	
	public VideoController getVcController()
	{
		 return VideoController.getInstance();
	}
	
	public void init()
	{
		// VVP2P库初始化
		P2PController.b().c(parentContext);
		
		// 监听转发数据回调
		P2PController.b().e(Const.getIMClientManager().getTransDataListener());

		// 登陆器初始化
		if(this.loginWrapper == null)
			this.loginWrapper = new LoginWrapper();
	}
	
	/**
	 * Any exception is logged and swallowed; if one is thrown before instance = null, the old
	 * instance is kept.
	 */
	public void release()
	{
		try
		{
			P2PController.b().l(Const.getIMClientManager().getTransDataListener());
			this.loginWrapper.performLogout();
			P2PController.b().k();
			
			instance = null;
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
		}
	}
	
	// 登陆到音视频服务器
	public void login(String pMyUserID)
	{
		this.loginWrapper.performLogin(pMyUserID);
	}
	
	/**
	 * Only err 0 together with a working network opens the screen; codes 1, 2 and any other
	 * non-zero value only log. Outgoing calls carry receive false and, unlike acceptRequest,
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void startAVChat(Activity acFrom, int pChatType, long pToUserID, String pToUserName)
	{
		// 检测设备是否支持视频通话
		int err = DeviceSupportChecker.checkDeviceSupport();

		if(err == 1)
		{
			Log.w(TAG, "[V$V]您的设备不支持视频通话");
		}
		else if(err == 2)
		{
			Log.w(TAG, "[V$V]SDK版本不支持");
		}
		else if(err != 0)
		{
			Log.w(TAG, "[V$V]您的手机不支持视频通话");
		}
		else
		{
			if(NetworkUtils.isNetworkAvailable(acFrom))
			{
				Intent intent = new Intent(acFrom, VideoActivityNew.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				intent.putExtra("toAccount", pToUserID);
				intent.putExtra("name", pToUserName);
				intent.putExtra("receive", false);
				intent.putExtra("type", pChatType);
				
				acFrom.startActivity(intent);
			}
			else
			{
				Log.w(TAG, "[V$V]网络错误");
			}
		}
	}
	
	/**
	 * Skips the device and network checks and sets receive to true.
	 */
	public static void acceptRequest(Activity acFrom, int pChatType, long pToUserID, String pToUserName)
	{
		Intent intent = new Intent(acFrom, VideoActivityNew.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		
		intent.putExtra("toAccount", pToUserID);
		intent.putExtra("name", pToUserName);
		intent.putExtra("receive", true);
		intent.putExtra("type", pChatType);
		
		acFrom.startActivity(intent);
	}
	
	// 上报视频服务器
	public class LoginWrapper implements LoginEventListener 
	{
		/**
		 * Passes itself to the controller's g when built; RealTimeVoiceWrapper later passes its
		 * own object, and then null, to the same g.
		 */
		public LoginWrapper()
		{
			// 注册相关回调：登陆
			VVP2PProvider.this.getP2PController().g(this);
		}
		
		@Override
		public void onLoginSucc(long accountId, byte[] detail)
		{
			Log.i(TAG, "【VV1】上报服务器成功.");
			VVConstants.account = accountId;
		}
		
		@Override
		public void onLoginFail(long accountId, byte[] data)
		{
			Log.e(TAG, "【VV1】上报服务器失败!");
		}
		
		/**
		 * Returns true only when the network is up, the account is non-null and n returns 0. A
		 * non-numeric account makes Long.parseLong throw NumberFormatException.
		 */
		public boolean performLogin(String pAcount)
		{
			boolean result = false;
			
			if(NetworkUtils.isNetworkAvailable(VVP2PProvider.parentContext)) 
			{
				if(pAcount == null)
			    {
					Log.w(TAG, "帐号输入不能为空, acount==null!");
			    }
				else
				{
					long accountId=Long.parseLong(pAcount);
					int err = VVP2PProvider.this.getP2PController().n(accountId, "key");

		        	if (err != 0)
		        	{
						Log.w(TAG, "登陆信息发送失败!");
		        	} 
		        	else 
		        	{
		        		result = true;
					}
				}
		} 
		else
		{
			Log.w(TAG, "网络不可用, 本次登陆失败!");
				
		}
			
			return result;
		}
		
		/**
		 * After this, VVConstants.account stays 0 until the next login success sets it again.
		 */
		public void performLogout()
		{
			// 注销
			VVP2PProvider.this.getP2PController().m(VVConstants.account);
			VVConstants.account = 0; 
		}
	}
}
