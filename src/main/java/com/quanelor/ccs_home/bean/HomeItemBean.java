/*
 * Lets list entries report a type code, 0 through 4, through getItemType.
 */
package com.quanelor.ccs_home.bean;

public interface HomeItemBean {
    int ITEM_TYPE_NOTICE = 0;
    int ITEM_TYPE_TODO = 1;
    int ITEM_TYPE_CALENDAR = 2;
    int ITEM_TYPE_RECOMMEND = 3;
    int ITEM_TYPE_TODO_NUMBER = 4;

    public int getItemType();
}
