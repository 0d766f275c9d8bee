/*
 * Checks the group picker a module reaches through selectGroup. The stub IM server gets three
 * groups that all include u1, so all three are listed for her. The test opens the relay and then
 * the picker, checks names, member counts and owner marks, and toggles groups by tapping rows. The
 * done menu item ends the choice, and the picker's result is forwarded through the relay to the
 * LiveData observer. The member counts asserted below, 3, 2 and 2, match the last arguments of
 * each add call: u1, u2, u3; then u2, u1; then u3, u1.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;
import com.veldabex.ccs_select_person.ui.activity.SelectGroupActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectProviderActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group picker (/select/provider selectGroup, as a module asks for it): it lists the user's
 * groups from /chat/groupList; a tap toggles a group, "完成" returns the groups in the order
 * picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectGroupPickerTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        im.groups().add("g1", "项目组", "u1", "u1", "u2", "u3");
        im.groups().add("g2", "读书会", "u2", "u2", "u1");
        im.groups().add("g3", "球队", "u3", "u3", "u1");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aModuleAsksForGroupsAndGetsThePickedOnes() throws Exception {
        // After login, selectGroup starts the relay, and the relay starts the picker; the two
        // intents are taken in that order.
        GroupScreens.loginAsAlice(backend.url(), im, 3);
        List<ArrayList<ISelectUserProvider.Alarm>> results = new ArrayList<>();
        ProviderUtils.getSelectUserProvider().selectGroup().observeForever(results::add);

        SelectProviderActivity relay = GroupScreens.open(ChatScreens.nextStarted());
        Intent pickerIntent = ChatScreens.nextStarted();
        SelectGroupActivity picker = GroupScreens.open(pickerIntent);
        RecyclerView rows = picker.recyclerView;
        ChatScreens.waitFor(() -> GroupScreens.rowCount(rows) == 3);
        // Rows appear in the order the groups were added on the server.
        assertEquals(List.of("项目组", "读书会", "球队"), GroupScreens.rowTitles(rows, R.id.groupchat_groups_list_item_nameView));
        assertEquals(List.of("(3人)", "(2人)", "(2人)"), GroupScreens.rowTitles(rows, R.id.groupchat_groups_list_item_membernumView));
        // the owner mark is left off the groups she owns
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.groupchat_groups_list_item_ownerView).getVisibility());
        // Row 1 is g2, a group u1 does not own, so its owner mark is shown.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.groupchat_groups_list_item_ownerView).getVisibility());

        // 球队, 项目组, 读书会, then 项目组 again (unpicked)
        for (int row : new int[]{2, 0, 1, 0}) {
            GroupScreens.click(rows.getChildAt(row));
            // Each tap is followed by a layout pass, so the next getChildAt reads rows laid out
            // after the toggle.
            GroupScreens.layout(rows);
        }
        // selectedGroups keeps pick order: the second tap on 项目组 removes it, which leaves 球队 then
        // 读书会.
        assertEquals(List.of("球队", "读书会"), names(picker.selectedGroups));
        shadowOf(picker).clickMenuItem(R.id.action_done);
        shadowOf(relay).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The relay passes the result on, and idling the main looper delivers it to the observer.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        List<String> picked = new ArrayList<>();
        for (ISelectUserProvider.Alarm alarm : results.get(0)) {
            picked.add(alarm.getId() + " " + alarm.getName() + " " + alarm.getType());
        }
        // The returned list keeps pick order, and every entry has the type group.
        assertEquals(List.of("g3 球队 group", "g2 读书会 group"), picked);
    }

    /**
     * Reduces the picker's selection to group names, so its order can be compared directly.
     */
    private static List<String> names(List<com.quanelor.cmc.provider.IGroupListProvider.Group> groups) {
        List<String> names = new ArrayList<>();
        for (com.quanelor.cmc.provider.IGroupListProvider.Group g : groups) {
            names.add(g.getG_name());
        }
        return names;
    }
}
