package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 名片消息的元数据实体：被分享的用户的 uid 和昵称。
 */
public class ContactMeta implements Serializable {
	private String uid;
	private String nickName;

	public ContactMeta() {
		super();
	}

	public ContactMeta(String uid, String nickName) {
		this.uid = uid;
		this.nickName = nickName;
	}

	/**
	 * 从JSON格式化字符串中解析出名片消息元数据实体对象。
	 */
	public static ContactMeta fromJSON(String jsonStr) {
		return new Gson().fromJson(jsonStr, ContactMeta.class);
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}
}
