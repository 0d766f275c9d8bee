/*
 * Builds, serializes and sends group chat messages, and parses group packets from the server with
 * Gson. Each public send method picks a numeric message type and wraps the caller's observer,
 * sometimes storing the outgoing message locally first. It then calls sendMessageAsync, or the
 * private recall variant. These methods check group membership on the calling thread and send on
 * an AsyncTask worker through sendChatMessage. That call chain builds a MsgBody4Group carrying the
 * current user's id and name, turns it into JSON and passes it to SendDataHelper. On the UI thread
 * a result of 0 runs the success observer and may add a local alarm entry; any other code shows an
 * error toast.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.x52im.rainbowchat.im.dto.CMDBody4MyselfBeInvitedGroupResponse;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomOneNextObserver;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.dto.SystemInfoEntity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.network.im.SendDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import java.util.Observable;
import java.util.Observer;

import kotlin.Triple;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import unnamed.AppContext;
import com.blankj.utilcode.util.GsonUtils;

/**
 * 群聊消息的异步发送工具类。
 */
public class GMessageHelper
{
	private static final String TAG = "GMessageHelper";

	/**
	 * 群聊消息对象构造函数。
	 *
	 * @param context 上下文对象
	 * @param messageType 消息类型
	 * @param gid 群id
	 * @param realMessage 消息内容
	 * @param fingerPrint 消息指纹
	 */
	private static MsgBody4Group constructGroupChatMsgBodyForSend(Context context,
			int messageType, String gid, String realMessage, String fingerPrint) {
		// The sender id and name come from UserInfoData at call time, so the body always names the
		// logged-in user as sender.
		return MsgBody4Group.constructGroupChatMsgBody(
				messageType,
				UserInfoData.getUserId(),
				UserInfoData.getUserName(),
				gid,
				realMessage,
				fingerPrint);
	}

	/**
	 * 解析MsgBody4Group实例。
	 *
	 * <p>因服务端发送过来的包是标准格式的json，因而可以直接转成MsgBody4Group实体对象。</p>
	 */
	public static MsgBody4Group parseGroupChatMsg_SERVER$TO$B_Message(String json)
	{
		// 打印收到的完整消息内容
		System.out.println("!!!!!!收到服务端发过来的群聊聊天信息："+json);
		// The server's JSON maps straight onto MsgBody4Group. The raw text is printed to stdout
		// before parsing.
		return new Gson().fromJson(json, MsgBody4Group.class);
	}

	/**
	 * 解析CMDBody4GroupNameChangedNotification实例，此实例服务于群名称修改结果通知的场景。
	 *
	 * @param json 服务端发来的json内容
	 */
	public static CMDBody4GroupNameChangedNotification parseResponse4GroupSysCMD4GroupNameChanged(String json)
	{
		// 打印收到的完整消息内容
		System.out.println("!!!!!!收到服务端发过来的群聊指令gname_changed："+json);
		return new Gson().fromJson(json, CMDBody4GroupNameChangedNotification.class);
	}

	/**
	 * 解析CMDBody4MyselfBeInvitedGroupResponse实例，此实例服务于"被邀请入群成功后通知本地用户"的场景。
	 *
	 * @param json 服务端发来的json内容
	 */
	public static CMDBody4MyselfBeInvitedGroupResponse parseResponse4GroupSysCMD4MyselfBeInvited(String json)
	{
		// 打印收到的完整消息内容
		System.out.println("!!!!!!收到服务端发过来的群聊指令be_invited："+json);
		return new Gson().fromJson(json, CMDBody4MyselfBeInvitedGroupResponse.class);
	}

	/**
	 * 构造群聊消息体并同步发送。
	 */
	private static int sendBBSChatMsg_A$TO$SERVER_Message(Context context, int messageType
			, String gid, String realMessage, boolean saveToLocalDB, String fingerPrint)
	{
		// 构造消息内容
		final MsgBody4Group mb = constructGroupChatMsgBodyForSend(context
				, messageType , gid, realMessage, fingerPrint);

		// Delegates to the overload that takes a built body; that overload serializes it with Gson
		// and sends with bridge value 44.
		return sendBBSChatMsg_A$TO$SERVER_Message(context, mb, saveToLocalDB, fingerPrint);
	}

	/**
	 * <p>发送一条群聊天信息的网络接收体（C->S）。</p>
	 * 注意：确保本方法在异步线程中被调用。
	 *
	 * @param context 上下文对象
	 * @param to_user_id 消息的接收者ID（此值实际上是群ID）
	 * @param realMessage 消息内容
	 * @return 返回0表示客户端已成功发出网络消息，否则是客户端的错误码
	 */
	private static int sendChatMessage(Context context, int messageType, String to_user_id, String
			realMessage, String fingerPrint) {
		// 普通的发聊天消息
		return sendBBSChatMsg_A$TO$SERVER_Message(
				context
				, messageType
				, to_user_id
				, realMessage
				, true
				, fingerPrint);
	}

	/**
	 * The contact is sent as type 7, with its Gson JSON as content. On success it is stored
	 * locally before the caller is notified.
	 */
	public static void sendContactMessageAsync(final Activity activity, final String toGid,
			final ContactMeta content, final Observer sucessObsExtra)
	{
		// One fingerprint is made before sending, so the packet and the stored outgoing entity
		// share the same id.
		final String fingerPring = Protocal.genFingerPrint();

		Observer o = new Observer() {
			@Override
			public void update(Observable observable, Object o)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt
						.createChatMsgEntity_OUTGO_CONTACT(content, fingerPring));

				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		sendMessageAsync(activity, toGid, 7,
				new Gson().toJson(content), fingerPring, o);
	}

	public static void sendFileMessageAsync(final Activity activity, final String toGid,
			FileMeta content, final String fingerPring, final Observer sucessObsExtra)
	{
		// For file messages the observer only forwards success; nothing is stored locally here,
		// and the fingerprint comes from the caller.
		Observer o = new Observer() {
			@Override
			public void update(Observable observable, Object o)
			{
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		sendMessageAsync(activity, toGid, 5,
				new Gson().toJson(content), fingerPring, o);
	}

	/**
	 * @param sucessObsExtra 发送成功后的回调
	 */
	public static void sendImageMessageAsync(final Activity activity, final String toGid
			, final String message, String fingerPring, final Observer sucessObsExtra) {
		// Image messages use type 1 and send the caller's string unchanged, with the caller's
		// fingerprint.
		sendMessageAsync(activity, toGid, 1,
				message, fingerPring, new Observer() {

					@Override
					public void update(Observable observable, Object arg1)
					{
						if(sucessObsExtra != null) {
							sucessObsExtra.update(null, null);
						}
					}
				});
	}

	/**
	 * @param sucessObsExtra 发送成功后的回调
	 */
	public static void sendLocationMessageAsync(final Activity activity, final String toGid,
			final LocationMeta content, final Observer sucessObsExtra)
	{
		// As with contacts, one fingerprint serves both the type 8 packet and the locally stored
		// location entity.
		final String fingerPring = Protocal.genFingerPrint();

		Observer o = new Observer() {
			@Override
			public void update(Observable observable, Object o)
			{
				// 更新UI
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt
						.createChatMsgEntity_OUTGO_LOCATION(content, fingerPring));

				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		sendMessageAsync(activity, toGid, 8,
				new Gson().toJson(content), fingerPring, o);
	}

	/**
	 * 发送指定的消息数据。
	 * 注意本方法一般在异步线程中被调用、因为一定要在网络连接正常时才能成功发送。
	 */
	private static int sendMessage(Context context, String content, boolean
			saveToLocalDB, String fingerPring, int bridge)
	{
		// Every group send goes through this single call; saveToLocalDB is always true along the
		// sendChatMessage path.
		return SendDataHelper.sendMessageImpl(context, "0", content, saveToLocalDB, fingerPring, bridge);
	}

	/**
	 * 发送消息的逻辑都在此方法中。
	 * 此方法使用异步的方式将网络发送工作放到非UI线程当中去，
	 * 这样可以有效避免界面卡顿或卡死的情况发生。
	 *
	 * @param activity 所在界面
	 * @param toGid 群id
	 * @param sucessObsExtra 发送成功后的回调
	 */
	private static void sendMessageAsync(final Activity activity, final String toGid
			, final int messageType, final String message, String fingerPrint, final Observer sucessObsExtra) {
		// A null or empty message returns at once: nothing is sent, no toast is shown and the
		// observer never runs.
		if (message != null && message.length() > 0) {
			// 发送前先检查一下，是否不能发消息了
			GroupEntity currentChattingGe = Const.getIMClientManager()
					.getGroupsProvider().getGroupInfoByGid(toGid);
			// Outside the world chat, a group missing from the local groups provider means the
			// user has left it, so a warning toast is shown and nothing is sent.
			if (!GroupEntity.isWorldChat(toGid) && currentChattingGe == null) {
				WidgetUtils.showToastLong(activity
						, "您已不在该群组中，无法发送消息哦！", WidgetUtils.ToastType.WARN);
				return;
			}

			// doInBackground runs on a worker thread and onPostExecute on the UI thread, so
			// observers and toasts run on the UI thread.
			new AsyncTask<Object, Integer, Integer>() {
				private Observer sucessObs = null;

				@Override
				public Integer doInBackground(Object... params) {
					// The observer arrives as the single execute argument; params[0] can still be
					// null when the caller passed none.
					if (params != null)
						sucessObs = (Observer) params[0];

					// Returns 0 when the client has sent the packet; any other value is a client
					// error code handled in onPostExecute.
					return sendChatMessage(activity, messageType, toGid, message, fingerPrint);
				}

				@Override
				public void onPostExecute(Integer returnValue) {
					// The success observer runs before the alarm entry is added, so wrapper
					// observers store the outgoing message first.
					if (returnValue == 0) {
						if(sucessObs != null)
							sucessObs.update(null, null);

						// The world chat is skipped. This is also the only case where
						// currentChattingGe can be null after the earlier check.
						if(!GroupEntity.isWorldChat(toGid)) {
							// 消息发送成功后，将此消息插入要显示的“消息通知”数据集中
							AlarmsProvider.addAGroupChatMsgAlarmForLocal(activity,
									messageType, toGid, currentChattingGe.getG_name(),
									AitUtils.AitDataParser.parser(QuoteView.getRealMessage(message))
											.toString());
						}
					} else {
						// On failure only a log line and a toast are produced; the observer is not
						// called and nothing is stored.
						Log.e(TAG, "网络发送数据失败，错误码：code=" + returnValue);
						WidgetUtils.showToast(activity,
								activity.getString(R.string.chat_message_send_error),
								WidgetUtils.ToastType.ERROR);
					}
				}
			}.execute(sucessObsExtra);
		}
	}

	/**
	 * The same shape as sendMessageAsync, but there is no Activity, so AppContext serves for
	 * toasts and sending.
	 */
	private static void sendRecallMessageAsync(final int messageType, final String toGid
			, final String message, final String fingerPring, final boolean updataAlarm, final Observer sucessObsExtra) {
		if (message != null && message.length() > 0) {
			// 发送前先检查一下，是否不能发消息了
			GroupEntity currentChattingGe = Const.getIMClientManager()
					.getGroupsProvider().getGroupInfoByGid(toGid);
			if (!GroupEntity.isWorldChat(toGid) && currentChattingGe == null) {
				WidgetUtils.showToastLong(AppContext.getContext()
						, "您已不在该群组中，无法发送消息哦！", WidgetUtils.ToastType.WARN);
				return;
			}

			new AsyncTask<Object, Integer, Integer>() {
				private Observer sucessObs = null;

				@Override
				public Integer doInBackground(Object... params) {
					if (params != null)
						sucessObs = (Observer) params[0];
					// The recall is wrapped in a SystemInfoEntity of type "recall", holding the
					// recalled message's content and fingerprint. It is serialized with GsonUtils
					// and becomes the message text.
					SystemInfoEntity systemInfoEntity = new SystemInfoEntity();
					systemInfoEntity.setType("recall");
					SystemInfoEntity.Recall recall = new SystemInfoEntity.Recall();
					recall.setContent(message);
					recall.setFingerPrint(fingerPring);
					systemInfoEntity.setRecall(recall);

					// The packet gets a fresh fingerprint, while the recalled message's
					// fingerprint travels inside the payload.
					return sendChatMessage(AppContext.getContext(), messageType, toGid,
							GsonUtils.toJson(systemInfoEntity), Protocal.genFingerPrint());
				}

				@Override
				public void onPostExecute(Integer returnValue) {
					if (returnValue == 0) {
						// The alarm is added only when updataAlarm is set and the group is known
						// locally. It is added from the async user-data callback, so it can arrive
						// after the success observer below has run.
						if (updataAlarm && currentChattingGe != null) {
							// 撤回成功后，将撤回提示插入要显示的“消息通知”数据集中
							ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(toGid)
									.subscribe(new CustomOneNextObserver<Triple<String, String, Bitmap>>(){
								@Override
								public void onNext(Triple<String, String, Bitmap> o) {
									super.onNext(o);
									// The alarm entry uses type 0 and the fixed text 你撤回了一条消息,
									// passed through QuoteView.getRealMessage.
									AlarmsProvider.addAGroupChatMsgAlarmForLocal(AppContext.getContext(),
											0, toGid,
											currentChattingGe.getG_name(),
											QuoteView.getRealMessage("你撤回了一条消息"));
								}
							});
						}
						if(sucessObs != null)
							sucessObs.update(null, null);
					} else {
						Log.e(TAG, "网络发送数据失败，错误码：code=" + returnValue);
						WidgetUtils.showToast(AppContext.getContext(),
								AppContext.getContext().getString(R.string.chat_message_send_error),
								WidgetUtils.ToastType.ERROR);
					}
				}
			}.execute(sucessObsExtra);
		}
	}

	/**
	 * 发送一条 群聊 纯 文本消息。注意：本方法是异步的。
	 *
	 * @param message 发送的消息
	 * @param sucessObsExtra 发送成功后的回调
	 */
	public static void sendPlainTextMessageAsync(final Activity activity, final String toGid
			, final String message, final Observer sucessObsExtra)
	{
		// One fingerprint serves both the type 0 packet and the stored text entity, so later
		// replace and recall lookups match.
		String fingerPrint = Protocal.genFingerPrint();
		Log.d(TAG, fingerPrint);
		final String fingerPring = fingerPrint;
		sendMessageAsync(activity, toGid, 0, message, fingerPrint, new Observer() {
			@Override
			public void update(Observable observable, Object arg1)
			{
				// 更新UI
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt
						.createChatMsgEntity_OUTGO_TEXT(message, fingerPring));

				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		});
	}

	/**
	 * 发送一条 群聊 撤回 消息。注意：本方法是异步的。
	 *
	 * @param message 撤回的消息内容
	 * @param fingerPring 被撤回消息的指纹
	 * @param sucessObsExtra 发送成功后的回调
	 */
	public static void sendRecallMessageAsync(final String gid,
			final String message, final Message replaceChattingMessage,
			final String fingerPring, final boolean updataAlarm, final Observer sucessObsExtra)
	{
		// Recalls are sent as type 90 through the private variant, unlike sendRevokeMessageAsync,
		// which sends type 91 through the shared path.
		sendRecallMessageAsync(90, gid, message, fingerPring, updataAlarm, new Observer() {
			@Override
			public void update(Observable observable, Object arg1)
			{
				// 消息发送成功，更新UI
				Const.getIMClientManager().getGroupsMessagesProvider()
						.replaceGroupChattingMessage(fingerPring, gid, replaceChattingMessage, true);

				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		});
	}

	/**
	 * 发送一条 群聊 撤回通知消息。注意：本方法是异步的。
	 *
	 * @param fingerPrint 消息id
	 * @param toGid 群id
	 * @param content 撤回内容
	 * @param sucessObsExtra 发送成功后的回调
	 */
	public static void sendRevokeMessageAsync(Activity activity
			, final String fingerPrint, String toGid, RevokedMeta content, final Observer sucessObsExtra)
	{
		Observer o = new Observer() {
			@Override
			public void update(Observable observable, Object o)
			{
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		// Type 91 is the type that GChatDataHelper treats as a revoke on receipt. The caller's
		// fingerprint and the Gson JSON of the RevokedMeta are sent unchanged.
		sendMessageAsync(activity, toGid, 91, new Gson().toJson(content), fingerPrint, o);
	}

	/**
	 * @param sucessObsExtra 发送成功后的回调
	 */
	public static void sendShortVideoMessageAsync(final Activity activity, final String toGid,
			FileMeta content, final String fingerring, final Observer sucessObsExtra) {
		Observer o = new Observer() {
			@Override
			public void update(Observable observable, Object o)
			{
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		// Short video uses type 6 with the caller's fingerprint; as with files, nothing is stored
		// locally here.
		sendMessageAsync(activity, toGid, 6,
				new Gson().toJson(content), fingerring, o);
	}

	/**
	 * 发送一条 群聊 语音消息。注意：本方法是异步的。
	 *
	 * @param message 要发送的消息内容
	 * @param sucessObsExtra 发送成功后的回调（可为null）
	 */
	public static void sendVoiceMessageAsync(Activity activity, final String toGid,
			String message, String fingerring, final Observer sucessObsExtra)
	{
		// Voice uses type 2 and sends the caller's string unchanged; the observer only forwards
		// success.
		sendMessageAsync(activity, toGid, 2, message, fingerring, new Observer() {
			@Override
			public void update(Observable observable, Object arg1)
			{
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		});
	}

	/**
	 * 发送一条群聊信息对象（A->S）。
	 */
	private static int sendBBSChatMsg_A$TO$SERVER_Message(Context context, MsgBody4Group mb
			, boolean saveToLocalDB, String fingerPrint) {
		// 通过统一的公共发送接口方法，将消息发送之
		return sendMessage(context, new Gson().toJson(mb),
				saveToLocalDB, fingerPrint, 44);
	}
}
