package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl;

import java.util.HashMap;

/**
 * {@link ProhibitSpeechChecker}提供者。
 * <p>
 * 本类内部持有一个以群ID为key的{@link HashMap}对象，此对象里每个元素都
 * 是该群对应的{@link ProhibitSpeechChecker}对象。
 */
public class ProhibitSpeechCheckerProvider
{
	/**
	 * 本类的实例（单例方式设计）。
	 */
	private static ProhibitSpeechCheckerProvider instance = null;
	/**
	 * 本提供器里的有效{@link ProhibitSpeechChecker}对象的缓存集合。
	 * <p>
	 * key为群ID，而对应的value则为群ID对应的那个群聊天界面内的禁言检测对象。
	 */
	private HashMap<String, ProhibitSpeechChecker> checkerList = new HashMap<String, ProhibitSpeechChecker>();
	
	/**
	 * 获取ProhibitSpeechCheckerProvider类的实例。
	 * <p>
	 * 系单例模式设计。
	 * 
	 * @return 返回类型：{@link ProhibitSpeechCheckerProvider}对象的实例
	 */
	public static ProhibitSpeechCheckerProvider getInstance()
	{
		if(instance == null) {
			instance = new ProhibitSpeechCheckerProvider();
		}
		return instance;
	}
	
	/**
	 * 清空本提供者中的所有{@link ProhibitSpeechChecker}对象池。
	 */
	public void clear()
	{
		// Dropping the checkers does not cancel countdowns already posted; their handlers still
		// run and notify the old observers.
		this.checkerList.clear();
	}

	/**
	 * 获取指定群ID所对应的禁言检测对象。
	 * <p>
	 * 当入参gid在{@link #checkerList}里没有对应的缓存则新建一个{@link ProhibitSpeechChecker}
	 * 对象放入缓存并返回，否则直接返回。
	 * 
	 * @param gid 要取得禁言检测器的群ID
	 * @return 返回gid相对应的{@link ProhibitSpeechChecker}对象，不会为null
	 */
	public ProhibitSpeechChecker getChecker(String gid) 
	{
		// One checker per group ID lives until clear(), so send counts and the prohibit state
		// carry over when a group chat is reopened.
		ProhibitSpeechChecker pschecker = this.checkerList.get(gid);
		if(pschecker == null)
		{
			// A null gid works as a key in HashMap and gives the log tag "群null".
			pschecker = new ProhibitSpeechChecker("群"+gid);
			//** 新建的检测器放入缓存
			this.checkerList.put(gid, pschecker);
		}
		
		return pschecker;
	}
}
