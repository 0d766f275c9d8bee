/*
 * Holds one page of a listed result. It carries the paging counters currpage, totalpages,
 * totalrecords and total, an items String, and a list of RowsBean entries. Each entry has person
 * names and ids, a title, content, start and end strings and a wechatSended flag. Values are
 * stored exactly as given: nothing here derives totalpages from totalrecords, checks the rows
 * against the counters, or parses the date strings. RowsBean is an inner class, so entries are
 * created through an instance of the outer bean.
 */
package com.quanelor.ccs_home.bean;

import java.util.List;

public class ToDoCalendarListBean {

    private String items;
    /**
     * All four counters are ints defaulting to 0 under the no-argument constructor, and total and
     * totalrecords are kept separately without being compared.
     */
    private int currpage;
    private int totalpages;
    private int totalrecords;
    private int total;
    /**
     * Stored by reference and may be null, and getRows hands back the same list rather than a
     * copy.
     */
    private List<RowsBean> rows;

    public ToDoCalendarListBean() {
    }

    public int getCurrpage() {
        return currpage;
    }

    public String getItems() {
        return items;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalpages() {
        return totalpages;
    }

    public int getTotalrecords() {
        return totalrecords;
    }

    public void setCurrpage(int currpage) {
        this.currpage = currpage;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalpages(int totalpages) {
        this.totalpages = totalpages;
    }

    public void setTotalrecords(int totalrecords) {
        this.totalrecords = totalrecords;
    }

    public ToDoCalendarListBean(String items, int currpage, int totalpages, int totalrecords, int total, List<RowsBean> rows) {

        this.items = items;
        this.currpage = currpage;
        this.totalpages = totalpages;
        this.totalrecords = totalrecords;
        this.total = total;
        this.rows = rows;
    }

    public class RowsBean {
        private String personName;
        /**
         * Primitive boolean read through isWechatSended, false unless set.
         */
        private boolean wechatSended;
        /**
         * enddate and startdate are plain strings, and nothing here checks that one comes after
         * the other.
         */
        private String enddate;
        private String calendarId;
        private String feedbackReason;
        private String personId;
        private String shareId;
        private String title;
        private String startdate;
        private String fromPersonName;
        private String content;

        public RowsBean() {
        }

        public String getCalendarId() {
            return calendarId;
        }

        public String getContent() {
            return content;
        }

        public String getEnddate() {
            return enddate;
        }

        public String getFeedbackReason() {
            return feedbackReason;
        }

        public String getFromPersonName() {
            return fromPersonName;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        public String getShareId() {
            return shareId;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getTitle() {
            return title;
        }

        public boolean isWechatSended() {
            return wechatSended;
        }

        public void setCalendarId(String calendarId) {
            this.calendarId = calendarId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public void setFeedbackReason(String feedbackReason) {
            this.feedbackReason = feedbackReason;
        }

        public void setFromPersonName(String fromPersonName) {
            this.fromPersonName = fromPersonName;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWechatSended(boolean wechatSended) {
            this.wechatSended = wechatSended;
        }

        /**
         * Takes eleven arguments in declaration order, ten of them Strings, so swapping two
         * adjacent String arguments such as enddate and calendarId still compiles.
         */
        public RowsBean(String personName, boolean wechatSended, String enddate, String calendarId, String feedbackReason, String personId, String shareId, String title, String startdate, String fromPersonName, String content) {

            this.personName = personName;
            this.wechatSended = wechatSended;
            this.enddate = enddate;
            this.calendarId = calendarId;
            this.feedbackReason = feedbackReason;
            this.personId = personId;
            this.shareId = shareId;
            this.title = title;
            this.startdate = startdate;
            this.fromPersonName = fromPersonName;
            this.content = content;
        }
    }
}
