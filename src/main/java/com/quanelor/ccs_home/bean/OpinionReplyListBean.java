/*
 * Carries a list of replies together with a success flag and a message. Each reply holds who wrote
 * it, when, its text, and ids tying it to a feedback item and to itself. The outer class and
 * ListBean only store and return values given to their setters.
 */
package com.quanelor.ccs_home.bean;

import java.util.ArrayList;

public class OpinionReplyListBean {

    /**
     * Declared as the concrete ArrayList type, so setList accepts only ArrayList instances;
     * getList returns the stored reference as is.
     */
    private ArrayList<ListBean> list;
    private String msg;
    private boolean success;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ListBean {

        private String replayerId;
        private String replayerName;
        /**
         * Stored as a raw long with no conversion or formatting here; an unset value reads as 0.
         */
        private long createTime;
        private String content;
        /**
         * Despite the is prefix this field is an int, exposed through getIsAdmin rather than a
         * boolean getter; any int value is accepted.
         */
        private int isAdmin;
        private String feedbackId;
        private String id;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getFeedbackId() {
            return feedbackId;
        }

        public String getId() {
            return id;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public String getReplayerId() {
            return replayerId;
        }

        public String getReplayerName() {
            return replayerName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setFeedbackId(String feedbackId) {
            this.feedbackId = feedbackId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
        }

        public void setReplayerId(String replayerId) {
            this.replayerId = replayerId;
        }

        public void setReplayerName(String replayerName) {
            this.replayerName = replayerName;
        }
    }
}
