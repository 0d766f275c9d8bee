/*
 * ARouter provider contract for the alarm list. getAlarms exposes Alarm entries as LiveData, and
 * removeAlarms removes entries by an int type. init is redeclared from IProvider.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

import lombok.Data;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAlarmProvider extends IProvider {

    /**
     * The codes are not contiguous: 3, 5 and 6 are unused. Treat each value as a fixed code, not
     * as a position.
     */
    final class AlarmType {
        public static final int undefine = 0;
        public static final int addFriendRequest = 1;
        public static final int addFriendBeReject = 2;
        public static final int reviceMessage = 4;
        public static final int systemQNA = 7;
        public static final int tempChatMessage = 8;
        public static final int groupChatMessage = 9;
        public static final int robotChatMessage = 10;
    }

    @Data
    class Alarm {
        private int alarmType;
        private String dataId;
        private String title;
        private String alarmContent;
        private long date;
        private String flagNum;
        private String extraString1;
        private boolean alwaysTop;
        private String remindContent;
        private String draft;
        private String draftToShow;
    }

    LiveData<List<Alarm>> getAlarms();

    void removeAlarms(int type);

    @Override
    void init(Context context);
}
