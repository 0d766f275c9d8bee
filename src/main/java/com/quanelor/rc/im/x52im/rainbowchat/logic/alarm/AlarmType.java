package com.quanelor.rc.im.x52im.rainbowchat.logic.alarm;

/**
 * 聊天消息类型定义。
 */
public interface AlarmType {
	// 未定义
	public static final int undefine = 0;
	// 添加好友请求
	public static final int addFriendRequest = 1;
	// 添加好友请求被拒绝
	public static final int addFriendBeReject = 2;
	// 收到1v1普通聊天消息
	public static final int reviceMessage = 4;
	// 群聊，收到消息
	public static final int groupChatMessage = 9;
	// 机器人聊天消息
	public static final int robotChatMessage = 10;
	// 系统消息
	public static final int systemQNA = 7;

	// 临时聊天室
	public static final int tempChatMessage = 8;
}
