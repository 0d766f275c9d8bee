/*
 * Builds more-menu entries, either as a fresh copy-then-forward list or as one entry picked by its
 * display name.
 */
package com.quanelor.rc.im.x52im.rainbowchat.moreMenu.menu;

import java.util.ArrayList;
import java.util.List;

public final class MoreMenus {

    public static List $getProductList() {
        List mProductList = new ArrayList();
        mProductList.add(new CopyContentMenu());
        mProductList.add(new ForwardMenu());
        return mProductList;
    }

    /**
     * An unknown name gives null, and returned menus still need init before use.
     */
    public static Menu getMenu(String menuName) {
        if (menuName.equals(ForwardMenu.MENU_NAME)) {
            return new ForwardMenu();
        } else if (menuName.equals(CopyContentMenu.MENU_NAME)) {
            return new CopyContentMenu();
        } else {
            return null;
        }
    }
}
