/*
 * Base for more-menu entries, where init stores the shared MenuUsedData that subclasses read in
 * onClick and show, so init must run first.
 */
package com.quanelor.rc.im.x52im.rainbowchat.moreMenu.menu;

import com.quanelor.rc.im.x52im.rainbowchat.moreMenu.MenuUsedData;

public abstract class Menu {
    public MenuUsedData usedData;

    public abstract void onClick();

    public abstract boolean show();

    public abstract String getMenuName();

    public final void init(MenuUsedData usedData) {
        this.usedData = usedData;
    }
}
