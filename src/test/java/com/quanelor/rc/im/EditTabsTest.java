/*
 * Checks that Alice can choose and order the Messages tabs in EditingGroupActivity, and that her
 * choice persists. Tapping a row's icon moves it between the selected and unselected lists; "全部"
 * cannot be removed, and a tab put back goes to the end. After saving, the home tabs follow the
 * new order and the group tab filters the list. Clearing GroupRepository's static cache then shows
 * that the choice is loaded again rather than read from memory.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quanelor.ccs_home.ui.activity.EditingGroupActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GroupRepository;

/**
 * The Messages tabs are Alice's to pick and order (EditingGroupActivity): "全部" stays, a tab
 * taken out and put back goes last; the Messages tab shows her choice, and so does the editor
 * after the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTabsTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        // Adds group g1, which the test later expects in Alice's list when Bob writes to it.
        im.groups().add("g1", "项目组", "u2", "u2", "u1");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void alicePicksAndOrdersHerTabs() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        TabLayout tabs = home.findViewById(R.id.main_alarms_tab_layout);
        assertEquals(List.of("全部", "单聊", "群聊", "机器人"), tabTitles(tabs));

        EditingGroupActivity editor = openEditor(home);
        assertEquals(List.of("全部", "单聊", "群聊", "机器人"), names(editor.selectedList));
        assertEquals(List.of(), names(editor.unselectedList));
        // After each removal the rows shift. With 单聊 gone from index 1, the list reads 全部, 群聊,
        // 机器人, so the next tap at index 2 removes 机器人.
        tapIcon(editor.selectedList, 0);   // 全部 stays
        tapIcon(editor.selectedList, 1);   // 单聊 out
        tapIcon(editor.selectedList, 2);   // 机器人 out
        assertEquals(List.of("全部", "群聊"), names(editor.selectedList));
        assertEquals(List.of("单聊", "机器人"), names(editor.unselectedList));
        // Index 0 of the unselected list is 单聊, the first tab taken out.
        tapIcon(editor.unselectedList, 0); // 单聊 back in, last
        assertEquals(List.of("全部", "群聊", "单聊"), names(editor.selectedList));
        editor.saveButton.performClick();

        assertEquals(List.of("全部", "群聊", "单聊"), tabTitles(tabs));
        // the group tab shows the group's conversation only
        bob.sendText("u1", "在吗");
        // A direct text and a group text give two rows in the "全部" view, which the group tab must
        // narrow to one.
        GroupScreens.sendGroupText(bob, "Bob", "g1", "开会了");
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 2);
        // Tab 1 is 群聊 after the reorder.
        tabs.getTabAt(1).select();
        ChatScreens.waitFor(() -> GroupScreens.rowTitles(conversations, R.id.main_alarms_list_item_titleView).equals(List.of("项目组")));

        // the app starts again: the choice is still there
        ReflectionHelpers.setStaticField(GroupRepository.class, "groups", null);
        EditingGroupActivity again = openEditor(home);
        assertEquals(List.of("全部", "群聊", "单聊"), names(again.selectedList));
        assertEquals(List.of("机器人"), names(again.unselectedList));
    }

    private static EditingGroupActivity openEditor(HomeMainActivity home) throws Exception {
        home.findViewById(R.id.main_alarms_tab_button).performClick();
        // The tab button's editor screen comes back as a started intent and is built here.
        return GroupScreens.open(ChatScreens.nextStarted());
    }

    private static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab titles live in each tab's custom view, not in the tab's own text.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.view_main_tab_custom_view_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> names(RecyclerView list) {
        return GroupScreens.rowTitles(list, R.id.editing_group_name);
    }

    /**
     * Lays out before the tap so the row views exist, and again after it so the moved rows are
     * bound for the next read. getChildAt takes a child index, which matches the row position only
     * while every row is on screen.
     */
    private static void tapIcon(RecyclerView list, int row) {
        GroupScreens.layout(list);
        GroupScreens.click(list.getChildAt(row).findViewById(R.id.editing_group_icon));
        GroupScreens.layout(list);
    }
}
