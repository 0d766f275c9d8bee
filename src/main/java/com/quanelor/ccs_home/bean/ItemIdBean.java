/*
 * Holds a reply made of a message, a success flag and a list of items, each with a form type,
 * name, id, to-do count, URL and icon data. Its toString places each item's own toString inside
 * the list text, so printing the outer bean prints every item in full.
 */
package com.quanelor.ccs_home.bean;

import java.util.List;

public class ItemIdBean {

    private String msg;
    private boolean success;
    /**
     * itemList stays null until setItemList is called; toString then prints itemList=null instead
     * of failing.
     */
    private List<ItemListBean> itemList;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    @Override
    public String toString() {
        // Example: msg "ok", success true and one item give ItemIdBean{msg='ok', success=true,
        // itemList=[ItemListBean{formType=0, ...}]}. Standard lists print their elements in
        // brackets, separated by a comma and a space.
        return "ItemIdBean{" +
                "msg='" + msg + '\'' +
                ", success=" + success +
                ", itemList=" + itemList +
                '}';
    }

    public static class ItemListBean {

        private int formType;
        private String name;
        private String id;
        private int todoCount;
        private String url;
        private String iconData;

        public int getFormType() {
            return formType;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public int getTodoCount() {
            return todoCount;
        }

        public String getUrl() {
            return url;
        }

        public String getIconData() {
            return iconData;
        }

        public void setFormType(int formType) {
            this.formType = formType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTodoCount(int todoCount) {
            this.todoCount = todoCount;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIconData(String iconData) {
            this.iconData = iconData;
        }

        @Override
        public String toString() {
            // iconData is printed whole, so a long value makes this text at least as long as that
            // string.
            return "ItemListBean{" +
                    "formType=" + formType +
                    ", name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    ", todoCount=" + todoCount +
                    ", url='" + url + '\'' +
                    ", iconData='" + iconData + '\'' +
                    '}';
        }
    }
}
