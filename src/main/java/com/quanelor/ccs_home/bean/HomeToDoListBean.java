/*
 * Wraps a success flag and a list of to-do entries, each a DataBean with an id, a name, a title, a
 * time string and a count. Both levels offer a no-arg constructor for filling through setters and
 * a full constructor for building directly.
 */
package com.quanelor.ccs_home.bean;

import java.util.List;

public class HomeToDoListBean {

    private boolean success;
    private List<DataBean> data;

    /**
     * After this constructor, success is false and data is null, so callers must check data before
     * iterating it.
     */
    public HomeToDoListBean() {}

    /**
     * The list is stored by reference, so later changes made through the caller's list appear in
     * getData.
     */
    public HomeToDoListBean(boolean success, List<DataBean> data) {
        this.success = success;
        this.data = data;
    }

    public List<DataBean> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {

        private String itemId;
        private String itemName;
        private String time;
        private int todoCount;
        private String title;

        public DataBean() {}

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public int getTodoCount() {
            return todoCount;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTodoCount(int todoCount) {
            this.todoCount = todoCount;
        }

        public DataBean(String itemId, String itemName, String time, int todoCount, String title) {
            this.itemId = itemId;
            this.itemName = itemName;
            this.time = time;
            this.todoCount = todoCount;
            this.title = title;
        }
    }
}
