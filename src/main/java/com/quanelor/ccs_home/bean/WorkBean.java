package com.quanelor.ccs_home.bean;

import java.util.List;

/**
 * @Description: 待阅信息
 */
public class WorkBean {

    private boolean success;
    /**
     * Stored by reference and null until set.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created without an outer WorkBean.
     */
    public static class DataBean {

        private String itemId;
        private String itemName;
        private String title;
        /**
         * Kept as raw text; no time parsing is done here.
         */
        private String time;
        /**
         * Reads 0 when never set, the same as an explicit zero.
         */
        private int todoCount;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getTodoCount() {
            return todoCount;
        }

        public void setTodoCount(int todoCount) {
            this.todoCount = todoCount;
        }
    }
}
