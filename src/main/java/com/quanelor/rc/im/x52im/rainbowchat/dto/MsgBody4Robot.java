package com.quanelor.rc.im.x52im.rainbowchat.dto;

import com.x52im.rainbowchat.im.dto.MsgBody4Guest;

/**
 * 机器人聊天内容实体根类。
 * @see MsgBody4Guest
 */
public class MsgBody4Robot extends MsgBody4Guest{

	//机器人聊天
	public static final int CHAT_TYPE_ROBOT$CHAT = 3;
}
