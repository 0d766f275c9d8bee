/*
 * Runs a one-to-one voice call through the P2P controller and shows its in-chat control strip.
 * start passes the ids to the controller (d when answering, f when calling out); if that returns
 * 0, start sets the static talking flag, shows the strip, starts the timer and hands itself to the
 * controller's e. Events reach onReceiveEvent, are wrapped into Messages and handled on the
 * handler's thread. stop asks the user first, stopNoConfirm does not, and both end in stopImpl,
 * which undoes what start set up.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vc.core.P2PController;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.TimerViewWrapper;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;

import java.text.MessageFormat;

import unnamed.NetworkUtils;
import unnamed.VVConstants;
import com.blankj.utilcode.util.StringUtils;
import com.vc.core.LoginEventListener;
import com.vc.core.ReceiveEventListener;

/**
 * 基于音视频P2P Sdk实现的实时语音通话UI、逻辑处理封装类.
 * 
 * @see IRealTimeVoiceWrapper
 *
 */
public class RealTimeVoiceWrapper extends VoiceAloneProvider implements ReceiveEventListener, IRealTimeVoiceWrapper
{
	private static final String TAG = RealTimeVoiceWrapper.class.getSimpleName();
	
	// 当前语音聊天类型
	private int chatType = 1;
	// 当前”语音交谈“的对方ID
	private long toAccount;
	
	private TextView viewTimer = null;
	private ViewGroup layoutOfRealTimeVoiceOpr = null;
	private Button btnEndRealTimeVoice = null;
	private TimerViewWrapper timerViewWrapper = null;

	private boolean mReceive;
	
	// 当前语音聊天正在进行中吗？
	private static boolean talking = false;

	// 音视频P2P库提供的回调：LoginEventListener的接口实现类
	private LoginEventImpl loginEventImpl = null;
 
	/**
	 * initViews must run before initListeners, which attaches a click handler to the button
	 * initViews looks up. The views come from parentActivity's current layout, so that layout must
	 * already contain them.
	 */
	public RealTimeVoiceWrapper(Activity pActivity)
	{
		super(pActivity);
		
		this.loginEventImpl = new LoginEventImpl();
		
		initViews();
		initListeners();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this wrapper, and the cases below run there. A missing fromAccount reads as 0.
	 */
	private Handler handler = new Handler() 
    { 
        public void handleMessage(Message msg) 
        {
			Log.d(TAG, "handler.handleMessage|current thread=" +Thread.currentThread());

        	// 解出对方ID，这是点对点呼叫中用于区分user的唯一标识
			long fid = msg.getData().getLong("fromAccount", 0);

        	switch (msg.what) 
        	{
        		// Reached on the calling side once the other side accepts: audio starts only now,
        		// whereas the answering side starts it inside start. The two flags set in start
        		// are cleared here.
        		case 8: // 对方接受了呼叫请求
        		{
					audioStart();

					myController.waitingForAnswer = false;
					myController.calling = false;

					Log.d(TAG, "DEBUG："+fid+"接受了请求，语音通话中...");

					break;
        		}
        		case -2:	// P2P连接失败
        		{
					Log.d(TAG, "DEBUG: 与对方p2p连接失败!");
					break;
        		}
        		case  20: 	// P2P连接成功
        		{
					Log.d(TAG, "Promt: P2P is ok, enjoy it.");
					break;
        		}
        		// The other side ended the call, so stopImpl gets false and no close is sent back;
        		// if fid is not in the friend list, the toast shows no name.
        		case  18: 	// 呼叫结束
	        	{
					RosterElementEntity friendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(fid+"");
					WidgetUtils.showToast(parentActivity, MessageFormat.format(parentActivity.getString(R.string.real_time_chat_has_been_end), friendInfo != null?friendInfo.getNickname()+" ":""), WidgetUtils.ToastType.INFO);
					stopImpl(false);
					break;
        		}
        		case  29: 	// 用户已经切换为语音
	        	{
					Log.d(TAG, fid+"已切换到语音通话！");
					break;
        		}
        		default:
        			break;
        	} 
        } 
    }; 
	
	/**
	 * Goes through stop(true), so the user must confirm and the close is sent to the other side.
	 */
	private void initListeners()
	{
		this.btnEndRealTimeVoice.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				stop(true);
			}
		});
	}

	private void initViews()
	{
		this.viewTimer = (TextView)parentActivity.findViewById(R.id.chatting_list_view_realtime_voice_timerView);
		this.layoutOfRealTimeVoiceOpr = (ViewGroup)parentActivity.findViewById(R.id.chatting_list_view_realtime_voice_opr_sublayout);
		this.btnEndRealTimeVoice = (Button)parentActivity.findViewById(R.id.chatting_list_view_realtime_voice_endBtn);
		
		this.timerViewWrapper = new TimerViewWrapper(parentActivity)
		{
			@Override
			public void timerChanged(String pNewTimerValue)
			{
				viewTimer.setText(pNewTimerValue);
			}
		};
	}
	
	/**
	 * talking is static, so every instance shares it; isTalking and both stop paths read it.
	 */
	public static boolean isTalkingImpl()
	{
		return talking;
	}
	
	/**
	 * Reverses start: hides the strip, passes null to g where start passed loginEventImpl,
	 * optionally calls a with the own and peer ids, and passes this to l where start passed it to
	 * e. Only then does it call release, clear talking and stop the timer.
	 */
	private void stopImpl(boolean sendCloseAction)
	{
		Log.d(TAG, "RealTimeVoiceWrapper.stop begin");
		
		// 隐藏语音聊天”操作UI
		this.layoutOfRealTimeVoiceOpr.setVisibility(View.GONE);
		
		// 取消P2P库“登陆”回调
		P2PController.b().g(null);

		// 发送关闭
		if(sendCloseAction)
		{
			VVP2PProvider.getInstance(parentActivity).getP2PController().a(VVConstants.account, toAccount, 1);
		}

		if(VVP2PProvider.getInstance(parentActivity).getP2PController() != null)
		{
			// 取消监听
			VVP2PProvider.getInstance(parentActivity).getP2PController().l(this);
		}

		// 关闭语音呼叫
		release();

		talking = false;
		timerViewWrapper.stop();
		
		Log.d(TAG, "RealTimeVoiceWrapper.stop end");
	}

	@Override
	public ViewGroup getLayoutOfRealTimeVoiceOpr()
	{
		return this.layoutOfRealTimeVoiceOpr;
	}

	@Override
	public boolean isTalking()
	{
		return isTalkingImpl();
	}

	/**
	 * Copies the event code, sender id and detail bytes into a Message, so that handling moves
	 * onto the handler's thread.
	 */
	@Override
	public void onReceiveEvent(int what, long who, byte[] detail)
	{
		Message m = new Message();
		m.what = what;
		Bundle b =new Bundle();
		b.putLong("fromAccount", who);
		b.putByteArray("detail", detail);
		m.setData(b);
		
		handler.sendMessage(m);
	} 
	
	/**
	 * Long.parseLong throws NumberFormatException for a non-numeric id before any controller call
	 * is made. A non-zero ret only leads to release(): talking stays false and no strip, timer or
	 * listener is set up, so both stop methods then do nothing.
	 */
	@Override
	public void start(boolean pReceive, String pToUserID, int pChatType)
	{
		this.mReceive = pReceive;
		this.toAccount = Long.parseLong(pToUserID);
		
		// 初始化语音对讲库
		init();

		int ret;
	
		if(pReceive)
		{
			// On the answering side, audio starts right after d and before ret is checked; a false
			// result from audioStart only shows a toast.
			ret = VVP2PProvider.getInstance(parentActivity).getP2PController().d(VVConstants.account, toAccount, NetworkUtils.getNetworkType(parentActivity), chatType,0);
			boolean ok = audioStart();
			if (!ok) Toast.makeText(parentActivity, "audioStart fail!", Toast.LENGTH_LONG).show();
		}
		else
		{
			ret = VVP2PProvider.getInstance(parentActivity).getP2PController().f(VVConstants.account, toAccount, NetworkUtils.getNetworkType(parentActivity), chatType);

			myController.waitingForAnswer = true;
			myController.calling = true;

		}
		
		if(ret != 0)
		{
			Log.e(TAG,"Request or receive fail,errorCode="+ret);
			Log.e(TAG, "action fail, chatType=" + chatType);
			
			// 呼叫失败直接关闭
			this.release();
		}
		else
		{
			talking = true;

			// 显示语音聊天”操作UI
			this.layoutOfRealTimeVoiceOpr.setVisibility(View.VISIBLE);
			
			// 开始计时器的显示
			this.timerViewWrapper.start();
			
			// 注册“登陆”回调
			P2PController.b().g(this.loginEventImpl);

			VVP2PProvider.getInstance(parentActivity).getP2PController().e(this);
		}
	}

	/**
	 * Does nothing unless a call is on. Yes runs stopNoConfirm with the same flag; No has a null
	 * listener, so the dialog just closes. The dialog is shown only if build() returns one.
	 */
	@Override
	public void stop(boolean needSendCloseAction)
	{
		if(isTalking())
		{
			MainDialog.Builder builder = new MainDialog.Builder(parentActivity);
			builder.setTitle(parentActivity.getString(R.string.general_prompt));
			builder.setMessage(parentActivity.getString(R.string.real_time_chat_end_chatting));
			builder.setPositiveButton(StringUtils.getString(R.string.general_yes),
                    new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
            	{
                	stopNoConfirm(needSendCloseAction);

                	dialog.dismiss();
                }
            });

			builder.setNeutralButton(parentActivity.getString(R.string.general_no),
                    null);

			builder.build().ifPresent(dialog -> dialog.show());
		}
	}

	@Override
	public void stopNoConfirm(boolean needSendCloseAction)
	{
		if(isTalking())
		{
			stopImpl(needSendCloseAction);
		}
	}
	
	/**
	 * Passed to g by start; on success it stores the new id in VVConstants.account, which later
	 * calls pass as the own account.
	 */
	public class LoginEventImpl implements LoginEventListener
	{
		private LoginEventImpl()
		{
		}

		@Override
		public void onLoginSucc(long accountId, byte[] detail)
		{
			Log.i(TAG, "【VV1_for_RealtimeVoice】上报服务器成功（后台登陆重试）.");
			VVConstants.account = accountId;
			
			if(isTalkingImpl())
			{
				// 检查网络状态
				NetworkUtils.isNetworkAvailable(parentActivity);
			}
		}
		
		@Override
		public void onLoginFail(long accountId, byte[] data)
		{
			Log.e(TAG, "【VV1_for_RealtimeVoice】上报服务器失败（后台登陆重试）!");
		}
	}
}
