package com.quanelor.ccs_home.bean;

import java.util.List;

/**
 * @Description: 待办信息
 */
public class TodoBean implements HomeItemBean {

    public static final String TAG = "TodoBean";
    private boolean success;
    /**
     * The setter keeps the caller's list object itself, and the field stays null until set.
     */
    private List<RowsBean> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "UnifiedTodoBean{" +
                "success=" + success +
                ", rows=" + rows +
                '}';
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public static class RowsBean implements HomeItemBean {

        private String senderName;
        private String urgency;
        private String docNumber;
        private String appName;
        private String appCNName;
        private String id;
        private String title;
        private String url;
        private String taskId;
        /**
         * Kept as raw text; no time parsing or format check is done here.
         */
        private String sendTime;

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getUrgency() {
            return urgency;
        }

        public void setUrgency(String urgency) {
            this.urgency = urgency;
        }

        public String getDocNumber() {
            return docNumber;
        }

        public void setDocNumber(String docNumber) {
            this.docNumber = docNumber;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppCNName() {
            return appCNName;
        }

        public void setAppCNName(String appCNName) {
            this.appCNName = appCNName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        @Override
        public String toString() {
            return "RowsBean{" +
                    "senderName='" + senderName + '\'' +
                    ", urgency='" + urgency + '\'' +
                    ", docNumber='" + docNumber + '\'' +
                    ", appName='" + appName + '\'' +
                    ", appCNName='" + appCNName + '\'' +
                    ", id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", sendTime='" + sendTime + '\'' +
                    '}';
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }
}
