/*
 * Hosts the main screen shown after login: a TabHost whose tabs each start an embedded activity
 * (alarms, then groups), with an indicator view built from an icon and a label. onCreate first
 * checks a shared health flag in MyApplication; if the app is in an abnormal state, it relaunches
 * the app's launch entry, exits and finishes, skipping registration and tab setup. Between
 * onResume and onPause the activity installs two observers on the IM client's transfer-data
 * listener for video and real-time voice chat requests, and it clears them on pause so that
 * listener never holds this activity once it leaves the foreground. Pressing back logs out instead
 * of just closing the screen.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.launch;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.AppManager;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupsActivity;

import java.util.Observer;

import unnamed.AppContext;

public class PortalActivity extends TabActivity
{
	private final String TAG = PortalActivity.class.getSimpleName();
	
	// 显示tabNavigatorHost用的
	private TabHost tabNavigator;
	
	// 视频聊天请求观察者
	// 说明：该观察者仅在本界面时有效，一旦不处于本界面，请
	// 		 及时将其置空，防止内存泄漏哟；
	private Observer viodeoChatRequestObserver = new ObserverProvider.ViodeoChatRequestObserver(this);
	// 实时语音聊天请求观察者
	// 说明：该观察者仅在本界面时有效，一旦不处于本界面，请
	// 		 及时将其置空，防止内存泄漏哟；
	private Observer realTimeVoiceChatRequestForNotIntChatUIObserver = new ObserverProvider.RealTimeVoiceChatRequestForNotIntChatUIObserver(this);
	
	/**
	 * 检查APP的运行“环境”是正常的，还是异常出错的。
	 * 
	 * @return true表示APP现在运行的环境异常，否则是正常的
	 */
	private boolean appHearthCheckInvalid()
	{
		// Any exception thrown during the check or the relaunch is only logged, and the method
		// falls through to return false, so startup carries on as if healthy.
		try
		{
			final String classsName = this.getClass().getSimpleName();
			// Only -1 counts as abnormal; every other flag value lets onCreate continue normally.
			if(MyApplication.appHearthCheckFlag == -1)
			{
				Log.w(TAG, "【APP异常现场检查-主】已在"+classsName+"中检测到APP异常现场，马上进入异常重启逻辑（即接力跳转到闪屏入口界面【第2/2步】）。。。");
				
				// 接力跳转到本应用的启动入口界面
				Context context = AppContext.getContext();
				Intent intent = context.getPackageManager()
									   .getLaunchIntentForPackage(context.getPackageName());
				// NEW_TASK is needed because the activity is started from the application context
				// rather than from an activity; CLEAR_TOP removes any activities above an existing
				// instance of the launch screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
				// 退出APP
				LoginActivity.systemExit(context, false);
				// 结束当前Activity
				finish();
				
				// Returning true makes onCreate return early, so this instance is never added to
				// AppManager, and init and doBindService never run.
				return true;
			}
			else
			{
				Log.d(TAG, "【APP异常现场检查-主】在"+classsName+"中未检测到APP异常现场，什么也不需要做！（MyApplication.appHearthCheckFlag="+MyApplication.appHearthCheckFlag+"）");
				return false;
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back does not fall through to the default finish; it goes through the logout routine, so
		// leaving this screen ends the session.
		LoginActivity.doLogout(this, true, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 【APP异常现场检查-主】
		if(appHearthCheckInvalid())
		{
			return;
		}
		
		// Added to AppManager only after the health check passes; onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
		
		init();
		doBindService();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
        AppManager.getAppManager().removeActivity(this);
	}
	
	@Override
	public void onPause()
	{
		// 取消视频 & 实时语音聊天请求观察者
		Const.getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
		Const.getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestForNotIntChatUIObserver(null);
		
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// 设置视频 & 实时语音聊天请求观察者
		Const.getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(viodeoChatRequestObserver);
		// The observers are re-installed on every resume, so video or voice chat requests reach
		// this screen only while it is in the foreground.
		Const.getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestForNotIntChatUIObserver(realTimeVoiceChatRequestForNotIntChatUIObserver);
		
		super.onResume();
	}

	private void init()
	{
		// 设定显示布局
		setContentView(R.layout.main_portal);
		
		String notice = getString(R.string.portal_activity_news);
		String friends = getString(R.string.portal_activity_partner);
		String more = getString(R.string.portal_activity_more);
		
		// getTabHost must come after setContentView, because TabActivity looks up the TabHost in
		// the layout that was just set.
		tabNavigator = getTabHost();
		
		// getTabSpec uses its first argument both as the tab tag and as the indicator label, so
		// the localized news string serves as both.
		tabNavigator.addTab(getTabSpec(notice, R.drawable.main_portal_tab_bg_mynotice, new Intent(PortalActivity.this, AlarmsActivity.class)));
		
		tabNavigator.addTab(getTabSpec("群聊", R.drawable.main_portal_tab_bg_groups, new Intent(PortalActivity.this, GroupsActivity.class)));

		// 注册各个必要的监听
		initListeners();
		
		// 加载并处理各Activity同需要的数据
		initDatasForSystem();
		
		// 默认tab的标题
		this.setTitle(getString(R.string.portal_activity_news));
	}
	
	/**
	 * 作为Tab项的布局（因有图标、文本等元素，所以单独设置）。
	 * 
	 * @param drawableId
	 *            要显示的图标的drawable ID
	 * @param text
	 *            要显示的文本
	 * @return Tab项的布局对象实例
	 */
	private View getTabItemView(int drawableId, String text)
	{
		///////////////////////////////////
		// 本例中我们使用自定义布局
		View tabItemView = LayoutInflater.from(this).inflate(R.layout.main_portal_tab_item, null);
				// 可根据子控件的ID来获得子控件对象
		ImageView iconView = (ImageView)tabItemView.findViewById(R.id.main_portal_tab_item_iconView);
		// The null checks let the tab item layout leave out the icon or the text view without
		// crashing.
		if (iconView != null)
			iconView.setImageResource(drawableId);
		
		TextView tv = (TextView)tabItemView.findViewById(R.id.main_portal_tab_item_textView);
		if (tv != null)
			tv.setText(text);
		///////////////////////////////////
		return tabItemView;
	}
	
	/** 根据标签、图标和Intent创建一个TabSpec。*/
	private TabHost.TabSpec getTabSpec(String tag, int drawableId, Intent intent)
	{
		// 设置Tabhost上让用户看到的图标和文字
		TabHost.TabSpec tabSpec = tabNavigator.newTabSpec(tag).setIndicator(getTabItemView(drawableId, tag)).setContent(intent);
		// setContent(intent) makes the TabHost start the target activity inside the tab when that
		// tab is first shown.
		return tabSpec;
	}
	
	public void doBindService()
	{
	}
	
	private void initDatasForSystem()
	{
	}
	
	private void initListeners()
	{
	}
}
