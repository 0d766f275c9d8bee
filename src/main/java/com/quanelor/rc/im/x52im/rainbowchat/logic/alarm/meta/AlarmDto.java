/*
 * Holds one entry of a notification list: its AlarmType code, a data id, title, content,
 * timestamp, an unread counter kept as a string, draft text and a pin-to-top flag. Each field is
 * read and written through a plain getter and setter. getDateHuman derives a display string from
 * the stored date through TimeToolKit, and toString prints a subset of the fields for diagnostics.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta;

import com.x52im.rainbowchat.http.logic.dto.TimeToolKit;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmType;

/**
 * 通知记录实体。
 */
public class AlarmDto {

	/** 通知类型（不同类型的通知，有各自不同的业务逻辑）默认为：未定义 */
	private int alarmType = AlarmType.undefine;

    /**
     * Unlike the other fields, dataId has no explicit default, so it stays null until setDataId is
     * called, and toString then prints "null".
     */
    private String dataId;
	/** 通知标题 默认为：null */
	private String title = null;

	private String draft;

	private String draftToShow;

    private String remindContent; // @的时候，显示出来在草稿中的内容

	/** 通知内容 默认为：null */
	private String alarmContent = null;

	/** 通记录产生的日期：默认为：0 */
	private long date = 0;
	/** 通知的标识号，可以作为通知的数量，未读消息的数量 默认为：null */
	private String flagNum = null;

	/** 通知的额外数据（可做显示用） 默认为：null */
	private String extraString1 = null;
	
	/** 是否置顶显示该通知，默认为：false */
	private boolean alwaysTop= false;

	public String getAlarmContent() {
		return alarmContent;
	}

	public int getAlarmType() {
		return alarmType;
	}

    public String getDataId() {
        return dataId;
    }

    public long getDate() {
		return date;
	}

    /**
     * Computed on every call from date, so it follows setDate at once; no check is made here for
     * the unset default of 0, which is passed to TimeToolKit like any other value.
     */
    public String getDateHuman() {
        return TimeToolKit.getTimeStringAutoShort2(TimeToolKit.getDateTime(date), false, false);
    }

    public String getDraft() {
        return draft;
    }

    public String getDraftToShow() {
        return draftToShow;
    }

    public String getExtraString1() {
		return extraString1;
	}

	public String getFlagNum() {
		return flagNum;
	}

    public String getRemindContent() {
        return remindContent;
    }

    public String getTitle() {
		return title;
	}
	
	public boolean isAlwaysTop() {
		return alwaysTop;
	}

	public void setAlarmContent(String alarmContent) {
		this.alarmContent = alarmContent;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public void setAlwaysTop(boolean alwaysTop) {
		this.alwaysTop = alwaysTop;
	}

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDate(long date) {
		this.date = date;
	}

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setDraftToShow(String draftToShow) {
        this.draftToShow = draftToShow;
    }

    public void setExtraString1(String extraString1) {
		this.extraString1 = extraString1;
	}

	public void setFlagNum(String flagNum) {
		this.flagNum = flagNum;
	}

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// The string is labelled AlarmMessageDto and prints alarmType as messageType. It omits
		// draft, draftToShow, remindContent, extraString1 and alwaysTop.
		return "[AlarmMessageDto]messageType=" + alarmType + ", dataId="
				+ dataId + ", title=" + title + ", alarmContent="
				+ alarmContent + ", date=" + date + ", flagNum=" + flagNum;
	}
}
