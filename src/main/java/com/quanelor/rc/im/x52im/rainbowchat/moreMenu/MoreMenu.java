/*
 * Builds and shows the floating context menu for a chat message. On first use it fills a static
 * list with the menus from MoreMenus; on each show it passes the caller's MenuUsedData to every
 * menu through init and keeps only those whose show() is true. The kept menus' names become
 * FloatMenu items in the same order, so a tapped position maps straight back to the menu whose
 * onClick runs. The menu pops up at the point stored in the MenuUsedData.
 */
package com.quanelor.rc.im.x52im.rainbowchat.moreMenu;

import com.tencent.mars.xlog.Log;
import com.quanelor.rc.im.floatmenu.FloatMenu;
import com.quanelor.rc.im.floatmenu.MenuItem;
import com.quanelor.rc.im.x52im.rainbowchat.moreMenu.menu.Menu;
import com.quanelor.rc.im.x52im.rainbowchat.moreMenu.menu.MoreMenus;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatContext;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class MoreMenu {
    private static final String TAG = MoreMenu.class.getSimpleName();

    /**
     * Holds the same Menu objects across calls, so each show re-inits them and their state
     * reflects the latest MenuUsedData.
     */
    private static final List<Menu> MENU_LIST = new ArrayList<>();

    private static List<Menu> getMenuList(MenuUsedData menuUsedData) {
        // Filled only once; later calls reuse these instances.
        if (MENU_LIST.isEmpty()) {
            MENU_LIST.addAll(MoreMenus.$getProductList());
        }
        // 只保留在当前场景下需要显示的菜单
        return StreamSupport.stream(MENU_LIST)
            .filter(menu -> {
                // init must run before show(), since visibility depends on the data just passed
                // in.
                menu.init(menuUsedData);
                return menu.show();
            })
            .collect(Collectors.toCollection(ArrayList::new));
    }

    public static MoreMenu show(MenuUsedData menuUsedData) {
        List<Menu> list = getMenuList(menuUsedData);
        list.forEach(menu -> Log.d(TAG, menu.getMenuName()));
        showMenu(menuUsedData, list);
        // The returned object holds no state; the menu is already on screen.
        return new MoreMenu();
    }

    private static void showMenu(MenuUsedData menuUsedData, List<Menu> list) {
        ArrayList<MenuItem> items =
            StreamSupport.stream(list)
                .map(menu -> new MenuItem().setItem(menu.getMenuName()))
                .collect(Collectors.toCollection(ArrayList::new));
        FloatMenu floatMenu = new FloatMenu(ChatContext.getActivity());
        floatMenu.items(items);
        floatMenu.setOnItemClickListener((view, position) -> {
            // The position indexes the filtered list, which has the same order as the items built
            // above.
            list.get(position).onClick();
        });
        floatMenu.show(menuUsedData.getData().point);
    }
}
