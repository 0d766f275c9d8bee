/*
 * Holds one floating-menu entry: its text, a resource id and an action id. Both ids start at -1
 * until set, and the text starts as null.
 */
package com.quanelor.rc.im.floatmenu;

public class MenuItem {
    private String item;
    private int itemResId = -1;
    private int itemActionId = -1;

    public String getItem() {
        return item;
    }

    public int getItemActionId() {
        return itemActionId;
    }

    public int getItemResId() {
        return itemResId;
    }

    /**
     * Each setter returns this, so new MenuItem().setItem(text).setItemActionId(2) builds an entry
     * in one expression.
     */
    public MenuItem setItem(String item) {
        this.item = item;
        return this;
    }

    public MenuItem setItemActionId(int itemActionId) {
        this.itemActionId = itemActionId;
        return this;
    }

    public MenuItem setItemResId(int itemResId) {
        this.itemResId = itemResId;
        return this;
    }
}
