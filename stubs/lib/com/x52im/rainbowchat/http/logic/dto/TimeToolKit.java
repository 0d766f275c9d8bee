/*
 * Stand-in for the RainbowChat shared time helper in com.x52im.rainbowchat.http.logic.dto
 * (outside code that no registry serves). Only the members the app calls.
 */
package com.x52im.rainbowchat.http.logic.dto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeToolKit {
    public static Date getDateTime(long timestamp) {
        return new Date(timestamp);
    }

    /**
     * Short text for a message or list time: "HH:mm" today, "昨天" yesterday, "MM-dd" this year,
     * "yyyy-MM-dd" before; the older forms get " HH:mm" appended when withTime is set, and
     * yesterday does when yesterdayWithTime is set.
     */
    public static String getTimeStringAutoShort2(Date date, boolean withTime, boolean yesterdayWithTime) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        if (sameDay(now, then)) {
            return hm;
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return yesterdayWithTime ? "昨天 " + hm : "昨天";
        }
        String day = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                ? new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date)
                : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        return withTime ? day + " " + hm : day;
    }

    /** Seconds as "mm:ss". */
    public static String getMMSSFromSS(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
