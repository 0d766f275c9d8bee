/*
 * A menu entry whose show returns false, whose name is null, and whose click does nothing.
 */
package com.quanelor.rc.im.x52im.rainbowchat.moreMenu.menu;

public class QuoteMenu extends Menu {
    @Override
    public void onClick() {

    }

    @Override
    public boolean show() {
        return false;
    }

    @Override
    public String getMenuName() {
        return null;
    }
}
