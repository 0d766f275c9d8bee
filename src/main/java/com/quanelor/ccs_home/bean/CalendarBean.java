/*
 * Schedule entry holding a title plus start and end times kept as strings. getItemType reports the
 * calendar item type.
 */
package com.quanelor.ccs_home.bean;

/**
 * 日程: 标题与起止时间
 */
public class CalendarBean implements HomeItemBean {
    private String title;
    private String start;
    private String end;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_CALENDAR;
    }
}
