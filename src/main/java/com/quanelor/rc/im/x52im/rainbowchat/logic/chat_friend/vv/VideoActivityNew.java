/*
 * Runs a one-to-one voice or video call screen on top of the SDK's VideoActivity. onCreate reads
 * the peer account, role and call type from the intent, builds the layout, checks the controller
 * and camera, then calls p2pController.d when this side is the called party or p2pController.f
 * when it is the caller, and registers itself through p2pController.e. SDK events reach
 * onReceiveEvent and are forwarded to a handler running on the main thread. onResume and onPause
 * attach and detach this screen and its observer in the IM client manager and take or drop a
 * screen wake lock. The voice/video toggle, exit button and back key lead to switchModel or
 * exitChattingNoConfirm, and onDestroy clears the static chatting flag.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.AppManager;
import com.quanelor.rc.im.eva.android.widget.TimerViewWrapper;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;

import java.text.MessageFormat;

import net.renvovan.rainbowav.sdk.activity.VideoActivity;
import unnamed.VVConstants;
import unnamed.NetworkUtils;
import com.vc.core.ReceiveEventListener;


/**
 * switchToVoiceOnly, switchToVoiceAndVideo and the two-argument showHint are the IVideoActivity
 * overrides; onReceiveEvent is the ReceiveEventListener callback.
 */
public class VideoActivityNew extends VideoActivity implements IVideoActivity, ReceiveEventListener {

	private static final String TAG = VideoActivityNew.class
			.getSimpleName();

	// 聊天对方的uid
	private long toAccount;
	// 通话类型：1为仅语音，2为音视频
	private int chatType = 0;
	/**
	 * True when this side is the called party; read from the "receive" extra, defaulting to true,
	 * and it picks p2pController.d over p2pController.f in onCreate.
	 */
	private boolean mReceive;
	
	/**
	 * Set in onPause and cleared in onResume; while true, onReceiveEvent drops incoming events
	 * instead of posting them to the handler.
	 */
	private boolean isBack = false;
	// 电源管理
	private PowerManager powerManager = null;
	// 电源锁
	private PowerManager.WakeLock wakeLock = null;

	/** 是否串行当前已在正在活动的音视频输出界面中，可供外界是否可以启动音视频时作重复性检查 */
	private static boolean chatting = false;

	private Context context;
	
	/** 当前语音正在聊天中的对方的唯一用户ID */
	private String currentChattingUserUid = null;

	// 切换摄像头
	private ImageView mCameraSwitchImage;

    /**
     * Returns the static flag that onCreate sets and onDestroy clears, so it covers whichever
     * instance is alive.
     */
    public static boolean isChatting() {
        return chatting;
    }
	
	/**
	 * Built during field initialisation on the thread that creates the activity, so handleMessage
	 * runs on the main thread, where calls like finish() and audioStart() are made.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handler.handleMessage|current thread="
					+ Thread.currentThread());

			// Falls back to 0 when the bundle carries no fromAccount.
			long fromAccount = msg.getData().getLong("fromAccount", 0);

			// Codes 10 and 11 close the screen; 7 and 8 run audioStart and reset both controller
			// flags to false; the other listed codes only log, and unknown codes are ignored.
			switch (msg.what) {
				case -2:
					Log.d(TAG, "【VV】与对方连接建立失败，通话结束...");
					break;
				case 30:
					Log.d(TAG, fromAccount + "已切换到视频通话！");
					break;
				case 29:
					Log.d(TAG, fromAccount + "已切换到语音通话！");
					break;
				case 10:
					Log.d(TAG, fromAccount + "拒绝了视频请求！");
					finish();
					break;
				case 11:
					Log.d(TAG, fromAccount + "拒绝了语音请求！");
					finish();
					break;
				case 8:
					audioStart();
					myController.isStopped = false;
					myController.isStarted = false;
					break;
				case 7:
					// With no controller the handler returns here, before audioStart or any flag
					// change.
					if (null == myController){
						Log.e(TAG,"》myController为Null？？");
						return;
					}
					
					audioStart();
					myController.isStopped = false;
					myController.isStarted = false;
					break;
				case 15:
					Log.d(TAG, fromAccount + "关闭了视频通话！");
					break;
				case 18:
					Log.d(TAG, fromAccount + "关闭了语音通话！");
					break;
				case 13:
					Log.d(TAG, fromAccount + "暂停了视频！");
					break;
				case 14:
					Log.d(TAG, fromAccount + "已继续视频！");
					break;
				default:
					break;
			}
		}
	};

	// ****************** 接收消息相关的实现 BEGIN *************************** //
	private BaseEventForVideoChatObserver baseEventForVideoChatObserver = new BaseEventForVideoChatObserver();

	/**
	 * 监视底层消息的接收事件，并转交给handler在UI线程中处理.
	 */
	public void onReceiveEvent(int event, long fromAccount,
							   byte[] message) {
		// May be called on any SDK thread, so it only packages the event code, sender and payload
		// into a Message and leaves all handling to the handler.
		if (!isBack) {
			Message msg = new Message();

			msg.what = event;
			Bundle data = new Bundle();
			data.putLong("fromAccount", fromAccount);
			data.putByteArray("detail", message);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
	// ****************** 接收消息相关的实现 END *************************** //


	// *****************【系统监听开始】基础控制消息接收者-消息分发观察者 *******************
	public class BaseEventForVideoChatObserver {
		/**
		 * 视频聊天界面中的消息分发观察者方法：【底层SDK框架OnAnyChatLoginMessage消息触发】.
		 * @param dwErrorCode 服务器在对客户端登录请求处理后的反馈代码
		 */
		public void onChatLoginMessage_atVideoChatting(int dwErrorCode) {
			Log.e("【VV】***VideoActivity***", "OnAnyChatLoginMessage(dwErrorCode="+dwErrorCode+")");
		}

		/**
		 * 视频聊天界面中的消息分发观察者方法：【底层SDK框架OnAnyChatLinkCloseMessage消息触发】.
		 * @param dwErrorCode 错误码
		 */
		public void onChatLinkCloseMessage_atVideoChatting(int dwErrorCode) {
			// Every link-close event is routed to forNetBreak whatever dwErrorCode is.
			forNetBreak();
		}

		/**
		 * 视频聊天界面中的消息分发观察者方法：【底层SDK框架OnAnyChatOnlineUserMessage消息触发】.
		 * @param dwUserNum 用户数
		 * @param dwRoomId 房间ID
		 */
		public void onChatOnlineUserMessage_atVideoChatting(int dwUserNum, int dwRoomId) {
			Log.e("【VV】***VideoActivity***", "OnAnyChatOnlineUserMessage("+dwUserNum+",dwRoomId="+dwRoomId+")");
		}

		/**
		 * 视频聊天过程中检测到网络断开时调用，目前不做处理。
		 */
		private void forNetBreak(){
		}
	}
	// *****************【系统监听结束】基础控制消息接收者-消息分发观察者 *******************


	//-------------------- 音视频聊天页面UI显示 ---------------------start
	private CheckBox video_room_videoOrOnlyVoiceSwitchBtn = null;
	private Button video_room_exitChattingBtn = null;
	private TextView video_room_hintView = null;
	private ViewGroup video_room_voiceOnlyHintRL = null;
	private ViewGroup video_room_voiceAndVideoRL = null;
	// 为true时忽略下一次“音视频切换”开关的状态变化事件
	private boolean ignorevideoOrOnlyVoiceSwitchBtnEvent = false;
	// 通话时长显示控件
	private TextView viewTimer = null;
	/**
	 * Started in initialLayout and stopped in onDestroy; each new duration string it produces is
	 * written into viewTimer.
	 */
	private TimerViewWrapper timerViewWrapper = null;
	//-------------------- 音视频聊天页面UI显示 ---------------------end

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, as Android requires of any Activity subclass.
		super.onCreate(savedInstanceState);
		// Paired with removeActivity at the end of onDestroy.
		AppManager.getAppManager().addActivity(this);
		// 标识一下当前界面正在音视频中
		VideoActivityNew.chatting = true;

		// 开启硬件加速
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		this.context = this.getApplicationContext();

		// Must precede initialLayout, which looks up the peer by currentChattingUserUid to build
		// the title and register the friend observer.
		initDataFromIntent();

		// 显示界面
		initialLayout();

		// Bound only after initialLayout has called setContentView, since these view ids must
		// already be inflated.
		initGLSurfaceView(R.id.surface_remote);
		initLocalSurfaceView(R.id.surface_local);

		// 多于1个摄像头时才显示切换摄像头按钮
		if (Camera.getNumberOfCameras() > 1){
			// mCameraSwitchImage is assigned in initialLayout, so this check has to follow it.
			mCameraSwitchImage.setVisibility(View.VISIBLE);
		}

		// Both the controller and its camera must exist; otherwise the screen finishes before any
		// call request is made.
		if (myController == null) {
			Log.e(TAG, "【VV】myController is null");
			finish();
			return;
		}
		myCamera = myController.getCamera();
		if (myCamera == null) {
			Log.e(TAG,
					"【VV】Create video failed because camera open failed.");
			finish();
			return;
		}

		// ret stays 0 unless the chosen p2pController call returns a nonzero code, which is shown
		// in a toast and closes the screen.
		int ret = 0;
		if (mReceive) {
			ret = p2pController.d(
					VVConstants.account,
					toAccount, NetworkUtils
							.getNetworkType(this), this.chatType, 0);
			// The called side starts audio immediately; a failed start shows a toast and finishes.
			boolean result = audioStart();
			if (!result) {
				Toast.makeText(this, "audioStart fail!", Toast.LENGTH_LONG)
						.show();
				finish();
			}
		} else {
			ret = p2pController.f(
					VVConstants.account,
					toAccount, NetworkUtils
							.getNetworkType(this), this.chatType);
			// The calling side instead sets both flags to true; a later event 7 or 8 runs
			// audioStart and sets them back to false.
			myController.isStopped = true;
			myController.isStarted = true;
		}
		if (ret != 0) {
			Toast.makeText(this, "request or receive fail,errorCode=" + ret,
					Toast.LENGTH_LONG).show();
			Log.e(TAG, "action fail, chatType=" + this.chatType);
			finish();
			return;
		}

		// 注册监听服务器请求回调事件
		(p2pController).e(this);

		// 注册方向传感器监听
		registerOrientationListener();
		Log.d(TAG,"VideoChatActivity.onCreate...");
	}

	/**
	 * 初始化布局
	 */
	private void initialLayout() {
		// 设置布局
		setContentView(R.layout.video_room);


		// Falls back to the raw uid when the peer is not in the friends list, e.g. toAccount 1001
		// with no roster entry puts "1001" into the title.
		RosterElementEntity toFriend = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(currentChattingUserUid);
		String toNickname = (toFriend == null) ? currentChattingUserUid : toFriend.getNickname();

		// 设置标题栏自定义提示信息
		this.setTitle(MessageFormat.format(getString(R.string.video_call_title), toNickname));

		// 以下TextView用于显示通话时长，是TimerViewWrapper真正UI显示控件
		this.viewTimer = findViewById(R.id.video_room_timerView);
		// Each tick arrives through timerChanged and is written to viewTimer, so viewTimer has to
		// be found before start() is called.
		this.timerViewWrapper = new TimerViewWrapper(this) {
			// 通话时长UI显示用控件刷新接口实现
			@Override
			public void timerChanged(String newTimerString) {
				viewTimer.setText(newTimerString);
			}
		};
		this.timerViewWrapper.start();


		// 音视频会话时，是否是音视频模式的开关
		video_room_videoOrOnlyVoiceSwitchBtn = (CheckBox) findViewById(R.id.video_room_videoOrOnlyVoiceSwitchBtn);
		// 退出通话按钮
		video_room_exitChattingBtn = (Button) findViewById(R.id.video_room_exitChattingBtn);

		// 网络状态及提示信息文字
		video_room_hintView = (TextView) findViewById(R.id.video_room_hintView);
		// 语音模式布局
		video_room_voiceOnlyHintRL = (ViewGroup) findViewById(R.id.video_room_voiceOnlyHintRL);
		// 音视频模式布局
		video_room_voiceAndVideoRL = (ViewGroup) findViewById(R.id.video_room_voiceAndVideoRL);

		// Assigned here because initOtherListeners below attaches its click listener and onCreate
		// toggles its visibility right after this method returns.
		this.mCameraSwitchImage = findViewById(R.id.image_switch_camera);

		// 其它事件监听器初始化
		initOtherListeners();


		/**********【与设施外界的交互-- 消息事件监听者者的注册】 begin ***********************/
		VideoActivityNew.initToFriend(this, Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.currentChattingUserUid));
		/**********【与设施外界的交互-- 消息事件监听者者的注册】 end ***********************/


		// 唤醒锁
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on; the lock is only created here, acquired in onResume
		// and released in onPause.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "RainbowChat:My Lock VideoActivityNew");
	}


	/** 初始化其它事件监听器 */
	private void initOtherListeners() {
		// 单击“退出通话”按钮的事件监听器init
		video_room_exitChattingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行退出聊天处理
				exitChatting();
			}
		});

		// “音视频”切换开关init
		video_room_videoOrOnlyVoiceSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 本次出发不是用户主动点击，而是当前situation是对方发来的切换指令，无需二次提示，直接执行相应切能即可
				if (ignorevideoOrOnlyVoiceSwitchBtnEvent) {
					// A programmatic setChecked from switchToVoiceOnly or switchToVoiceAndVideo
					// with the flag true lands here; clearing it means the next user click is
					// handled normally and nothing is re-sent to the peer.
					ignorevideoOrOnlyVoiceSwitchBtnEvent = false;
				}
				// 用户主动点击触发的事件（需要弹出对应的提示，以让用户知道现在干什么即可）
				else {
					// Looked up on every user click; both AsyncTasks below read the uid, nickname
					// and mail from it.
					final RosterElementEntity friendERR = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(currentChattingUserUid);

					// “只语音”模式
					if (isChecked) {
						// Checked means voice only. The switch instruction is sent in
						// doInBackground off the main thread; onPostExecute, back on the main
						// thread, warns on a nonzero code and then switches locally with false so
						// the toggle is not touched again.
						AsyncTask<Object, Integer, Integer> sendVoiceRunner = new AsyncTask<Object, Integer, Integer>() {
							@Override
							public Integer doInBackground(Object... params) {
								// 向对方发出切换指令
								int code = MessageHelper.sendVideoAndVoice$SwitchToVoiceOnly_from$a(
										VideoActivityNew.this, friendERR.getUser_uid(), UserInfoData.getUserId());
								return code;
							}

							@Override
							public void onPostExecute(Integer code) {
								// 发送失败时
								if (code != 0) {
									WidgetUtils.showToast(VideoActivityNew.this,
											MessageFormat.format(getString(R.string.video_call_send_voice_instruct_failure),
													friendERR.getNickname(), friendERR.getUser_uid(), friendERR.getUser_mail())
											, WidgetUtils.ToastType.WARN);
								}

								// 无论上面向对方发的指令是否成功，本地的音频切换必须执行
								switchToVoiceOnly(false);

							}
						};
						sendVoiceRunner.execute();
					} else {
						// Unchecked means voice and video; same send-then-switch order as the
						// voice branch, using the voice-and-video instruction and its own failure
						// string.
						AsyncTask<Object, Integer, Integer> sendVoiceRunner = new AsyncTask<Object, Integer, Integer>() {
							@Override
							public Integer doInBackground(Object... params) {
								// 向对方发出切换指令
								int code = MessageHelper.sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(
										VideoActivityNew.this, friendERR.getUser_uid(), UserInfoData.getUserId());
								return code;
							}

							@Override
							public void onPostExecute(Integer code) {
								// 发送失败时
								if (code != 0) {
									WidgetUtils.showToast(VideoActivityNew.this
											, MessageFormat.format(getString(R.string.video_call_send_voice_video_instruct_failure),
													friendERR.getNickname(), friendERR.getUser_uid(), friendERR.getUser_mail())
											, WidgetUtils.ToastType.WARN);
								}

								// 无论上面向对方发的指令是否成功，本地的音视频切换必须执行
								switchToVoiceAndVideo(false);

							}
						};
						sendVoiceRunner.execute();
					}
				}
			}
		});

		// 单击“切换摄像头”按钮的事件监听器init
		mCameraSwitchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换镜头
				switchCamera();
			}
		});

	}

	@Override
	public void onResume() {
		// Cleared before super.onResume so SDK events are forwarded again as soon as the screen
		// comes back.
		isBack = false;
		// 注册方向传感器监听
		startOrientationListener();
		super.onResume();

		// Registers the observer and this activity as the current call screen; onPause sets both
		// back to null, so only a resumed screen receives them.
		Const.getIMClientManager().getBaseEventListener().setBaseEventForVideoChatObserver(baseEventForVideoChatObserver);
		Const.getIMClientManager().setCurrentVideoChattingActivity(this);
		// 保持屏幕常亮
		this.wakeLock.acquire();
	}

	@Override
	public void onPause() {
		// Set before super.onPause so onReceiveEvent stops queueing handler messages once the
		// screen is leaving the foreground.
		isBack = true;
		super.onPause();

		Const.getIMClientManager().getBaseEventListener().setBaseEventForVideoChatObserver(null);
		Const.getIMClientManager().setCurrentVideoChattingActivity(null);
		// 释放电源锁
		this.wakeLock.release();
	}

	/**
	 * 结束通话。
	 */
	public void exitChatting() {
		// Only asks for confirmation: OK leads to exitChattingNoConfirm and then dismisses, cancel
		// has no listener, and the dialog is shown only if build() yields one.
		MainDialog.Builder builder = new MainDialog.Builder(VideoActivityNew.this);
		builder.setTitle(getResources().getString(R.string.general_prompt));
		builder.setMessage(getResources().getString(R.string.video_call_exit_talking_confirm));
		builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 继续往下执行真正的“退出聊天”处理
				exitChattingNoConfirm();
				// 关闭本Dialog
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.general_cancel), null);
		builder.build().ifPresent(MainDialog::show);
	}

	/**
	 * 结束聊天（不要提示退出确认信息，直接退出聊天场景）.
	 * 此方法被认为是 真正的“退出聊天”处理实现
	 */
	public void exitChattingNoConfirm() {
		// The end instruction is sent on the calling thread; code 0 gives a success toast and the
		// end tone, any other code a warning with nickname, uid and mail, and both paths finish.
		// Any exception is shown as a toast and the screen stays open.
		try {

			final RosterElementEntity friendERR = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(currentChattingUserUid);

			int code = MessageHelper.sendVideoAndVoice$EndChatting_from$a(
					VideoActivityNew.this, friendERR.getUser_uid(), UserInfoData.getUserId());
			// 发送成功时
			if (code == 0) {
				WidgetUtils.showToast(VideoActivityNew.this
						, MessageFormat.format(getString(R.string.video_call_send_exit_instruct), friendERR.getNickname())
						, WidgetUtils.ToastType.OK);
				// 播放结束提示音
				PromtHelper.playendPromt(VideoActivityNew.this);
			}
			// 发送失败时
			else {
				WidgetUtils.showToast(VideoActivityNew.this,
						MessageFormat.format(getString(R.string.video_call_send_exit_instruct_failure),
								friendERR.getNickname(), friendERR.getUser_uid(), friendERR.getUser_mail())
						, WidgetUtils.ToastType.WARN);
			}

			this.finish();
		} catch(Exception ee) {
			WidgetUtils.showToast(VideoActivityNew.this, ee.getMessage(), WidgetUtils.ToastType.WARN);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}


	/**
	 * 切换通话模式：true为音视频，false为仅语音。
	 */
	private void switchModel(boolean linkInt) {
		// Keeps chatType in step with the mode, so onDestroy later passes 2 or 1 to
		// p2pController.a according to the last switch.
		if (linkInt) {
			myController.switchToVideo(toAccount);
			this.chatType = 2;

		} else {
			myController.switchToVoice(toAccount);
			this.chatType = 1;
		}
	}


	/**
	 * 从intent的extra数据中解析各项参数的值，解析后的值存放在本类成员变量中
	 */
	public void initDataFromIntent() {
			/*
			 mReceive标识按钮动作，如果为true的话，自己对应的是被请求方。
			 否则，是请求方
			 */
		mReceive = super.getIntent().getBooleanExtra("receive", true);
		// toAccount and chatType default to 0; since 0 is neither 1 nor 2, a missing "type" extra
		// fails the check below.
		toAccount = super.getIntent().getLongExtra("toAccount", 0);
		this.chatType = super.getIntent().getIntExtra("type", 0);

		// 根据语音通话请求产生时的intent设过来的数据toAccount，
		// 找出它的currentChattingUserUid
		this.currentChattingUserUid = toAccount + "";

		Log.d(TAG,"【VV】@@@ myAccount=" + VVConstants.account
				+ ",toAccount=" + toAccount + ",mReceive=" + mReceive
				+ ",chatType=" + this.chatType);

		// Only 1 (voice only) and 2 (voice and video) are accepted; any other value shows a toast
		// and finishes.
		if(this.chatType != 2
				&& this.chatType != 1) {
			Toast.makeText(this, "无效的通话方式", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 退出聊天界面（按返回键时被调用）.
	 * <p>
	 * 本方法覆写的目的仅为了将原来系统默认的关闭聊天功能屏蔽，这样就不会在聊天
	 * 界面中按退时意外关闭聊天界面，用户必须得先按“关闭本次聊天”按钮给出确认时才
	 * 真正退出聊天界面。
	 */
	@Override
	public void onBackPressed() {
		// Back press goes through the same confirmation dialog as the exit button instead of
		// closing the activity.
		exitChatting();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG,"VideoChatActivity.onDestroy begin");
		// p2pController.l(this) pairs with p2pController.e(this) from onCreate; p2pController.a
		// then gets the current chatType, so a mode switch made during the call decides between 2
		// and 1.
		if(p2pController != null)
		{
			// 注销请求回调
			p2pController.l(this);
			if (this.chatType == 2) {
				p2pController.a(VVConstants.account,
						toAccount, 2);
			} else if (this.chatType == 1) {
				p2pController.a(VVConstants.account,
						toAccount, 1);
			}
		}

		release();

		// From here on isChatting() returns false.
		VideoActivityNew.chatting = false;

		// 停止计时
		this.timerViewWrapper.stop();

		super.onDestroy();

		Log.d(TAG,"VideoChatActivity.onDestroy end");
		AppManager.getAppManager().removeActivity(this);
	}

	@Override
	public void switchToVoiceOnly(boolean ignorevideoOrOnlyVoiceSwitchBtnEvent) {
		// The flag is stored before setChecked below so the toggle listener sees it and skips
		// re-sending; with false, as on the user-click path, setChecked is not called.
		this.ignorevideoOrOnlyVoiceSwitchBtnEvent = ignorevideoOrOnlyVoiceSwitchBtnEvent;

		localSurfaceView.setVisibility(View.GONE);
		// 音频切换
		this.switchModel(false);

		// A peer-triggered switch (true) shows the video-closed string, a local one the
		// voice-running string.
		this.showHint(this.getString(ignorevideoOrOnlyVoiceSwitchBtnEvent
				? R.string.video_call_voice_video_close
				: R.string.video_call_voice_running) , false);

		this.video_room_voiceOnlyHintRL.setVisibility(View.VISIBLE);
		this.video_room_voiceAndVideoRL.setVisibility(View.GONE);

		// 如果需要，则更新按钮“音视频切换”的选中状态（注意：需要在设置了上面的变量标志后调用，方法switchToVoiceAndVideo同理）
		if(ignorevideoOrOnlyVoiceSwitchBtnEvent)
			this.video_room_videoOrOnlyVoiceSwitchBtn.setChecked(true);
	}


	@Override
	public void switchToVoiceAndVideo(boolean ignorevideoOrOnlyVoiceSwitchBtnEvent) {
		this.ignorevideoOrOnlyVoiceSwitchBtnEvent = ignorevideoOrOnlyVoiceSwitchBtnEvent;

		// The local preview reappears, mirroring the GONE set in switchToVoiceOnly.
		localSurfaceView.setVisibility(View.VISIBLE);
		// 音视频切换
		this.switchModel(true);

		this.showHint(this.getString(R.string.video_call_common_hint) , false);

		this.video_room_voiceOnlyHintRL.setVisibility(View.GONE);
		this.video_room_voiceAndVideoRL.setVisibility(View.VISIBLE);

		// 如果需要，则更新按钮“音视频切换”的选中状态（注意：需要在设置了上面的变量标志后调用，方法switchToVoiceOnly同理）
		if(ignorevideoOrOnlyVoiceSwitchBtnEvent)
			this.video_room_videoOrOnlyVoiceSwitchBtn.setChecked(false);
	}

	@Override
	public void showHint(String title, boolean playEndpromt) {
		// This form never toasts; only the three-argument form with isErrInfo true does.
		this.showHint(title, false, playEndpromt);
	}

	public void showHint(String title, boolean isErrInfo, boolean playEndpromt) {
		this.video_room_hintView.setText(title);

		if(isErrInfo)
			WidgetUtils.showToast(this, title, WidgetUtils.ToastType.INFO);

		if(playEndpromt) {
			PromtHelper.playendPromt(VideoActivityNew.this);
		}
	}

	/**
	 * 切换摄像头，用于前后置摄像头切换
	 */
	public void switchCamera(){
		// The runnable is run directly on the caller's thread, here the main thread from the click
		// listener, rather than posted.
		VideoActivity.CameraSwitchRunnable cameraSwitchRunnable = new VideoActivity.CameraSwitchRunnable(R.id.surface_local);
		cameraSwitchRunnable.run();
	}

	/**
	 * 为指定好友注册在线状态变化的监听。
	 *
	 * @param activityThis 指定要操作的目标Activity，一般配置为使用到本类的那个Activity即可
	 * @param newUser 本次直接介入的好友信息
	 */
	public static void initToFriend(Activity activityThis, RosterElementEntity newUser) {

		// A null friend only produces a warning toast; no observer is registered.
		if(newUser == null) {
			WidgetUtils.showToast(activityThis, activityThis.getString(R.string.chat_init_to_friend_data_empty), WidgetUtils.ToastType.WARN);
		} else {

			// Both callbacks log the nickname with a localized string and pass on to fireExtra,
			// which compares user_uid with the uid of the captured newUser.
			RosterElementEntity.setLiveStatusChangeObs(new ObserverProvider.FriendLiveStatusChangeObs(){
				@Override
				public void fireOffline(String nickname, String user_uid) {
					Log.d(TAG, MessageFormat.format(activityThis.getString(R.string.chat_friend_off_line), nickname));
					fireExtra(false, nickname, user_uid);
				}
				@Override
				public void fireOnline(String nickname, String user_uid) {
					Log.d(TAG, MessageFormat.format(activityThis.getString(R.string.chat_friend_on_line), nickname));
					fireExtra(true, nickname, user_uid);
				}
				/**
				 * 此方法用于事件触发的扩展.
				 * @param onlineOffline true表示来自online事件，否则来自offline
				 */
				private void fireExtra(boolean onlineOffline, String nickname, String user_uid){
					// A null uid is skipped before the equals check.
					if(user_uid != null) {
						if(user_uid.equals(newUser.getUser_uid())) {

						}
					}
				}});
		}
	}

}
