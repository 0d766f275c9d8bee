/*
 * Rate-limits message sending for one checker. updateForSend, called after each send attempt,
 * counts sends inside a window that starts at the window's first send. On the sixth send within
 * 6000 ms it marks the user as prohibited and starts a DelayedHandler countdown. The countdown
 * ticks once a second and reports the remaining count to the observer; its runOver then resets all
 * counters, so the next send starts a fresh window. Observers receive an int pair {type, value}
 * through Observer.update, with a null Observable.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl;

import android.os.Handler;

import java.util.Observer;

/**
 * 一个客户端消息发送是否被“禁言”的检测器。
 * <p>
 * 禁言策略：在{@link #TIME_INTERVAL}毫秒的时间段内连续发送达到{@link #MAX_SEND_COUNT}次消息后，
 * 进入禁言状态，并在{@link #AUTO_PROHIBIT_COUNTER_COUNT}次、每次间隔
 * {@link #AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND}毫秒的倒计时结束后自动解除禁言。
 */
public class ProhibitSpeechChecker {

	/**
	 * 禁言检测的时间段，单位：毫秒。
	 */
	public static final int TIME_INTERVAL = 6000;

	/**
	 * 在禁言检测的时间段内允许的最大消息发送限制。
	 */
	public static final int MAX_SEND_COUNT = 6;


	/**
	 * Countdown length and tick period: 30 ticks of 1000 ms, with runOver firing on one further
	 * tick, so a prohibition lifts about 31 seconds after it starts.
	 */
	public static final int AUTO_PROHIBIT_COUNTER_COUNT = 30;
	public static final int AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND = 1000;

	/**
	 * 通知类型：当前进入禁言状态。
	 * <p>
	 * 此参数当在{@link Observer#update(java.util.Observable, Object)}中的的arg是一个
	 * 长度为2的int数组时，参数类型对应下标为0。
	 */
	public static final int OBSERVER_NOTIFY_TYPE_PROHIBITNOW = 0;
	/**
	 * 通知类型：当前从禁言状态解除。
	 * <p>
	 * 此参数当在{@link Observer#update(java.util.Observable, Object)}中的的arg是一个
	 * 长度为2的int数组时，参数类型对应下标为0。
	 */
	public static final int OBSERVER_NOTIFY_TYPE_UNPROHIBITNOW = 1;
	/**
	 * 通知类型：禁言剩余倒计时（倒计时数值对应下标为1）。
	 * <p>
	 * 此参数当在{@link Observer#update(java.util.Observable, Object)}中的的arg是一个
	 * 长度为2的int数组时，参数类型对应下标为0。
	 */
	public static final int OBSERVER_NOTIFY_TYPE_PROHOBITREMAIN = 2;

	/**
	 * “是否被禁言状态”检察器初始化时的值。
	 */
	private static final int DEFAULT_INIT_TIMESTAMP = 0;

	/**
	 * 上一次消息的发生时间戳。
	 */
	private long lastSendTime = DEFAULT_INIT_TIMESTAMP;
	/**
	 * 统计在特定时间间隔“{@value #TIME_INTERVAL}”ms内的消息发送次数。
	 */
	private int accumulateCount = 0;
	
	/**
	 * 当前状态是否被禁言。
	 * <p>
	 * 此值为true表示用户处于被禁言状态。
	 */
	private boolean prohibit = false;

	/**
	 * 状态改变的观察者接口。
	 */
	private Observer prohibitObserver = null;

	/** 日志开头要显示的关键字，用于从日志中区分是本类的日志。 */
	private String logTAG = "";
	
	/**
	 * 构造方法。
	 * <p>
	 * 要完整使用本类功能，一般需要调用{@link #setProhibitObserver(Observer)}实现一个禁
	 * 言事件到来的观察者。
	 * 
	 * @param logTAG 日志开头要显示的关键字，用于从日志中区分是哪个检测器的日志
	 */
	public ProhibitSpeechChecker(String logTAG) {
		this.logTAG = logTAG ;
	}

	/** 通知本用户进入“禁言”状态 */
	private void notifyProhibitNow() {
		System.out.println("["+logTAG+"]【禁言[检查]程序运行中】您已被禁言了，禁言自动启动程序马上启动！");

		if(prohibitObserver != null) {
			// The value slot is -1 for the enter and leave notices; only the remaining-time notice
			// carries a number.
			prohibitObserver.update(null, new int[]{OBSERVER_NOTIFY_TYPE_PROHIBITNOW, -1});
		}
	}

	/** 通知本用户“禁言”状态已解除 */
	private void notifyUnprohibitNow() {
		System.out.println("["+logTAG+"]【禁言[检查]程序运行中】禁言已经解除了！");

		if(prohibitObserver != null) {
			prohibitObserver.update(null, new int[]{OBSERVER_NOTIFY_TYPE_UNPROHIBITNOW, -1});
		}
	}

	/**
	 * 获取观察者对象。
	 * 当“{@link #isProhibit()}”值变化时将通知给观察者.
	 */
	public Observer getProhibitObserver() {
		return prohibitObserver;
	}

	/**
	 * 返回当前状态是否处于被禁言状态。
	 *
	 * @return 此值为true表示用户处于被禁言状态
	 */
	public boolean isProhibit() {
		return prohibit;
	}

	/**
	 * 根据入参去通知观察者此时禁言的剩余倒计时情况。
	 *
	 * @param newValue 当前要通知的最新禁言倒计时数值
	 */
	public void notifyProhobitRemain(int newValue) {
		System.out.println("["+logTAG+"]【禁言自动解禁程序运行中】当前解禁倒计时："+newValue);
		if(prohibitObserver != null)
			prohibitObserver.update(null, new int[]{OBSERVER_NOTIFY_TYPE_PROHOBITREMAIN, newValue});
	}

	/**
	 * 设置观察者对象。
	 * 当“{@link #isProhibit()}”值变化时将通知给观察者。
	 * 需要调用者自行实现这个观察者。
	 * 
	 * @param prohibitObserver
	 */
	public void setProhibitObserver(Observer prohibitObserver) {
		this.prohibitObserver = prohibitObserver;
	}

	/**
	 * 本方法用来在一个消息尝试发送后被调用，以记录发送次数并判断是否进入禁言状态。
	 * <ol>
	 *  <li>距上一次计时起点超过{@link #TIME_INTERVAL}毫秒时，重新开始计数并解除禁言标识；</li>
	 *  <li>在{@link #TIME_INTERVAL}毫秒内发送次数达到{@link #MAX_SEND_COUNT}时，进入禁言状态并
	 *  启动自动解禁倒计时。</li>
	 * </ol>
	 */
	public void updateForSend() {
		long currentTimestamp = System.currentTimeMillis();

		System.out.println("["+logTAG+"]》》【禁言[检查]程序运行中】标识更新[前]，prohibit="+prohibit+", lastSendTime="+lastSendTime+", currentTimestamp="+currentTimestamp+", 时间差："+(currentTimestamp - lastSendTime)+", accumulateCount="+accumulateCount);

		//** 本条发出时间是用户本次会话的第1条消息
		if(lastSendTime == DEFAULT_INIT_TIMESTAMP)
		{
			// lastSendTime marks the start of the window and moves only when a new window starts,
			// not on every send, so the 6000 ms are measured from the window's first message.
			lastSendTime = System.currentTimeMillis();
			accumulateCount = 1;
		}
		else
		{
			//** 上一次与本次的间隔已大于检测的间隔时间了
			if((currentTimestamp - lastSendTime) > TIME_INTERVAL)
			{
				lastSendTime = System.currentTimeMillis();
				// A send more than 6000 ms after the window start opens a new window and clears
				// prohibit.
				accumulateCount = 1;
				prohibit = false;
			}
			else if((currentTimestamp - lastSendTime) <= TIME_INTERVAL)
			{
				// 如果在特定的时间间隔内发送次数达标，则本条发出后就禁言本用户下一次的消息发送功能
				if(accumulateCount >= MAX_SEND_COUNT -1)
				{
					//** 通知禁言中
					this.notifyProhibitNow();

					// prohibit is set only after the observer has been notified, so an observer
					// reading isProhibit() inside that callback still gets false.
					prohibit = true;
					// 启动自动解禁倒计时
					new DelayedHandler()
					{
						@Override
						public void runOver()
						{
							System.out.println("["+logTAG+"]【禁言自动解禁程序运行中】已经解禁了（交给界面处理之！）....");
							// 自动解除禁言标识恢复到初始态
							lastSendTime = DEFAULT_INIT_TIMESTAMP;
							accumulateCount = 0;
							prohibit = false;

							//** 通知解禁中
							notifyUnprohibitNow();
						}
					};
				}
				else
				{
					accumulateCount ++;
				}
			}
		}

		System.out.println("["+logTAG+"]》》【禁言[检查]程序运行中】标识更新[后]，prohibit="+prohibit+", lastSendTime="+lastSendTime+", accumulateCount="+accumulateCount);
	}

	/**
	 * 倒数计时处理Handler.
	 */
	public abstract class DelayedHandler extends Handler {

		private int counter = 0;

		public DelayedHandler() {
			// Instance field initialisers run before this constructor body, so runnable is
			// non-null when posted. The no-argument Handler binds to the calling thread's Looper,
			// so construction needs a thread that has one.
			this.counter = AUTO_PROHIBIT_COUNTER_COUNT;

			this.postDelayed(runnable, AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND);
		}

		private Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(counter > 0) {
					counter--;

					// 实时通知观察者进行剩余禁言秒数显示
					ProhibitSpeechChecker.this.notifyProhobitRemain(counter);

					// Tick trace: the counter goes from 30 to 29 on the first tick and reports 29,
					// and so on until it reports 0 on the 30th tick. The 31st tick finds 0 and
					// calls runOver.
					postDelayed(runnable, AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND);
				}
				else {
					// 执行禁言结束（自动）
					runOver();
				}
			}
		};

		/**
		 * 停止倒数处理。
		 */
		public void stop() {
			// Removes only the pending tick; runOver is not called, so nothing here clears
			// prohibit.
			removeCallbacks(runnable);
		}

		/**
		 * 完成倒数后要执行的操作。
		 */
		public abstract void runOver();
	}

}
