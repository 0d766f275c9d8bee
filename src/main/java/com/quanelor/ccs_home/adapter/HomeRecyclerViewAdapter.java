/*
 * Binds home-page list rows for one of four feeds, chosen by the category string given at
 * construction: recommendations, to-do items, notices or calendar events. convert fills a row only
 * when the item's type code matches the category, then casts the item to that feed's bean class.
 * Every time string goes through formatTime, which turns a server timestamp into a short relative
 * label. The calendar branch also parses the start and end times to mark an event as running,
 * ended or not yet started.
 */
package com.quanelor.ccs_home.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.bean.CalendarBean;
import com.quanelor.ccs_home.bean.HomeItemBean;
import com.quanelor.ccs_home.bean.NoticeBean;
import com.quanelor.ccs_home.bean.RecommendBean;
import com.quanelor.ccs_home.bean.TodoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class HomeRecyclerViewAdapter extends BaseQuickAdapter<HomeItemBean, BaseViewHolder> implements LoadMoreModule {
    public String category;

    public HomeRecyclerViewAdapter(int layoutResId, List<HomeItemBean> data, String category) {
        super(layoutResId, data);
        this.category = category;
    }

    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(BaseViewHolder helper, HomeItemBean item) {
        Log.v("HomeRecyclerViewAdapter", "convert");
        Log.v("HomeRecyclerViewAdapter", "tag:" + category + "..." + getData().size());

        if (item != null) {
            //推荐
            if (item.getItemType() == 3 && category.equals("recommend")) {//推荐的记录类型
                RecommendBean.ValueBean recommendItem = (RecommendBean.ValueBean) item;

                String thumbnailPath = recommendItem.getImgUrl();
                // A missing or empty image URL shows the bundled placeholder instead of starting a
                // Glide request.
                if (thumbnailPath == null || TextUtils.isEmpty(thumbnailPath)) {
                    helper.setImageResource(R.id.true_item_recommend_inner_home_fragment_image, R.drawable.sub_y9_tree);
                } else {
                    Glide.with(getContext())
                            .load(thumbnailPath)
                            .into(new ImageViewTarget<Drawable>((ImageView) helper.getView(R.id.true_item_recommend_inner_home_fragment_image)) {
                                @Override
                                public void setResource(@Nullable Drawable resource) {
                                    this.setDrawable(resource);
                                }
                            });
                }
                helper.setText(R.id.true_item_recommend_inner_home_fragment_title, recommendItem.getTitle());
                helper.setText(R.id.true_item_recommend_inner_home_fragment_subscription, recommendItem.getAuthor());
                String dateTime = formatTime(recommendItem.getCreateTime());
                helper.setText(R.id.true_item_recommend_inner_home_fragment_date, dateTime);
                helper.setText(R.id.true_item_recommend_inner_home_fragment_name, recommendItem.getRecommendPersonName());
            }
            //待办
            else if (item.getItemType() == 1 && category.equals("todo")) {//待办的记录类型
                Log.v("HomeRecyclerViewAdapter", "convert:TODO");
                TodoBean.RowsBean todoItem = (TodoBean.RowsBean) item;

                helper.setText(R.id.item_todo_inner_home_fragment_title, todoItem.getTitle());
                String dateTime = formatTime(todoItem.getSendTime());
                helper.setText(R.id.item_todo_inner_home_fragment_send_time, dateTime);
                helper.setText(R.id.item_todo_inner_home_fragment_sender_name, todoItem.getSenderName());
                helper.setText(R.id.item_todo_inner_home_fragment_type, todoItem.getAppCNName());

                // isEmpty also covers null, so an absent urgency skips the switch; values other
                // than 0, 1 or 2 set no label, and the view keeps whatever text it had.
                if (!TextUtils.isEmpty(todoItem.getUrgency())) {
                    switch (todoItem.getUrgency()) {
                        case "0":
                            helper.setText(R.id.item_todo_inner_home_fragment_urgency, "一般");
                            break;
                        case "1":
                            helper.setText(R.id.item_todo_inner_home_fragment_urgency, "重要");
                            break;
                        case "2":
                            helper.setText(R.id.item_todo_inner_home_fragment_urgency, "紧急");
                            break;
                    }
                }
            }//通知
            else if (item.getItemType() == 0 && category.equals("notice")) {
                Log.v("HomeRecyclerViewAdapter", "convert:NOTICE");
                NoticeBean.DataBean noticeItem = (NoticeBean.DataBean) item;
                helper.setText(R.id.item_notice_inner_home_fragment_title, noticeItem.getTitle());

                String dataTime = formatTime(noticeItem.getReleaseDate());
                helper.setText(R.id.item_notice_inner_home_fragment_date, dataTime);
            }
            //日程
            else if (item.getItemType() == 2 && category.equals("calender")) {
                CalendarBean calendarItem = (CalendarBean) item;
                helper.setText(R.id.item_calendar_home_fragment_title, calendarItem.getTitle());
                String startDate = formatTime(calendarItem.getStart());
                helper.setText(R.id.item_calendar_home_fragment_start_date, startDate);
                String endDate = formatTime(calendarItem.getEnd());
                helper.setText(R.id.item_calendar_home_fragment_end_date, endDate);

                // This pattern also parses 19-character values with seconds, because parse(String)
                // stops after the minutes and ignores the trailing text, which drops the seconds.
                SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate_ = null;
                Date endDate_ = null;
                Date date = new Date();
                try {
                    startDate_ = sim.parse(calendarItem.getStart());
                    endDate_ = sim.parse(calendarItem.getEnd());

                    /*进行中*/
                    if (startDate_.before(date) && endDate_.after(date)) {
                        Log.v("HomeRecyclerViewAdapter", "进行中");
                        helper.setText(R.id.item_calendar_home_fragment_status, "进行中");
                        helper.setTextColor(R.id.item_calendar_home_fragment_status, Color.RED);
                    } else if (endDate_.before(date)) { /*已结束*/
                        Log.v("HomeRecyclerViewAdapter", "已结束");
                        helper.setText(R.id.item_calendar_home_fragment_status, "已结束");
                        helper.setTextColor(R.id.item_calendar_home_fragment_status, Color.BLACK);
                    } else if (startDate_.after(date)) { /*未开始*/
                        Log.v("HomeRecyclerViewAdapter", "未开始");
                        helper.setText(R.id.item_calendar_home_fragment_status, "未开始");
                        helper.setTextColor(R.id.item_calendar_home_fragment_status, Color.GREEN);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public final String formatTime(String time) {
        // time must be non-null, because its length is read before any check.
        Log.v("HomeRecyclerViewAdapter", time);
        Calendar currentCalendar = Calendar.getInstance();
        Calendar timeCalendar = null;
        String timeStr = "";
        int timeCalDay = 0;
        int timeCurrentDay = 0;
        SimpleDateFormat formatter = null;
        Date time_date = null;
        // Only length 16 (yyyy-MM-dd HH:mm) and length 19 (with :ss) are parsed; any other length
        // returns the empty string.
        if(time.length() == 16){
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (time.length() == 19){
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 一定要使用大写，因为mm代表的是分钟。
        } else {
            return timeStr;
        }

        try {
            time_date = formatter.parse(time);
            timeCalendar = Calendar.getInstance();
            timeCalendar.setTime(time_date);
            Log.d("HomeRecyclerViewAdapter", "解析后的时间:" + time_date.toString());
            timeCalDay = timeCalendar.get(Calendar.DATE);
            timeCurrentDay = currentCalendar.get(Calendar.DATE);
            // Within this year, the same month and day give a clock time or just now, the day
            // before or after gives yesterday or tomorrow, and any other day gives month-day;
            // other years give year-month-day.
            if (timeCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                if (timeCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)&&
                        (timeCalendar.get(Calendar.MONTH)+1)==(currentCalendar.get(Calendar.MONTH)+1)&&
                        timeCalendar.get(Calendar.DATE)==currentCalendar.get(Calendar.DATE)){
                    int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = timeCalendar.get(Calendar.MINUTE);
                    // Just now needs the same hour and less than 10 minutes apart in either
                    // direction. So 14:05 against a clock at 14:12 gives "刚刚", but 13:59 against
                    // 14:02 gives 13:59 because the hours differ.
                    if (hour==currentCalendar.get(Calendar.HOUR_OF_DAY)&&
                            Math.abs(minute-currentCalendar.get(Calendar.MINUTE))<10){
                        timeStr = "刚刚";
                    }else{
                        // Hour and minute are zero-padded by hand, so 9:05 becomes 09:05.
                        timeStr = (hour<10?"0"+hour:hour)+ ":" +(minute<10?"0"+minute:minute);
                    }
                } else if ((timeCalendar.get(Calendar.MONTH) + 1) == (currentCalendar.get(Calendar.MONTH) + 1)
                        && (timeCalDay + 1) == timeCurrentDay) { //昨天
                    timeStr = "昨天";
                    Log.v("HomeRecyclerViewAdapter", timeStr);
                } else if ((timeCalendar.get(Calendar.MONTH) + 1) == (currentCalendar.get(Calendar.MONTH) + 1)
                        && (timeCalDay - 1) == timeCurrentDay) { // 明天
                    timeStr = "明天";
                    Log.v("HomeRecyclerViewAdapter", timeStr);
                } else { // 年份相同的话  只返回月日
                    int month = timeCalendar.get(Calendar.MONTH) + 1;
                    // Each branch pads month and day to two digits, so the 5th of March gives
                    // 03-05 and the 12th of October gives 10-12.
                    if (month < 10 && timeCalDay < 10) {
                        timeStr = "0" + month + "-" + "0" + timeCalDay;
                    } else if (month < 10) {
                        timeStr = "0" + month + "-" + timeCalDay;
                    } else if (timeCalDay < 10) {
                        timeStr = month + "-" + "0" + timeCalDay;
                    } else {
                        timeStr = month + "-" + timeCalDay;
                    }
                }
            } else { // 不是本年 返回年月日
                // Other years use the same padding with the year in front, so the 5th of March
                // gives the year followed by -03-05.
                int year = timeCalendar.get(Calendar.YEAR);
                int month = timeCalendar.get(Calendar.MONTH) + 1;

                Log.v("HomeRecyclerViewAdapter", "nnzmx:"+year+"-"+month+"-"+timeCalDay);
                if (month < 10 && timeCalDay < 10) {
                    timeStr = year + "-" + "0" + month + "-" + "0" + timeCalDay;
                } else if (month < 10) {
                    timeStr = year + "-" + "0" + month + "-" + timeCalDay;
                } else if (timeCalDay < 10) {
                    timeStr = year + "-" + (month) + "-" + "0" + timeCalDay;
                } else {
                    timeStr = year + "-" + (month) + "-" + timeCalDay;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStr;
    }
}
