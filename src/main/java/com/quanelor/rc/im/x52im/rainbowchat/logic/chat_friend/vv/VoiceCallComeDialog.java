/*
 * Shows an incoming real-time voice call from one friend's uid and closes when the user answers,
 * refuses, or the call is withdrawn or times out. onCreate sets the shared static beCalling flag,
 * builds the views (nickname, cached avatar, ringtone) and registers a cancel observer with the IM
 * transport listener. show() then checks camera and audio permission and refuses the call if it is
 * denied. Accepting stops the ring and closes through dismissNotSendReject, while refusing, the
 * caller's cancellation and the timeout all close through dismiss(), which also sends a reject
 * notice in the background. Subclasses hook in through the empty fire*Extra methods.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DelayedHandler;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.RealTimeVoiceMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.quanelor.rc.im.x52im.rainbowchat.permission.PermissionManager;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 对方发起实时语音聊天请求的“来电”对话框。
 */
public class VoiceCallComeDialog extends Dialog {
	private static final String TAG = VoiceCallComeDialog.class.getSimpleName();
	// 是否有来电后的等待对话框还没被关闭
	private static boolean beCalling = false;
	// 发出本对话框的上级Activity
	private Activity parentActivity = null;
	// 对方的uid（即本人为接收者）
	private String parentFriendUID = null;
	// 顶部呈现的对方昵称
	private TextView viewNickName = null;
	// 拒绝按钮
	private ViewGroup btnReject = null;
	// 接受按钮
	private ViewGroup btnAccept = null;
	// 头像
	private ImageView viewAvatar = null;
	
	// 来电提示铃声
	private MediaPlayer promtMp = null;
	
	
	/**
	 * 对方发出实时语音聊天请求的后续响应观察者对象，用于知道对方是否
	 * 取消了实时语音聊天请求，收到后提示并关闭本对话框。
	 */
	private Observer realTimeVoiceCallComeObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			// Runs when the transport listener reports that the caller withdrew the request.
			// showHint plays the end tone, then dismiss() closes through _finish(false), so a
			// reject notice is still sent.
			showHint(parentActivity.getString(R.string.real_time_chat_be_request_cancel));
			
			// 结束此对话框
			dismiss();
		}
	};

	/**
	 * 来电等待超时处理器：超时后提示并关闭本对话框。
	 */
	private DelayedHandler delayedHandler = new DelayedHandler(30000) {
		@Override
		public void fireRun() {
			// Timeout path: a warning toast, then dismiss(). _finish stops and nulls this handler,
			// so a dialog closed any other way does not fire it.
			WidgetUtils.showToastLong(parentActivity, parentActivity.getString(R.string.real_time_chat_be_request_timeout), WidgetUtils.ToastType.WARN);

			// 结束此对话框
			dismiss();
		}
	};

	/**
	 * 构造方法。
	 * 
	 * @param parentActivity 本对话框的上级窗口
	 * @param parentFriendUID 对方的uid
	 */
	public VoiceCallComeDialog(Activity parentActivity, String parentFriendUID) {
		// Views are not built here but in onCreate, so btnReject, viewNickName and promtMp stay
		// null until the dialog is first shown.
		super(parentActivity, R.style.MyDialog);

		this.parentActivity = parentActivity;
		this.parentFriendUID = parentFriendUID;
	}

	/**
	 * 构造方法。
	 * 
	 * @param parentActivity 本对话框的上级窗口
	 * @param theme 对话框主题
	 * @param parentFriendUID 对方的uid
	 */
	public VoiceCallComeDialog(Activity parentActivity, int theme, String parentFriendUID) {
		super(parentActivity, theme);
		this.parentActivity = parentActivity;
		this.parentFriendUID = parentFriendUID;
	}

	/**
	 * 接受实时语音聊天请求完成后的扩展操作接口方法。
	 */
	public void fireAcceptExtra(){};
	
	/**
	 * 接受实时语音聊天请求执行前的扩展操作接口方法。
	 */
	public void fireAcceptPreExtra(){};
	
	/**
	 * 接受实时语音聊天请求失败后的扩展操作接口方法。
	 */
	public void fireAcceptAndSendMesageButErrorExtra(){};

	/**
	 * 拒绝实时语音聊天请求完成后的扩展操作接口方法。
	 */
	public void fireRejectExtra(){};
	
	/**
	 * 异步向对方发出拒绝实时语音聊天请求的通知，并提示发送结果。
	 */
	private void fireReject()
	{
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			public Integer doInBackground(Object... params) 
			{
				// Sends to the roster entry's uid, or to the raw parentFriendUID when the friend
				// is not in the roster. The sender is the current user's id.
				RosterElementEntity friendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(parentFriendUID);
				int code = RealTimeVoiceMessageHelper.sendVideoAndVoiceRequest$Reject_to$a(parentActivity, friendInfo != null ? friendInfo.getUser_uid() : parentFriendUID, UserInfoData.getUserId(), false, -1);
				return code;
			}
			
			@Override
			public void onPostExecute(Integer code) 
			{
				// A result code of 0 shows the abort hint and any other code shows the failure
				// hint. Both paths play the end tone through showHint.
				if(code == 0)
				{
					// 显示提示
					showHint(parentActivity.getString(R.string.real_time_chat_be_request_abort));
				}
				else
					// 显示提示
					showHint(parentActivity.getString(R.string.real_time_chat_be_request_abort_faild));
			}
		}.execute();
	}

	/**
	 * 初始化界面（含数据填充和监听器设置）。
	 */
	private void init()
	{
		// initViews must run first, because initListeners attaches to buttons that initViews looks
		// up.
		initViews();
		
		initListeners();
	}

	/**
	 * 拒绝接听、接收接听点击事件处理的真正实现方法。
	 * 
	 * @param notReject true表示本次点击事件是用户要求接听，否则是拒绝接听
	 */
	private void operationImpl(final boolean notReject)
	{
		// 对方的好友信息
		RosterElementEntity friendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(parentFriendUID);
		//  消息内容
		String content = notReject?"[Accepted.]":"[Refused.]";
		
		// 好友在线的正常情况下
		if(friendInfo == null || friendInfo.isOnline())
		{
			// 对方的实时语音聊天请求已被我方接受
			if(notReject){
				// Reached only when the friend is unknown to the roster or is online. Accepting
				// stops the ring on the UI thread, then runs fireAcceptPreExtra on a worker
				// thread, so overrides of it run off the UI thread.
				AsyncTask<Object, Integer, Integer> initData = new AsyncTask<Object, Integer, Integer>() {

					@Override
					public void onPreExecute() {
						try {
							if (promtMp != null) {
								promtMp.stop();
							}
						} catch (Exception e) {
							Log.w(TAG, e);
						}
					}
					
					@Override
					public Integer doInBackground(Object... data) {
						// 对方的初期信息
						RosterElementEntity beCallingFriendInfo = Const
								.getIMClientManager().getFriendsListProvider()
								.getFriendInfoByUid(parentFriendUID);
						
						fireAcceptPreExtra();
						
						return 0;
					}

					@Override
					public void onPostExecute(Integer code) {
						if (code == 0) {
							// Accepting closes without a reject notice, unlike the dismiss() used
							// for refusing.
							Log.d(TAG, content);
							// 关闭对话框（不发送拒绝通知）
							dismissNotSendReject();
						} else {
							showHint(parentActivity.getString(R.string.real_time_chat_be_request_agree_faild));
							// 关闭对话框（不发送拒绝通知）
							dismissNotSendReject();

							// 接受失败后的扩展接口回调
							fireAcceptAndSendMesageButErrorExtra();
						}
					}
				};
				initData.execute();
				// The return skips the dismiss() below, which is the refuse path and sends the
				// reject notice.
				return;
			}
			dismiss();
		}
		// 好友不在线
		else
		{
			// 显示提示
			WidgetUtils.showToast(parentActivity, viewNickName.getText() + " is offline.", WidgetUtils.ToastType.INFO);
		}
	}

	/**
	 * 初始化界面控件。
	 */
	private void initViews()
	{
		setContentView(R.layout.chatting_real_time_voice_request_come_dialog);
		// Together with the button handlers, this keeps the dialog open until a button is pressed,
		// the call is cancelled or the timer fires.
		setCanceledOnTouchOutside(false); // 点击窗口外部时不自动关闭
		
		viewNickName = findViewById(R.id.chatting_real_time_voice_request_come_dialog_nickNameView);
		//<!-- 拒绝呼叫 -->
		btnReject = findViewById(R.id.chatting_real_time_voice_request_come_dialog_rejectBtn);
		// <!-- 接受呼叫 -->
		btnAccept = findViewById(R.id.chatting_real_time_voice_request_come_dialog_acceptBtn);

		viewAvatar = findViewById(R.id.chatting_real_time_voice_request_come_dialog_target_avatarView);
		// Loads the cached avatar at 120x120. Corners are rounded with radius 10 only when a
		// non-null bitmap arrives, so otherwise the layout's default image stays.
		new ShowUserAvatar(parentActivity, parentFriendUID, viewAvatar, false, 120, 120){
			@Override
			public void avatarUpdate(Bitmap newUserAvatarBitmap) {
				if(newUserAvatarBitmap != null)
					// 显示圆角的头像
					viewAvatar.setImageBitmap(ToolKits.getRoundedCornerBitmap(newUserAvatarBitmap, 10f));
			}
		}.showCahedAvatar();

		// 设置对方的昵称
		RosterElementEntity friendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(parentFriendUID);
		// When the friend is not in the roster, the nickname view keeps whatever the layout
		// provides.
		if(friendInfo != null){
			viewNickName.setText(friendInfo.getNickname());
		}

		// Kept in a field so the accept path and _finish can stop the ringtone.
		promtMp = PromtHelper.calling2Promt(parentActivity);
	}

	/**
	 * 设置按钮的事件监听器。
	 */
	private void initListeners()
	{
		// 拒绝接听按钮被点击时要做的事
		btnReject.setOnClickListener(new View.OnClickListener() {
			// When the friend is null or online, operationImpl(false) dismisses synchronously, so
			// fireRejectExtra runs after the dialog is closed. When the friend is offline, only a
			// toast is shown, yet fireRejectExtra still runs.
			@Override
			public void onClick(View v)
			{
				// 真正执行拒绝的操作
				operationImpl(false);
				
				// 拒绝操作完成后的扩展接口回调
				fireRejectExtra();
			}
		});
		// 同意接听按钮被点击时要做的事
		btnAccept.setOnClickListener(new View.OnClickListener()
		{
			// operationImpl(true) only starts an async task, so fireAcceptExtra can run before
			// fireAcceptPreExtra and before the dialog closes.
			@Override
			public void onClick(View v)
			{
				// 没有部署实时音视频服务时显示提示
				if(MyApplication.NO_REAL_TIME_VOICE$VEDIO_SERVICE)
					WidgetUtils.showToastLong(parentActivity, "因测试条件有限，目前实时音视频服务尚未部署，与此相关的功能可能无法正确响应，请原谅！", WidgetUtils.ToastType.WARN);

				// 同意的确认操作完事
				operationImpl(true);

				// 同意操作完成后的扩展接口回调
				fireAcceptExtra();
			}
		});
	}
	/**
	 * 是否有来电后的等待对话框正在等待着呢？
	 * @return true表示是，否则为false
	 */
	public static boolean isBeCalling()
	{
		return beCalling;
	}

	/**
	 * 显示该窗口并调用权限检查方法，权限检查不通过则会
	 * 自动拒绝本次请求。
	 */
	@Override
	public void show()
	{
		// On first show, super.show() triggers onCreate, so the buttons exist before
		// permissionCheck can click btnReject.
		super.show();

		// 权限检查
		permissionCheck();
	}

	/**
	 * 本窗口要用到摄像头、录音的权限，显示本窗口
	 * 后先做权限检查，如果被拒绝则主动拒绝本次请求。
	 */
	private void permissionCheck()
	{
		Observer onDeniedObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// data is the list of denied permissions. Passed as a single argument, its string
				// form fills the message's first placeholder.
				List permissions = (List) data;

				String myHint = MessageFormat.format(parentActivity.getResources().getString(R.string.rb_permission_fail_to_cancel), permissions);

				Log.w(TAG, "[动态权限onDenied]" + myHint);
				// 显示提示
				WidgetUtils.showToastLong(parentActivity, myHint, WidgetUtils.ToastType.WARN);

				// 主动拒绝
				btnReject.performClick();
			}
		};
		// When the user chose never to be asked again, nothing happens here, so the dialog stays
		// open.
		Observer onNeverAskAgainObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
			}
		};

		// The denied observer goes second, matching the order in which the call is made.
		PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(parentActivity, onNeverAskAgainObserver, onDeniedObserver);
	}

	/**
	 * 即将关闭窗口时做的事情。
	 * 
	 * @param notSendReject true表示不发送拒绝通知，false表示要发该通知
	 */
	public void _finish(boolean notSendReject)
	{
		// Nulling the handler after stopping it means a second _finish call skips it.
		if(this.delayedHandler != null)
		{
			this.delayedHandler.stop();
			this.delayedHandler = null;
		}
		
		try 
		{
			// MediaPlayer.stop throws IllegalStateException when the player is not in a stoppable
			// state, so the exception is logged rather than allowed to break the close sequence.
			if (promtMp != null) {
				promtMp.stop();
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		
		// 参数为false时要给发起呼叫者发出拒绝通知
		if(!notSendReject)
		{
			// 调用拒绝方法
			fireReject();
		}
		System.out.println("DDDDDDDDDDDD_finish时finishNotSendReject？"+notSendReject);

		// Clears the static flag, so isBeCalling reports false from here until another dialog's
		// onCreate.
		beCalling = false;
	}

	/**
	 * Activity的onPause事件中执行的事件处理方法。
	 */
	public void _onPause() {
		// 作为接听方等待对方主动挂断的监听器就应该取消注册了
		Const.getIMClientManager().getTransDataListener().setRealTimeVoiceCallComeObserver(null);
	}

	/**
	 * Activity的onResume事件中执行的事件处理方法。
	 */
	public void _onResume() {
		// 使本对话框能随时监听到来自服务器端推过来的关于此次实时语音聊天的响应
		Const.getIMClientManager().getTransDataListener().setRealTimeVoiceCallComeObserver(realTimeVoiceCallComeObserver);
	}

	@Override
	public void dismiss() {
		// The order matters: first unregister the cancel observer, then stop the timer and ring
		// and send the reject notice, and only then close the window.
		this._onPause();
		this._finish(false);
		super.dismiss();
	}

	/**
	 * Same close sequence as dismiss() but with no reject notice. The accept path uses it.
	 */
	public void dismissNotSendReject() {
		this._onPause();
		this._finish(true);
		super.dismiss();
	}

	/**
	 * 创建一个对话框。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the views are built, so isBeCalling returns true for the whole life of the
		// dialog.
		beCalling = true;
		
		init();
		// Registers the cancel observer so the caller's withdrawal closes this dialog. Both close
		// methods unregister it through _onPause.
		_onResume();
	}
	
	/**
	 * 播放结束提示音并显示提示文本。
	 * @param msg 提示文本
	 */
	public void showHint(String msg)
	{
		// Shared by the cancel observer and the reject result, so each of those hints comes with
		// the end tone.
		PromtHelper.playendPromt(parentActivity);
		// 显示提示
		WidgetUtils.showToast(parentActivity, msg, WidgetUtils.ToastType.INFO);
	}
}
