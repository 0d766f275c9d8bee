/*
 * Holds java.util.Observer implementations that turn IM events into UI reactions: a no-op gift
 * handler, a friend online/offline dispatcher, handlers for incoming video and real-time voice
 * requests, and one that opens the chat screen for a sender. The update payload is a String user
 * ID, or a String array for status changes, and each handler casts it without checking its type.
 * Call handlers first read static busy flags (RealTimeVoiceWrapper.isTalkingImpl,
 * VideoActivityNew.isChatting, VoiceCallComeDialog.isBeCalling). They refuse a new call with a
 * dialog or toast when one of those is set, and otherwise open call UI only for friends marked
 * online.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.IRealTimeVoiceWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.RealTimeVoiceWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VideoActivityNew;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VoiceCallComeDialog;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

public class ObserverProvider
{
	/**
	 * 收到礼物时的通用UI观察者（当前不做任何处理）。
	 */
	public static class ReceivedGiftObserverForCommonUI implements Observer
	{
		private Activity activity = null;

		public ReceivedGiftObserverForCommonUI(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void update(Observable observable, Object data)
		{
		}
	}

	/**
	 * 好友活体状态变动时的观察者实现类，子类可重写fireOnline/fireOffline来更新ui状态。
	 */
	public static class FriendLiveStatusChangeObs implements Observer
	{
		public FriendLiveStatusChangeObs()
		{
		}

		@Override
		public void update(Observable observable, Object data)
		{
			if(data != null)
			{
				// The payload is read as index 0 = friend UID, 1 = status flag and 2 = a time
				// string passed through unchanged, so it must have at least three elements. A flag
				// other than "1" or "0" is ignored. For example {"1001","1","…"} calls
				// fireOnline("1001", "…").
				String[] dates = (String[])data;

				//* 好友变为”上线“状态
				if("1".equals(dates[1]))
					fireOnline(dates[0], dates[2]);
				//* 好友变为”下线“状态
				else if("0".equals(dates[1]))
					fireOffline(dates[0], dates[2]);
			}
		}

		/**
		 * Default hooks do nothing; subclasses override them to update their own UI.
		 */
		public void fireOnline(String friendUid, String onlineSince)
		{
		}

		public void fireOffline(String friendUid, String offlineAt)
		{
		}
	}

	/**
	 * 视频聊天请求观察者实现类。
	 */
	public static class ViodeoChatRequestObserver implements Observer
	{
		private static final String TAG = ViodeoChatRequestObserver.class.getSimpleName();

		private Activity activity = null;

		public ViodeoChatRequestObserver(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void update(Observable observable, Object data)
		{
			// The friend lookup may return null for a UID not in the roster; the prompts then drop
			// the nickname, and the call screen is not opened.
			String A_UID = (String)data;

			RosterElementEntity e = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(A_UID);

			System.out.println(">>>>Integer.parseInt(A_UID)=" + Integer.parseInt(A_UID));

			//## 如果此时正在实时语音聊天，则提示用户无法同时进行多种聊天
			if (RealTimeVoiceWrapper.isTalkingImpl())
			{
				MainDialog.Builder builder = new MainDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.general_prompt));
				// The resource string is formatted with the nickname plus a trailing space, or
				// with an empty string when the caller has no roster entry.
				builder.setMessage(MessageFormat.format(activity.getString(R.string.video_chat_request_at_real_time_chating), e != null ? e.getNickname() + " " : ""));
				builder.setPositiveButton(activity.getString(R.string.general_got_it)
						, null);
				builder.build().ifPresent(MainDialog::show);
			}
			//## 如果此时正在视频聊天，则提示用户无法同时进行多种聊天
			else if (VideoActivityNew.isChatting())
			{
				MainDialog.Builder builder = new MainDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.general_prompt));
				builder.setMessage(MessageFormat.format(activity.getString(R.string.video_chat_request_at_video_chating), e != null ? e.getNickname() + " " : ""));
				builder.setPositiveButton(activity.getString(R.string.general_got_it), null);
				builder.build().ifPresent(MainDialog::show);
			} else {

				// Only a roster friend currently flagged online gets the incoming video screen;
				// anyone else is just logged and the request goes no further.
				if (e != null && e.isOnline()) {

					Log.i(TAG, "！接收到的视频请求用户的UID是：" + A_UID + ",user_id=" + e.getUser_uid());

					Intent in = IntentFactory.createVideoCallComeIntent(activity, e.getUser_uid());
					activity.startActivity(in);
				}
				else {
					Log.w(TAG, "！！！！！！！！！接收到的视频请求用户的UID是：" + A_UID + "，但他现在不在线，视频聊天取消！");
				}
			}
		}

	}

	/**
	 * 正在语音聊天期间如果接收到了聊天消息，但当时的用户所在界面并不是聊天界面，
	 * 那么此时就要通知用户在新接收到的消息是谁的，以便用户知道后点击跳转进去聊天界面。
	 * 此通知观察者就是准备做这个事的。
	 */
	public static class RealTimeVoiceChatRequestForNotIntChatUIObserver implements Observer
	{
		private Activity activity = null;
		
		public RealTimeVoiceChatRequestForNotIntChatUIObserver(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void update(Observable observable, Object data)
		{
			String A_UID = (String)data;
			
			// Without an activity there is no context to build the Intent from, so the event is
			// dropped.
			if(this.activity != null)
			{
				//* 利用进入聊天的Intent来进行用户友好性提示
				IntentFactory.createChatIntent(activity, A_UID, true, System.currentTimeMillis()).navigation();
			}
		}
	}


	/**
	 * 实时语音聊天请求观察者实现类。
	 */
	public static class RealTimeVoiceChatRequestObserver implements Observer
	{
		private static final String TAG = RealTimeVoiceChatRequestObserver.class.getSimpleName();
		
		private Activity activity = null;
		/**
		 * Wrapper that starts and stops the local voice session when the user accepts or when
		 * sending fails; it may be null, and the busy check allows for that.
		 */
		private IRealTimeVoiceWrapper realTimeVoiceWrapper = null;
		/**
		 * Panel holding the voice-call controls; the dialog callbacks below show and hide it.
		 */
		private ViewGroup layoutOfRealTimeVoiceOpr = null;
		
		public RealTimeVoiceChatRequestObserver(Activity activity, ViewGroup layoutOfRealTimeVoiceOpr
				, IRealTimeVoiceWrapper realTimeVoiceWrapper)
		{
			this.activity = activity;
			this.layoutOfRealTimeVoiceOpr = layoutOfRealTimeVoiceOpr;
			this.realTimeVoiceWrapper = realTimeVoiceWrapper;
		}

		@Override
		public void update(Observable observable, Object data)
		{
			// A null activity means no dialog or toast can be shown, so the request is ignored.
			if(this.activity == null)
				return;
			
			//## 如果当前正在被呼叫中，则提示用户
			if(VoiceCallComeDialog.isBeCalling())
			{
				WidgetUtils.showToast(this.activity
						, activity.getString(R.string.real_time_chat_be_request_from_notification_duplicate_be_calling)
						, WidgetUtils.ToastType.WARN);
			}
			else
			{	
				String A_UID = (String)data;
				
				//## 从观察者的设计思想来说，Observer里不应涉及UI交互。但这么做比发个Handle或Event给
				//## UI再去UI里处理的做法更简洁
				RosterElementEntity e = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(A_UID);
				
				//## 如果此时正在实时语音聊天，则提示用户无法同时进行多种聊天
				if(realTimeVoiceWrapper != null && realTimeVoiceWrapper.isTalking())
				{
					MainDialog.Builder builder = new MainDialog.Builder(activity);
					builder.setTitle(activity.getString(R.string.general_prompt));
					builder.setMessage(MessageFormat.format(activity.getString(R.string.real_time_chat_request_at_real_time_voice_chating), e != null ? e.getNickname()+" " : ""));
					builder.setPositiveButton(activity.getString(R.string.general_got_it), null);
					builder.build().ifPresent(MainDialog::show);
				}
				else
				{
					System.out.println(">>>>Integer.parseInt(A_UID)="+Integer.parseInt(A_UID));
				
					if(e!= null && e.isOnline())
					{
						// 可以继续执行
						Log.i(TAG, "！接收到的视频请求用户的UID是："+A_UID+",user_id="+e.getUser_uid());
		                // Callback order on accept: fireAcceptPreExtra starts the voice session
		                // with the caller's UID, then fireAcceptExtra shows the control panel. If
		                // sending the accept fails, the session is stopped without a confirmation
		                // prompt and the panel is hidden again.
		                new VoiceCallComeDialog(activity, A_UID)
		    			{
		    				@Override
							public void fireAcceptAndSendMesageButErrorExtra()
		    				{
		    					super.fireAcceptAndSendMesageButErrorExtra();
		    					
		    					realTimeVoiceWrapper.stopNoConfirm(false);
		    					layoutOfRealTimeVoiceOpr.setVisibility(View.GONE);
		    				}

		    				@Override
							public void fireAcceptExtra()
		    				{
		    					// just for extra code when user accept, more for UI code(such as display dialog or other window)
		    					super.fireAcceptExtra();
		    					
		    					layoutOfRealTimeVoiceOpr.setVisibility(View.VISIBLE);
		    				}
		    				
		    				@Override
							public void fireAcceptPreExtra()
		    				{
		    					super.fireAcceptPreExtra();
		    					
		    					realTimeVoiceWrapper.start(false, A_UID, -1);
		    				}

		    				@Override
							public void fireRejectExtra()
		    				{
		    					super.fireRejectExtra();
		    				}
		    			}.show();
					}
					else
					{
						Log.w(TAG, "！接收到的实时语音聊天请求用户的UID是："+A_UID+"，但他现在不在线，实时语音聊天取消！");
					}
				}
			}
		}
	}
}
