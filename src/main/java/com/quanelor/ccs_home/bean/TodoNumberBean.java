package com.quanelor.ccs_home.bean;

/**
 * @Description: 待办数量bean
 */
public class TodoNumberBean implements HomeItemBean {

    private String itemId;
    private String itemName;
    /**
     * Reads 0 until set, which cannot be told apart from a count of zero that was set explicitly.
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

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    @Override
    public String toString() {
        return "TodoNumberBean{" +
                "itemId='" + itemId + '\'' +
                ", itemName='" + itemName + '\'' +
                ", todoCount=" + todoCount +
                '}';
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
