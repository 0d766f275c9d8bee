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
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.RealTimeVoiceMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * 我方发起实时语音聊天时的“呼叫”对话框。
 */
public class VoiceCallOutDialog extends Dialog {
	private static final String TAG = VoiceCallOutDialog.class.getSimpleName();
	// 默认的呼叫超时时长（毫秒）
	public static final int DEFAULT_CALLING_TIMEOUT = 30000;


	// 发出本对话框的上级Activity
	private Activity parentActivity = null;
	// 对方的uid（即本人为发起者）
	private String parentFriendUID = null;
	// 顶部呈现的对方昵称
	private TextView viewNickName = null;
	// 结束呼叫按钮
	private View btnEnd = null;
	// 头像
	private ImageView viewAvatar = null;

	// 等待提示铃声
	private MediaPlayer promtMp = null;
	
	/**
	 * 结束呼叫的扩展接口方法。
	 */
	public void fireEndExtra(){};

	/**
	 * 对方同意本次实时语音聊天请求后的回调接口方法。
	 */
	public void fireWhenFriendAccept(){};

	private VideoCallOutActivity.NewVVReceiveEventListener newVVReceiveEventListener = null;

	
	/**
	 * 我方发出实时语音聊天请求的后续响应观察者对象，用于知道对方是否
	 * 同意了实时语音聊天请求。
	 * 
	 * 对方的响应码：0) 拒绝；1) 同意
	 */
	private Observer realTimeVoiceCallOutObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			// data must be an Integer. A null value throws on unboxing, and any other type throws
			// ClassCastException.
			int responObj = (Integer)data;
			// 对方拒绝了此实时语音聊天请求
			if(responObj == 0)
			{
				// 显示提示
				showHint(parentActivity.getString(R.string.real_time_chat_request_be_refused));
				
				// 结束呼叫扩展操作
				fireEndExtra();

				// 关闭对话框
				dismissNotSendReject();
			}
			// 对方同意了此实时语音聊天请求
			else if(responObj == 1)
			{
				// 显示提示
				showHint(parentActivity.getString(R.string.real_time_chat_request_be_agree));
				
				Log.d("BBBBBBBB","好友同意了你的实时语音聊天请求！");
				// 回调接口方法
				fireWhenFriendAccept();
				// 关闭对话框（不发送取消指令）
				dismissNotSendReject();
			}
			// 不能识别的参数哦
			else
			{
				// MessageFormat groups digits, so a code of 1234 shows as "1,234" in an English
				// locale.
				String err = MessageFormat.format("Obtained the feedback,but responseCode={0},unkown parameter!", responObj);
				WidgetUtils.showToast(parentActivity, err);
				
				// 结束对话框
				dismiss();
			}
		}
	};


	/**
	 * 呼叫等待超时处理器：超时后提示并关闭本对话框。
	 */
	private DelayedHandler delayedHandler = new DelayedHandler(DEFAULT_CALLING_TIMEOUT) {
		// Fires after DEFAULT_CALLING_TIMEOUT (30 s). dismiss() then tells the callee the request
		// was aborted.
		@Override
		public void fireRun() {
			// 显示提示
			WidgetUtils.showToastLong(parentActivity, parentActivity.getString(R.string.real_time_chat_request_timeout), WidgetUtils.ToastType.WARN);
			
			// 结束对话框
			dismiss();
		}
	};

	/**
	 * 构造方法。
	 * 
	 * @param parentActivity 本对话框的上级窗口
	 * @param parentFriendUID 对方的uid
	 */
	public VoiceCallOutDialog(Activity parentActivity, String parentFriendUID) {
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
	public VoiceCallOutDialog(Activity parentActivity, int theme, String parentFriendUID) {
		super(parentActivity, theme);

		this.parentActivity = parentActivity;
		this.parentFriendUID = parentFriendUID;
	}

	/**
	 * 初始化界面。
	 */
	private void init()
	{
		initViews();

		initListeners();
	}

	/**
	 * 初始化界面控件，并发出呼叫请求。
	 */
	private void initViews()
	{
		setContentView(R.layout.chatting_real_time_voice_request_out_dialog);
		setCanceledOnTouchOutside(false); // 点击窗口外部时不自动关闭
		
		viewNickName = findViewById(R.id.chatting_real_time_voice_request_out_dialog_nickNameView) ;
		// The cast to ViewGroup requires the layout's end button to be a ViewGroup.
		btnEnd = (ViewGroup)findViewById(R.id.chatting_real_time_voice_request_out_dialog_end_btn);
		
		viewAvatar = findViewById(R.id.chatting_real_time_voice_request_out_dialog_target_avatarView);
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
		if(friendInfo != null){
			viewNickName.setText(friendInfo.getNickname());
		}

		// 添加实时音视频对象的监听
		newVVReceiveEventListener = new VideoCallOutActivity.NewVVReceiveEventListener(parentActivity);
		// Paired with unregisterListener in _finish, which runs on both dismiss paths.
		VVP2PProvider.getInstance(parentActivity).getP2PController().registerListener(newVVReceiveEventListener);
		
		// The request is sent last, after the ring, listener and views are in place.
		promtMp = PromtHelper.calling2Promt(parentActivity);
		
		// 呼叫对方
		sendRequest();
	}
	
	/**
	 * 设置按钮的事件监听器。
	 */
	public void initListeners()
	{
		btnEnd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The extension hook runs before dismiss() sends the abort notice.
				fireEndExtra();
				
				// 关闭对话框
				dismiss();
			}
		});
	}

	/**
	 * 异步向对方发出取消本次实时语音聊天请求的通知，并提示发送结果。
	 */
	private void sendEndCall()
	{
		// 一个异步线程任务来执行它
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			public Integer doInBackground(Object... params) 
			{
				// Uses parentFriendUID directly, while sendRequest resolves the uid through the
				// roster entry.
				int code = RealTimeVoiceMessageHelper.sendVideoAndVoiceRequest$Abort_from$a(parentActivity, parentFriendUID,UserInfoData.getUserId());
				return code;
			}
			
			@Override
			public void onPostExecute(Integer code) 
			{
				if(code == 0)
				{
					// 显示提示
					showHint(parentActivity.getString(R.string.real_time_chat_request_canceled));
				}
				else
				{
					Log.w(VideoCallOutActivity.class.getSimpleName(), "Canceled request is failed to send.");
					// 显示提示
					WidgetUtils.showToast(parentActivity, parentActivity.getString(R.string.real_time_chat_request_canceled_request_send_faild), WidgetUtils.ToastType.WARN);
				}
			}
		}.execute();   // 发动异步线程任务
	}
	
	/**
	 * 直接向服务器发出发起实时语音聊天请求的方法。
	 */
	private void sendRequest()
	{
		// 一个异步线程任务来执行它
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			public Integer doInBackground(Object... params) 
			{
				// 对方的初期信息
				RosterElementEntity beCallingFriendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(parentFriendUID);
				// 向服务器发起实时语音聊天的请求
				int code = RealTimeVoiceMessageHelper.sendRealTimeVoiceRequest$Requestting_from$a(parentActivity, beCallingFriendInfo.getUser_uid(), UserInfoData.getUserId(), false, -1);
				
				return code;
			}
			
			@Override
			public void onPostExecute(Integer code)
			{
				// Code 0 only means the request left. The dialog stays open until the reply
				// observer or the timeout closes it. On failure, dismiss() also sends an abort
				// notice.
				if(code == 0)
				{
					String logContent = "Request has been sent out,please wait...";
					Log.d(TAG, logContent);
				}
				else
				{
					// 显示提示
					showHint(parentActivity.getString(R.string.real_time_chat_request_send_faild));
					// 关闭对话框
					VoiceCallOutDialog.this.dismiss();
				}
			}
		}.execute();   // 发动异步线程任务
	}

	/**
	 * 即将关闭窗口时做的事情。
	 * 
	 * @param notSendReject true表示不发送取消通知，false表示要发该通知
	 */
	public void _finish(boolean notSendReject)
	{
		// 注销监听器
		VVP2PProvider.getInstance(parentActivity).getP2PController().unregisterListener(newVVReceiveEventListener);
		
		
		// Nulled after stop() so a repeated _finish skips it.
		if(this.delayedHandler != null)
		{
			this.delayedHandler.stop();
			this.delayedHandler = null;
		}
		
		try 
		{
			if (promtMp != null) {
				promtMp.stop();
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		
		// 参数为false时要给对方发出取消通知
		if(!notSendReject)
		{
			// 发出取消通知
			sendEndCall();
		}
	}
	
	/**
	 * Activity的onPause事件中执行的事件处理方法。
	 */
	public void _onPause() {
		// 对方同意事件的监听器就应该取消注册了
		Const.getIMClientManager().getTransDataListener().setRealTimeVoiceCallOutObserver(null);
		
		// 标记监听器处于后台
		if(newVVReceiveEventListener != null)
			newVVReceiveEventListener.setBack(true);
	}

	/**
	 * Activity的onResume事件中执行的事件处理方法。
	 */
	public void _onResume() {
		// 使本对话框能随时监听到来自服务器端推过来的关于此次实时语音聊天的响应
		Const.getIMClientManager().getTransDataListener().setRealTimeVoiceCallOutObserver(realTimeVoiceCallOutObserver);

		// 标记监听器处于前台
		if(newVVReceiveEventListener != null)
			newVVReceiveEventListener.setBack(false);
	}

	/**
	 * 关闭本窗口
	 */
	@Override
	public void dismiss() {
		// Detach the reply observer and mark the P2P listener as backgrounded before teardown.
		// _finish(false) then sends the abort notice.
		this._onPause();
		this._finish(false);
		super.dismiss();
	}

	/**
	 * 关闭本窗口，不发送取消通知
	 */
	public void dismissNotSendReject() {
		// Used when the callee already answered, so no abort notice is sent.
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
		
		init();
		// sendRequest was already started asynchronously inside init. Replies are delivered here
		// only once this registration has run.
		_onResume();
	}

	/**
	 * 播放结束提示音并显示提示文本。
	 * @param msg 提示文本
	 */
	public void showHint(String msg)
	{
		PromtHelper.playendPromt(parentActivity);
		// 显示提示
		WidgetUtils.showToast(parentActivity, msg, WidgetUtils.ToastType.INFO);
	}
}
