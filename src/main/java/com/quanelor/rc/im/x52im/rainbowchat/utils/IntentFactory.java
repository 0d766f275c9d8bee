/*
 * Builds the launch Intents, or router postcards, for the chat app's screens, and reads their
 * values back on the receiving side. Each create method writes its values under fixed string keys,
 * and the matching parse method reads the same keys, so a key changed on one side must be changed
 * on the other. Most parse methods return a raw ArrayList whose positions follow the order of the
 * reads, and callers cast each element by its index. Friend and group chats go through
 * ARouterHelper with their values packed into a Bundle stored under "_bundle_", while the other
 * screens get explicit Intents that name the target Activity class.
 */
package com.quanelor.rc.im.x52im.rainbowchat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.UserRegisterDTO;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.eva.android.shortvideo.ShortVideoRecordActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VideoCallComeActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VideoCallOutActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.TempChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.UserChooseActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.BigFileViewerActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.GetLocationActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.ViewLocationActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.LoginActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.PortalActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.CommonWebActivity2;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo.PhotosViewActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo.PreviewAndUploadActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo.ViewPhotoActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.voice.PVoiceViewActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupInfoActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupMemberActivity;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so calls share no state and can be made in any order.
 */
public class IntentFactory
{
	/**
	 * 创建一个本产Activity启动用的Intent对象，此intent将启动登录界面
	 *
	 * @param context
	 * @return
	 */
	public static Intent createLoginIntent(Context context)
	{
		// The client manager's initMobileIMSDK runs before the Intent is built, so building this
		// Intent has that side effect, which the two-argument overload does not.
		Const.getIMClientManager().initMobileIMSDK();
		Intent intent = new Intent(context, LoginActivity.class);
		return intent;
	}

	/**
	 * 创建一个本产Activity启动用的Intent对象，此intent将启动登录界面并带上指定的登录参数
	 *
	 * @param activity
	 * @param loginUidOrEmail
	 * @param loginPassword
	 * @return
	 */
	public static Intent createLoginIntent(Activity activity, String loginUidOrEmail, String loginPassword)
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		// parseLoginFormIntent reads these two keys back, in this order, as elements 0 and 1.
		intent.putExtra("__loginUidOrEmail__", loginUidOrEmail);
		intent.putExtra("__loginPassword__", loginPassword);
		return intent;
	}

	/**
	 * 解析LoginActivity所需的Intent值。
	 *
	 * @param intentFromCreater
	 * @return 1.String, loginUidOrEmail; 2.String, loginPassword;
	 */
	public static ArrayList parseLoginFormIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		// getSerializableExtra works here because String is Serializable. For an Intent from the
		// one-argument createLoginIntent, both keys are absent and the list holds two nulls.
		returnContainer.add(intentFromCreater.getSerializableExtra("__loginUidOrEmail__"));
		returnContainer.add(intentFromCreater.getSerializableExtra("__loginPassword__"));
		return returnContainer;
	}

	/**
	 * 创建一个本产Activity启动用的Intent对象，此intent将启动门户界面。
	 *
	 * @param context
	 * @return
	 */
	public static Intent createPortalIntent(Context context)
	{
		Intent intent = new Intent(context, PortalActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 启动模式设置成此Activity只要一启动就会清空在它之上的Activity们
		return intent;
	}

	/**
	 * 解析注册成功界面所需的Intent值。
	 *
	 * @param intentFromCreater
	 * @return UserRegisterDTO, 注册信息
	 */
	public static UserRegisterDTO parseRegisterSuccessIntent(Intent intentFromCreater)
	{
		// Returns null when the key is absent. It throws ClassCastException if some other
		// Serializable type was stored under "__UserRegisterDTO__".
		return (UserRegisterDTO) intentFromCreater.getSerializableExtra("__UserRegisterDTO__");
	}

	/**
	 * 解析场景管理界面所需的Intent值。
	 *
	 * @param intentFromCreater
	 * @return String, myCurrentSenceName.
	 */
	public static String parseSceneMgrIntent(Intent intentFromCreater)
	{
		// Returns null when the key is absent.
		return intentFromCreater.getStringExtra("__myCurrentSenceName__");
	}

	/**
	 * 创建一个向好友发起视频通话的Intent对象。
	 *
	 * @param context     页面上下文
	 * @param friend_Uid  对方好友的uid，为null时不放入Intent
	 * @return
	 */
	public static Intent createVideoCallOutIntent(Context context, String friend_Uid)
	{
		Intent intent = new Intent(context, VideoCallOutActivity.class);
		// Because a null uid is not put, the parser returns null both when no uid was passed and
		// when the key was never written.
		if(friend_Uid != null)
			intent.putExtra("__friendUIDForInit__", friend_Uid);
		return intent;
	}

	/**
	 * 解析VideoCallOutActivity所需的Intent值。
	 *
	 * @param intentFromCreater
	 * @return String, friendUIDForInit;
	 */
	public static String parseVideoCallOutIntent(Intent intentFromCreater)
	{
		// VideoCallComeActivity uses the same "__friendUIDForInit__" key, so the out-call and
		// incoming-call parsers read identical data.
		return intentFromCreater.getStringExtra("__friendUIDForInit__");
	}

	/**
	 * 创建一个显示好友视频通话来电界面的Intent对象。
	 *
	 * @param context
	 * @param friendUid 对方好友的uid，为null时不放入Intent
	 * @return
	 */
	public static Intent createVideoCallComeIntent(Context context, String friendUid)
	{
		// Same construction as the out-call Intent; only the target Activity differs.
		Intent intent = new Intent(context, VideoCallComeActivity.class);
		if(friendUid != null)
			intent.putExtra("__friendUIDForInit__", friendUid);
		return intent;
	}

	/**
	 * 解析VideoCallComeActivity所需的Intent值。
	 *
	 * @param intentFromCreater
	 * @return String, friendUIDForInit;
	 */
	public static String parseVideoCallComeIntent(Intent intentFromCreater)
	{
		return intentFromCreater.getStringExtra("__friendUIDForInit__");
	}

	/**
	 * 解析好友聊天界面所需的Intent值。
	 *
	 * @param intentFromCreater 此Intent对象如何创建和示例，可参见本类的<code>createChatIntent(Context, String, boolean, long)</code>方法
	 * @return 1.String, friend_uid_selected; 2.boolean,  startupRealTimeVoiceBeCallingForInit;
	 * 3.long, startupRealTimeVoiceBeCallingTimeForInit; 4.int, index（仅在Intent带有bundle时才有此项）
	 */
	public static ArrayList parseChatIntent(Intent intentFromCreater)
	{
        // Intents routed through createChatIntent carry their values inside this nested Bundle,
        // not as top-level extras.
        Bundle b = intentFromCreater.getBundleExtra("_bundle_");

		ArrayList returnContainer = new ArrayList();
        // With a bundle the list has four elements; without one it has only three, so a caller
        // must check the size before reading index 3. For example, createChatIntent(ctx, "123")
        // yields ["123", false, 0L, -1], because no creator shown puts "__index__" and getInt
        // falls back to -1.
        if(b != null){
            returnContainer.add(b.getString("__selected$friend__"));
            returnContainer.add(b.getBoolean("__startupRealTimeVoiceBeCallingForInit__", false));
            returnContainer.add(b.getLong("__startupRealTimeVoiceBeCallingTimeForInit__", 0));
            returnContainer.add(b.getInt("__index__", -1));
        }
        else{
            // 没有bundle时使用默认的聊天对象
            returnContainer.add("400080");
            returnContainer.add(false);
            returnContainer.add(0l);
        }
		return returnContainer;
	}

	/**
	 * 创建一个GetLocationActivity（即位置选择功能界面）的Intent对象。
	 *
	 * @param context        页面上下文
	 * @return
	 */
	public static Intent createGetLocationActivityIntent(Activity context)
	{
		// No extras are set; the location screen starts with nothing from the caller.
		Intent intent = new Intent(context, GetLocationActivity.class);
		return intent;
	}


	/**
	 * 创建一个带有指定参数的ViewLocationActivity（即位置查看）的Intent对象。
	 *
	 * @param context
	 * @param locationMeta 即待显示的位置对象
	 * @return
	 */
	public static Intent createViewLocationActivityIntent(Context context, LocationMeta locationMeta)
	{
		Intent intent = new Intent(context, ViewLocationActivity.class);
		// parseViewLocationActivityIntent reads this key with getSerializableExtra and returns it
		// as the only list element.
		intent.putExtra("__locationMeta__", locationMeta);
		return intent;
	}

	/**
	 * 创建一个带有指定参数的产品内超链接浏览页面的Intent对象。
	 *
	 * @param context         页面上下文
	 * @param webUrl          网页的url
	 * @param title           网页标题（将显示在标题栏上）
	 * @param isForSafeCenter
	 * @return
	 */
	public static Intent createCommonWebActivity2Intent(Activity context, String webUrl,
			String title, boolean isForSafeCenter)
	{
		Intent intent = new Intent(context, CommonWebActivity2.class);
		intent.putExtra("__url__", webUrl);
		intent.putExtra("__title__", title);
		// parseCommonWeb2Intent reads this flag with getSerializableExtra, so element 2 arrives as
		// a Boolean, and it is null rather than false when the key is missing.
		intent.putExtra("__for_safe__", isForSafeCenter);
		return intent;
	}

	/**
	 * 解析{@link CommonWebActivity2}所需的Intent值。
	 *
	 * @param intentFromCreater .此Intent对象如何创建和示例，可参见本类的<code>createCommonWebActivity2Intent(Activity, String, String, boolean)</code>方法
	 * @return 1.String, url; 2.String, title; 3.Boolean, forSafe;
	 */
	public static ArrayList parseCommonWeb2Intent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		// All three reads use getSerializableExtra, so each absent key becomes a null element
		// instead of a typed default.
		returnContainer.add(intentFromCreater.getSerializableExtra("__url__"));
		returnContainer.add(intentFromCreater.getSerializableExtra("__title__"));
		returnContainer.add(intentFromCreater.getSerializableExtra("__for_safe__"));
		return returnContainer;
	}

	/**
	 * 创建一个带有指定参数的ViewPhotoActivity（即图片查看器）的Intent对象。
	 *
	 * @param context
	 * @param messageNumber
	 * @param imagePath
	 * @param title
	 * @param shareEnable
	 * @param toUid
	 * @param fromUid
	 * @return
	 */
	public static Intent createViewPhotoActivityIntent(Context context,
													   int messageNumber, String imagePath, String title, boolean shareEnable
			, String toUid, String fromUid)
	{
		// The shared delegate takes this flag as a String: true becomes "1" and false becomes "0".
		String shareEnableS = shareEnable ? "1" : "0";

		// All three image builders call the same delegate with -1 in the same two slots. They
		// differ only in the target Activity class and in which trailing String arguments they
		// fill: here the title, the share flag and both uids.
		return com.quanelor.rc.im.eva.android.IntentFactory.createImageViewActivityIntent(context,
				messageNumber, imagePath, ViewPhotoActivity.class
				, -1
				, -1
				, title, shareEnableS, toUid, fromUid, null, null);
	}


	/**
	 * 创建一个带有指定参数的PreviewAndSendActivity（即图片预览并发送）的Intent对象。
	 *
	 * @param context
	 * @param messageNumber
	 * @param imagePath
	 * @param title
	 * @param sendToId
	 * @return
	 */
	public static Intent createPreviewAndSendActivityIntent(Context context,
															int messageNumber, String imagePath, String title, String sendToId)
	{
		// Here the slot after the title carries sendToId, and the remaining four arguments are
		// null.
		return com.quanelor.rc.im.eva.android.IntentFactory.createImageViewActivityIntent(context,
				messageNumber, imagePath, PreviewAndSendActivity.class
				, -1
				, -1
				, title, sendToId, null, null, null, null);
	}

	/**
	 * 创建一个带有指定参数的{@link PreviewAndUploadActivity}（即图片预览并上传）的Intent对象。
	 *
	 * @param context
	 * @param messageNumber
	 * @param imagePath
	 * @param title
	 * @return
	 */
	public static Intent createPreviewAndUploadActivityIntent(Context context,
															  int messageNumber, String imagePath, String title)
	{
		// Only the title is passed; every trailing argument is null.
		return com.quanelor.rc.im.eva.android.IntentFactory.createImageViewActivityIntent(context,
				messageNumber, imagePath, PreviewAndUploadActivity.class
				, -1
				, -1
				, title, null, null, null, null, null);
	}

	/**
	 * 解析好友请求处理界面所需的Intent值。
	 *
	 * @param intentFromCreater
	 * @return 1.FriendInfoEntity, friendInfo;
	 */
	public static ArrayList parseFriendReqProcessIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		// Returns a one-element list whose element is null when "__friendInfo__" is absent.
		// parseFriendInfoIntent reads the same key.
		returnContainer.add(intentFromCreater.getSerializableExtra("__friendInfo__"));
		return returnContainer;
	}

	/**
	 * 解析邀请朋友界面所需的Intent值
	 *
	 * @param intentFromCreater
	 * @return 1.String, sendToMail;
	 */
	public static String parseInviteFriendIntent(Intent intentFromCreater)
	{
		// Returns null when the key is absent.
		return intentFromCreater.getStringExtra("__sendToMail__");
	}

	/**
	 * 创建一个本产Activity启动用的Intent对象，此intent将启动临时聊天界面
	 *
	 * @param context
	 * @param fromUserUid
	 * @param fromUserNickName
	 * @return
	 */
	public static Intent createTempChatIntent(Context context, String fromUserUid, String fromUserNickName)
	{
		// Delegates with a tab index of 0, which is also the parser's default, so the receiver
		// cannot tell an explicit 0 from a missing value.
		return IntentFactory.createTempChatIntent(context, fromUserUid, fromUserNickName, 0);
	}

	/**
	 * 创建一个本产Activity启动用的Intent对象，此intent将启动临时聊天界面
	 *
	 * @param context
	 * @param fromUserUid
	 * @param fromUserNickName
	 * @param fromDiscoverWhichBusinessTabIdx 以"__maxFriend__"为键放入Intent
	 * @return
	 */
	public static Intent createTempChatIntent(Context context, String fromUserUid, String fromUserNickName, int fromDiscoverWhichBusinessTabIdx)
	{
		Intent intent = new Intent(context, TempChattingActivity.class);
		intent.putExtra("__fromUserUid__", fromUserUid);
		intent.putExtra("__fromUserNickName__", fromUserNickName);
		// The tab index is stored under "__maxFriend__", which parseTempChatIntent reads as an
		// int.
		intent.putExtra("__maxFriend__", fromDiscoverWhichBusinessTabIdx);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 启动模式设置成此Activity只要一启动就会清空在它之上的Activity们

		return intent;
	}

	/**
	 * 解析TempChatting所需的Intent值。
	 *
	 * @param intentFromCreater .此Intent对象如何创建和示例，可参见本类的{@link #createTempChatIntent(Context, String, String)}方法
	 * @return 1.String, fromUserUid; 2.String, fromUserNickName; 3.int, maxFriend;
	 */
	public static ArrayList parseTempChatIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		// The uid and nickname come back via getSerializableExtra and are null when missing.
		returnContainer.add(intentFromCreater.getSerializableExtra("__fromUserUid__"));
		returnContainer.add(intentFromCreater.getSerializableExtra("__fromUserNickName__"));
		// Element 2 is an Integer that falls back to 0 when the key is absent.
		returnContainer.add(intentFromCreater.getIntExtra("__maxFriend__", 0));
		return returnContainer;
	}

	/**
	 * 解析ViewLocationActivity所需的Intent值。
	 *
	 * @param intent .此Intent对象如何创建和示例，可参见本类的{@link #createViewLocationActivityIntent(Context, LocationMeta)} 方法
	 * @return 1.LocationMeta, locationMeta;
	 */
	public static ArrayList parseViewLocationActivityIntent(Intent intent)
	{
		ArrayList returnContainer = new ArrayList();
		// One-element list; the LocationMeta element is null if the Intent carries no
		// "__locationMeta__".
		returnContainer.add(intent.getSerializableExtra("__locationMeta__"));
		return returnContainer;
	}

	/**
	 * 创建一个可显示用户选择列表的界面。
	 *
	 * @param context  页面上下文
	 * @param usedFor  参见{@link #parseUserChooseActivityIntent(Intent)}所解析出的第1个元素
	 * @param chatType 当前的聊天类型
	 * @param toId     当前聊天指定的接收人（单聊时为用户的uid；群聊时为群的gid）
	 * @return
	 */
	public static Intent createUserChooseActivityIntent(Context context, int usedFor, String chatType, String toId)
	{
		Intent intent = new Intent(context, UserChooseActivity.class);
		// The three keys are read back in this order by parseUserChooseActivityIntent, as elements
		// 0, 1 and 2.
		intent.putExtra("__usedFor__", usedFor);
		intent.putExtra("__chatType__", chatType);
		intent.putExtra("__toId__", toId);
		return intent;
	}

	/**
	 * 解析{@link UserChooseActivity}所需的Intent值。
	 *
	 * @param usedForValue
	 * @return 1.int, usedFor;2.String, chatType;3.String  toId;
	 */
	public static ArrayList parseUserChooseActivityIntent(Intent usedForValue)
	{
		ArrayList returnContainer = new ArrayList();
		// usedFor defaults to -1 when absent, and the two Strings become null.
		returnContainer.add(usedForValue.getIntExtra("__usedFor__", -1));
		returnContainer.add(usedForValue.getStringExtra("__chatType__"));
		returnContainer.add(usedForValue.getStringExtra("__toId__"));
		return returnContainer;
	}

	/**
	 * 解析带有在线状态和性别的好友信息界面Intent。
	 *
	 * @param intent
	 * @return 1.String, onlineStatus;2.String, male
	 */
	public static ArrayList parseFriendInfoListIntent(Intent intent)
	{
		ArrayList returnContainer = new ArrayList();
		// Both values are read as Serializable, so their runtime types are whatever the creator
		// stored, and each is null for a missing key.
		returnContainer.add(intent.getSerializableExtra("__onlineStatus__"));
		returnContainer.add(intent.getSerializableExtra("__male__"));
		return returnContainer;
	}


	/**
	 * 解析带有好友信息对象的好友信息界面Intent。
	 *
	 * @param intent
	 * @return 1.FriendInfoEntity, friendInfo;
	 */
	public static ArrayList parseFriendInfoIntent(Intent intent)
	{
		ArrayList returnContainer = new ArrayList();
		// Same key as parseFriendReqProcessIntent, so the same creator output can feed either
		// screen.
		returnContainer.add(intent.getSerializableExtra("__friendInfo__"));
		return returnContainer;
	}

	/**
	 * 创建一个将启动短视录制、预览、发送...界面的Intent对象。
	 *
	 * @param context
	 * @return
	 */
	public static Intent createShortVideoRecordActivityIntent(Context context)
	{
		Intent intent = new Intent(context, ShortVideoRecordActivity.class);
		// The directory is looked up from ReceivedShortVideoHelper when the Intent is built, not
		// when the Activity starts.
		intent.putExtra("__saveDir__"
				, ReceivedShortVideoHelper.getReceivedShortVideoSavedDirHasSlash()); // 短视保存到手机的目录
		return intent;
	}

	/**
	 * 创建一个将显示大文件查看和用已安装的其它app打开的Intent对象
	 *
	 * @param context
	 * @param fileName
	 * @param fileDir
	 * @param fileMd5
	 * @param fileLength
	 * @param canDownload
	 * @return
	 */
	public static Intent createBigFileViewerIntent(Context context,
												   String fileName, String fileDir, String fileMd5, long fileLength, boolean canDownload)
	{
		Intent intent = new Intent(context, BigFileViewerActivity.class);
		intent.putExtra("__fileName__", fileName);
		intent.putExtra("__fileDir__", fileDir);
		intent.putExtra("__fileMd5__", fileMd5);
		// The length is stored as a long, so it must be read with getLongExtra. A typed Bundle
		// getter of another type returns its default on a type mismatch.
		intent.putExtra("__fileLength__", fileLength);
		intent.putExtra("__canDownload__", canDownload);
		return intent;
	}

	/**
	 * 解析{@link BigFileViewerActivity}所需的Intent值。
	 *
	 * @param intentFromCreater .此Intent对象如何创建和示例，可参见本类的{@link #createBigFileViewerIntent(Context, String, String, String, long, boolean)}方法
	 * @return 1.String, fileName;2.String, fileDir;3.String, fileMd5;4.long, fileLength;5.boolean, canDownload;
	 */
	public static ArrayList parseBigFileViewerIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		// The three Strings come back via getSerializableExtra and are null when missing; the
		// length defaults to 0 and canDownload to false.
		returnContainer.add(intentFromCreater.getSerializableExtra("__fileName__"));
		returnContainer.add(intentFromCreater.getSerializableExtra("__fileDir__"));
		returnContainer.add(intentFromCreater.getSerializableExtra("__fileMd5__"));
		returnContainer.add(intentFromCreater.getLongExtra("__fileLength__", 0l));
		returnContainer.add(intentFromCreater.getBooleanExtra("__canDownload__", false));
		return returnContainer;
	}

	/**
	 * 解析“帮助”页面所需的Intent值。
	 *
	 * @param intentFromCreater
	 * @return 1.int, finish_action;2.boolean, isJiaocheng;
	 */
	public static ArrayList parseHelpActivityIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		// Unlike the other keys in this class, these two have no surrounding underscores, so a
		// creator must use "finish_action" and "isJiaocheng" exactly; the defaults are -1 and
		// false.
		returnContainer.add(intentFromCreater.getIntExtra("finish_action", -1));
		returnContainer.add(intentFromCreater.getBooleanExtra("isJiaocheng", false));
		return returnContainer;
	}

	/**
	 * 创建一个带有指定参数的路由对象，此对象将启动群聊聊天界面
	 *
	 * @param context
	 * @param gid
	 * @param groupName
	 * @return
	 */
	public static ARouterHelper.PostcardWrapper createGroupChatIntent(Context context, String gid, String groupName)
	{
		// The group id and name go into a Bundle attached under "_bundle_", which is the container
		// parseBBSChatIntent opens.
		Bundle b = new Bundle();
		b.putString("__gid__", gid);
		b.putString("__gname__", groupName);
		// FLAG_ACTIVITY_CLEAR_TOP closes any Activities above an existing group chat in the task.
		// The friend-chat route below sets no flags.
		return ARouterHelper.getInstance().build("/chat/groupChat")
				.withBundle("_bundle_", b)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * 创建一个带有指定参数的好友聊天界面路由对象
	 *
	 * @param context
	 * @param friendUid
	 * @return
	 */
	public static ARouterHelper.PostcardWrapper createChatIntent(Context context, String friendUid)
	{
		// Defaults to no incoming real-time voice call and an invite id of 0, which
		// parseChatIntent reports as false and 0L.
		return createChatIntent(context, friendUid, false, 0);
	}

	/**
	 * 创建一个带有指定参数的好友聊天界面路由对象
	 *
	 * @param context
	 * @param friendUid
	 * @param startupRealTimeVoiceBeCalling 是否在聊天界面中开启被邀请通话
	 * @param beCallingInviteId             以"__startupRealTimeVoiceBeCallingTimeForInit__"为键放入bundle
	 * @return
	 */
	public static ARouterHelper.PostcardWrapper createChatIntent(Context context, String friendUid
			, boolean startupRealTimeVoiceBeCalling, long beCallingInviteId)
	{
		Bundle b = new Bundle();
		b.putString("__selected$friend__", friendUid);
		b.putBoolean("__startupRealTimeVoiceBeCallingForInit__", startupRealTimeVoiceBeCalling);
		b.putLong("__startupRealTimeVoiceBeCallingTimeForInit__", beCallingInviteId);

		// parseChatIntent expects these three keys inside "_bundle_". "__index__" is not set here,
		// so that element parses as -1.
		return ARouterHelper.getInstance().build("/chat/friendChat").withBundle("_bundle_", b);
	}

	/**
	 * 解析群聊界面所需的Intent值。
	 *
	 * @param intentFromCreater .此Intent对象如何创建和示例，可参见本类的{@link #createGroupChatIntent(Context, String, String)}方法
	 * @return 1.String, groupId; 2.String, groupName; 3.int, index
	 */
	public static ArrayList parseBBSChatIntent(Intent intentFromCreater)
	{
		// Expects the "_bundle_" Bundle written by createGroupChatIntent to be present before any
		// of the reads below.
		Bundle b = intentFromCreater.getBundleExtra("_bundle_");

		ArrayList returnContainer = new ArrayList();
		returnContainer.add(b.getString("__gid__"));
		returnContainer.add(b.getString("__gname__"));
		// createGroupChatIntent never writes "__index__", so element 2 is -1 unless another
		// creator adds that key.
		returnContainer.add(b.getInt("__index__", -1));
		return returnContainer;
	}

	/**
	 * 创建一个群详细信息界面的Intent
	 *
	 * @param context
	 * @param groupInfo
	 * @return
	 */
	public static Intent createGroupInfoIntent(Context context, GroupEntity groupInfo)
	{
		Intent intent = new Intent(context, GroupInfoActivity.class);
		// GroupEntity goes under "__groupInfo__", which parseGroupInfoIntent returns as a
		// one-element list.
		intent.putExtra("__groupInfo__", groupInfo);
		return intent;
	}

	/**
	 * 解析{@link GroupInfoActivity}所需的Intent值。
	 *
	 * @param intentFromCreater
	 * @return 1.GroupEntity, groupInfo
	 */
	public static ArrayList parseGroupInfoIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		returnContainer.add(intentFromCreater.getSerializableExtra("__groupInfo__"));
		return returnContainer;
	}

	/**
	 * 创建一个群成员列表界面的Intent
	 *
	 * @param context
	 * @param usedFor
	 * @param gid
	 * @param isGroupOwner
	 * @return
	 */
	public static Intent createGroupMemberActivityIntent(Context context, int usedFor, String gid, boolean isGroupOwner)
	{
		Intent intent = new Intent(context, GroupMemberActivity.class);
		// Shares the "__usedFor__" key name with UserChooseActivity, but the two values go to
		// different screens and are parsed separately.
		intent.putExtra("__usedFor__", usedFor);
		intent.putExtra("__gid__", gid);
		intent.putExtra("__isGroupOwner__", isGroupOwner);
		return intent;
	}

	/**
	 * 解析{@code GroupMemberActivity}所需的Intent值
	 *
	 * @param intentFromCreater
	 * @return 1.int，usedFor;2.String，gid;3.boolean，isGroupOwner
	 */
	public static ArrayList parseGroupMemberActivityIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		// Defaults are -1 for usedFor, null for gid and false for isGroupOwner.
		returnContainer.add(intentFromCreater.getIntExtra("__usedFor__", -1));
		returnContainer.add(intentFromCreater.getStringExtra("__gid__"));
		returnContainer.add(intentFromCreater.getBooleanExtra("__isGroupOwner__", false));
		return returnContainer;
	}

	/**
	 * 解析礼物历史界面所需的Intent值
	 *
	 * @param intentFromCreater
	 * @return 1.String，local_uid;2.String，gift_ident
	 */
	public static ArrayList parseGiftHistoryIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		// Both Strings are null when their keys are absent.
		returnContainer.add(intentFromCreater.getStringExtra("__local_uid__"));
		returnContainer.add(intentFromCreater.getStringExtra("__gift_ident__"));
		return returnContainer;
	}

	/**
	 * 创建一个PhotosViewActivity界面的Intent
	 *
	 * @param context
	 * @param photoOfUid
	 * @param canMgr
	 * @return
	 */
	public static Intent createPhotosViewActivityIntent(Context context, String photoOfUid, boolean canMgr)
	{
		Intent intent = new Intent(context, PhotosViewActivity.class);
		// PVoiceViewActivity reuses these same two keys, so the two pairs of create and parse
		// methods mirror each other.
		intent.putExtra("__photoOfUid__", photoOfUid);
		intent.putExtra("__canMgr__", canMgr);
		return intent;
	}

	/**
	 * 解析PhotosViewActivity所需的Intent值
	 *
	 * @param intentFromCreater
	 * @return 1.String，photoOfUid;2.boolean，canMgr
	 */
	public static ArrayList parsePhotosViewActivityIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		returnContainer.add(intentFromCreater.getStringExtra("__photoOfUid__"));
		// canMgr is false when the key is absent.
		returnContainer.add(intentFromCreater.getBooleanExtra("__canMgr__", false));
		return returnContainer;
	}

	/**
	 * 创建一个PVoiceViewActivity界面的Intent
	 *
	 * @param context
	 * @param photoOfUid
	 * @param canMgr
	 * @return
	 */
	public static Intent createPVoiceViewActivityIntent(Context context, String photoOfUid, boolean canMgr)
	{
		Intent intent = new Intent(context, PVoiceViewActivity.class);
		intent.putExtra("__photoOfUid__", photoOfUid);
		intent.putExtra("__canMgr__", canMgr);
		return intent;
	}

	/**
	 * 解析PVoiceViewActivity所需的Intent值
	 *
	 * @param intentFromCreater
	 * @return 1.String，photoOfUid;2.boolean，canMgr
	 */
	public static ArrayList parsePVoiceViewActivityIntent(Intent intentFromCreater)
	{
		ArrayList returnContainer = new ArrayList();
		returnContainer.add(intentFromCreater.getStringExtra("__photoOfUid__"));
		// These reads are identical to parsePhotosViewActivityIntent; a key changed here must also
		// change in createPVoiceViewActivityIntent.
		returnContainer.add(intentFromCreater.getBooleanExtra("__canMgr__", false));
		return returnContainer;
	}
}
