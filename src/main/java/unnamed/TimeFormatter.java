/*
 * Formats millisecond values for display. A duration becomes localized units from days down to
 * milliseconds, a length becomes mm:ss, and a timestamp becomes today, this week, this month or a
 * localized date pattern. The timestamp checks read both dates in the default time zone and
 * compare their fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ypx.imagepicker.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time Utils
 */
@SuppressLint("SimpleDateFormat")
public class TimeFormatter {

    /**
     * format mills to xx day xx hour xx minute
     */
    public static String formatDuration(Context context, Long duration) {
        Integer secondMills = 1000;
        Integer minuteMills = 60 * secondMills;
        Integer hourMills = 60 * minuteMills;
        Integer dayMills = 24 * hourMills;
        // Each unit is what remains after the larger ones are taken out: 90061001 ms gives 1 day,
        // 1 hour, 1 minute, 1 second and 1 milli.
        Long day = duration / dayMills;
        Long hour = (duration - day * dayMills) / hourMills;
        Long minute = (duration - day * dayMills - hour * hourMills) / minuteMills;
        Long second = (duration - day * dayMills - hour * hourMills - minute * minuteMills)
                / secondMills;
        long milli = duration - day * dayMills
                - hour * hourMills
                - minute * minuteMills
                - second * secondMills;
        StringBuilder sb = new StringBuilder();
        // Units of zero are left out, so zero or negative input returns an empty string; a null
        // duration throws when unboxed.
        if (day > 0) {
            sb.append(day);
            sb.append(context.getString(R.string.picker_str_day));
        }
        if (hour > 0) {
            sb.append(hour);
            sb.append(context.getString(R.string.picker_str_hour));
        }
        if (minute > 0) {
            sb.append(minute);
            sb.append(context.getString(R.string.picker_str_minute));
        }
        if (second > 0) {
            sb.append(second);
            sb.append(context.getString(R.string.picker_str_second));
        }
        if (milli > 0) {
            sb.append(milli);
            sb.append(context.getString(R.string.picker_str_milli));
        }
        return sb.toString();
    }

    /**
     * format mills to mm:ss
     */
    public static String formatMinuteSecond(long mills) {
        // Anything under one second, zero included, shows as 00:01.
        if (mills < 1000) {
            return "00:01";
        }
        Date date = new Date(mills);
        String dateFormat = "mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Formatting in UTC keeps the value a plain span. Minutes wrap at an hour, so 3725000 ms
        // (62 min 5 s) shows as 02:05.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * format mills to Today This week this month date
     */
    public static String formatTimestamp(Context context, long mills) {
        if (mills == 0) {
            return "";
        }
        // 如果是10位时间戳，转换乘1000
        if (String.valueOf(mills).length() <= 10) {
            mills = mills * 1000;
        }
        Date date = new Date(mills);
        // Checks run from narrowest to widest. A date today is reported as today even though it is
        // also in this week and month, and a date in this week but the previous month is reported
        // as this week.
        if (isToday(date)) {
            return context.getString(R.string.picker_str_today);
        }
        if (isThisWeek(date)) {
            return context.getString(R.string.picker_str_this_week);
        }
        if (isThisMonth(date)) {
            return context.getString(R.string.picker_str_this_months);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.picker_str_time_format));
        return sdf.format(date);
    }

    /**
     * 判断日期是否是本月
     */
    public static boolean isThisMonth(Date date) {
        String yyyyMM = "yyyy-MM";
        return isSameFormattedDate(date, yyyyMM);
    }

    /**
     * 判断date和当前日期format格式的日期是否相同
     */
    public static boolean isSameFormattedDate(Date date, String format) {
        // Both dates are formatted with the same pattern in the default time zone, so equal
        // strings mean the same day or month.
        SimpleDateFormat sFormat = new SimpleDateFormat(format);
        String nowDate = sFormat.format(new Date());
        String compareDate = sFormat.format(date);
        return compareDate.equals(nowDate);
    }

    /**
     * 判断日期是否是本周
     */
    public static boolean isThisWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Year and week are read before setTime replaces the current time. Both must match, so the
        // same week number in another year fails.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(date);
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        return paramWeek == currentWeek && calendar.get(Calendar.YEAR) == currentYear;
    }

    /**
     * 判断日期是否是今天
     */
    public static boolean isToday(Date date) {
        String yyyyMMdd = "yyyy-MM-dd";
        return isSameFormattedDate(date, yyyyMMdd);
    }

}
