/*
 * Handles the IM connection's own events: a login result, a dropped link and a kickout. On login
 * code 0 it calls the one-shot launch observer, clears it, and starts refreshing friends, groups,
 * offline chat messages and offline friend requests. Any other code shows an error toast. Both
 * login results and link closes then update the network status observer and the video chat
 * observer. These observers are set through setters and null-checked before each call. A link
 * close also marks every friend offline. A kickout logs out and shows a dialog that cannot be
 * dismissed.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.im;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.quanelor.cmc.provider.ILogoutProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VideoActivityNew;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryOfflineBeAddFriendsReqAsync;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryOfflineChatMsgAsync;

import java.text.MessageFormat;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.s.PKickoutInfo;

import unnamed.Logger2;
import unnamed.ChatContext;
import unnamed.AppRestarter;
import net.renvovan.mobileimsdk.android.event.IMEventListener;

/**
 * 为MobileIMSDK的网络相关事件提供实现.
 */
public class ChatBaseEventListener implements IMEventListener {
	private static final String TAG = ChatBaseEventListener.class.getSimpleName();

	// 界面上下文对象
	private Context context = null;
	// 视频聊天界面用到的观察者，用于通知连接断开和登录结果
	private VideoActivityNew.BaseEventForVideoChatObserver baseEventForVideoChatObserver = null;
	// 与IM服务器连接成功时的回调观察者（登录成功回调一次后即被释放）
	private Observer loginOkForLaunchObserver = null;
	// 网络连接状态发生变化时的回调观察者
	private Observer networkStatusObserver = null;
	
	/**
	 * The context is used to start the refresh tasks and to read the string resource for the login
	 * failure toast.
	 */
	public ChatBaseEventListener(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Called only from onLoginResponse when the code is 0. It starts four asynchronous jobs and
	 * does not wait for them, so they may finish in any order.
	 */
	private void afterLinkSucess() {
		// 刷新好友列表异步线程
		Const.getIMClientManager().getFriendsListProvider().refreshRosterAsync(this.context);

		// 刷新群列表异步线程
		Const.getIMClientManager().getGroupsProvider().refreshGroupsListAsync(this.context);

		// 登录成功后，检查有无离线聊天消息的异步线程
		new QueryOfflineChatMsgAsync(this.context).execute();

		// 离线好友添加请求查询异步线程
		new QueryOfflineBeAddFriendsReqAsync(this.context).execute();
	}

	/**
	 * 视频聊天界面用到的观察者（连接断开和登录结果时被回调）
	 */
	public VideoActivityNew.BaseEventForVideoChatObserver getBaseEventForVideoChatObserver() {
		return baseEventForVideoChatObserver;
	}

	/**
	 * 该观察者在登录成功时被回调一次后即被自动释放，避免内存泄漏
	 */
	public Observer getLoginOkForLaunchObserver() {
		return loginOkForLaunchObserver;
	}

	public Observer getNetworkStatusObserver() {
		return networkStatusObserver;
	}

	@Override
	public void onKickout(PKickoutInfo info) {
		Logger2.debug(TAG, "执行登出操作");

		// The logout provider is looked up by its route path. If the route resolves to nothing,
		// logout is skipped but the dialog below is still shown.
		ILogoutProvider provider = (ILogoutProvider) ARouterHelper.getInstance().build("/control/logout").navigation();
		if (null != provider) {
			provider.logout();
		}

		// The dialog is built on the current activity from ChatContext, not on the stored context.
		// Because it is not cancelable, the user must pick a button: confirm restarts the app with
		// true, and the other button exits it.
		AlertDialog dialog = new AlertDialog.Builder(ChatContext.getCurrentActivity()).setTitle("异地登陆").setMessage("检测到您的账号在异地登陆，请重新输入密码").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppRestarter.restartApp(true);
			}
		}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppRestarter.exitApp();
			}
		}).setCancelable(false).create();
		dialog.show();
		// AlertDialog buttons exist only once the dialog is shown, so the colours are set after
		// show().
		dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
		dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
	}

	@Override
	public void onLinkClose(int error) {

		Log.e(TAG, "服务器连接已断开，error：" + error);

		// The network observer gets no arguments, so it must read the connection state itself.
		if (networkStatusObserver != null) {
			networkStatusObserver.update(null, null);
		}
		if (baseEventForVideoChatObserver != null) {
			baseEventForVideoChatObserver.onChatLinkCloseMessage_atVideoChatting(error);
		}

		// 连接断开，所有的好友都得清除在线标识
		Const.getIMClientManager().getFriendsListProvider().offlineAll();
	}

	@Override
	public void onLoginResponse(int code) {
		// 登录成功了
		if (code == 0) {
			Log.i(TAG, "连接IM服务器成功！服务端响应码=" + code);

			// The observer receives the code once and is then cleared. A later reconnect login
			// will not call it again unless a new one is set.
			if (getLoginOkForLaunchObserver() != null) {
				// 通知登录成功
				getLoginOkForLaunchObserver().update(null, code);
				// 登录完成就立即删除观察者
				setLoginOkForLaunchObserver(null);
			}

			afterLinkSucess();
		}
		// 登录失败
		else {
			// The failure resource string is formatted with the code as its argument.
			WidgetUtils.showToast(this.context,
					MessageFormat.format(context.getResources().getString(R.string.login_failure_by_code),
							code), WidgetUtils.ToastType.ERROR);

			Log.e(TAG, "与IM服务器连接失败，错误代码：" + code);
		}

		// This runs for success and failure alike, after the success branch has started its
		// refreshes.
		if (networkStatusObserver != null) {
			networkStatusObserver.update(null, null);
		}
		if (baseEventForVideoChatObserver != null) {
			baseEventForVideoChatObserver.onChatLoginMessage_atVideoChatting(code);
		}
	}

	/**
	 * 设置视频聊天界面用到的观察者（连接断开和登录结果时被回调）
	 * 
	 * @param observer 视频聊天观察者
	 */
	public void setBaseEventForVideoChatObserver(VideoActivityNew.BaseEventForVideoChatObserver observer) {
		this.baseEventForVideoChatObserver = observer;
	}

	/**
	 * 该observer在登录成功时被回调一次后即被自动释放，避免内存泄漏
	 * 
	 * @param loginOkForLaunchObserver 登录成功观察者
	 */
	public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver) {
		// Passing null turns off the launch callback. A new value replaces any observer that has
		// not fired yet.
		this.loginOkForLaunchObserver = loginOkForLaunchObserver;
	}

	public void setNetworkStatusObserver(Observer networkStatusObserver) {
		this.networkStatusObserver = networkStatusObserver;
	}
}
