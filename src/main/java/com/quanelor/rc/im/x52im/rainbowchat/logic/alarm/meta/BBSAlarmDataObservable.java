/*
 * Wraps a single lazily created AlarmDto and hands it to one java.util.Observer after each change
 * made by setData or resetFlagNum; the Observable argument passed is null. getFlagNum reads the
 * unread counter back as an int.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta;

import java.util.Observer;

import unnamed.FileSizeFormatter;

/**
 * 收到聊天消息、加好友请求时的未读通知所需要的实体数据对象。
 *
 * @see AlarmDto
 */
public class BBSAlarmDataObservable {

    private AlarmDto data = null;
    private Observer observer = null;

    private void notifyObserver() {
        if (this.observer != null) {
            observer.update(null, data);
        }
    }

    public int getFlagNum() {
        // Before the first setData the counter is read as "0"; afterwards the stored string is
        // passed on as given.
        String alarmFlagNum = data == null ? "0" : data.getFlagNum();
        return FileSizeFormatter.parseInt(alarmFlagNum);
    }

    public void resetFlagNum() {
        if (data != null) {
            data.setFlagNum("0");
            notifyObserver();
        }
    }

    /**
     * The same AlarmDto is reused, so only these five fields are overwritten and the other fields
     * keep earlier values.
     */
    public void setData(String title, String alarmContent, long date, String dataId, String flagNum) {
        if (this.data == null) {
            this.data = new AlarmDto();
        }

        this.data.setDataId(dataId);
        this.data.setTitle(title);
        this.data.setAlarmContent(alarmContent);
        this.data.setDate(date);
        this.data.setFlagNum(flagNum);

        notifyObserver();
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }
}
