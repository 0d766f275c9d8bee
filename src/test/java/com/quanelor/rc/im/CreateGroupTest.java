package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.GroupRoutes;
import com.quanelor.stubs.im.ImServer;
import com.veldabex.ccs_select_person.ui.activity.SelectProviderActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectUserActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Alice creates a group from the Messages tab: "+", "创建群聊", the person picker, the chosen
 * people and herself become the group (/chat/createGroup); a choice of nobody creates nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceMakesAGroupWithThePeopleSheChose() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 0);

        // nobody chosen: nothing is created
        pickAndConfirm(home);
        assertNull(im.groups().group("100001"));
        assertNull(bob.pollData(46, 500));

        pickAndConfirm(home, "Bob", "Carol");
        ChatScreens.waitFor(() -> "创建成功".equals(AppLauncher.latestToast()));
        GroupRoutes.Group group = im.groups().group("100001");
        assertEquals("u1", group.owner);
        assertEquals(List.of("u1", "u2", "u3"), group.members);
        assertEquals("Alice、Bob、Carol", group.name);

        // Bob is told he is in it, by Alice
        JsonObject invited = JsonParser.parseString(bob.nextData(46).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("100001", invited.get("g_id").getAsString());
        assertEquals("Alice", invited.get("initveBeNickName").getAsString());

        // the new group heads Alice's conversations, with the invitation notice
        RecyclerView messages = home.findViewById(R.id.fragment_alarm_recycler_view);
        ChatScreens.waitFor(() -> GroupScreens.rowTitles(messages, R.id.main_alarms_list_item_titleView).equals(List.of("Alice、Bob、Carol")));
        assertEquals(List.of("你邀请\"Bob 等\" 3人加入了群聊"), GroupScreens.rowTitles(messages, R.id.main_alarms_list_item_msgView));
        assertTrue(Const.getIMClientManager().getGroupsProvider().isInGroupList("100001"));
    }

    /** "+", "创建群聊", a search for each name and a tap on it, then confirm. */
    private static void pickAndConfirm(HomeMainActivity home, String... names) throws Exception {
        GroupScreens.plusMenu(home, "创建群聊");
        Intent dispatch = ChatScreens.nextStarted();
        SelectProviderActivity relay = GroupScreens.open(dispatch);
        Intent pickerIntent = ChatScreens.nextStarted();
        SelectUserActivity picker = GroupScreens.open(pickerIntent);
        RecyclerView tree = picker.contactRecyclerView;
        // the organisation's top level shows, and the people to search are there
        ChatScreens.waitFor(() -> tree.getAdapter().getItemCount() == 2 && !picker.searchSource.isEmpty());
        for (String name : names) {
            picker.searchView.setText(name);
            ChatScreens.waitFor(() -> GroupScreens.rowCount(tree) == 1);
            tree.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        picker.confirmView.performClick();
        AlertDialog dialog = GroupScreens.shownDialog(AlertDialog.class);
        dialog.findViewById(R.id.office_dialog_send_user_ok).performClick();
        // the platform hands the picker's result to the relay that asked for it
        shadowOf(relay).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
