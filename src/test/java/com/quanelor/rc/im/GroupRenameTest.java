/*
 * Checks that a group rename spreads in both directions. Alice renames her own group in the info
 * screen's dialog, and the test then checks the info screen, the server, Bob's and Carol's raw
 * clients and the chat notice. A rename posted to the IM server's HTTP service for Bob's group
 * must then update the app's group cache and the group's row in the Messages tab.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupInfoActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new group name reaches the other members: Alice renames her group from its info screen
 * (Bob and Carol are told), and Bob's renaming of his group shows in Alice's app.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRenameTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        im.groups().add("g1", "项目组", "u1", "u1", "u2", "u3");
        im.groups().add("g2", "读书会", "u2", "u2", "u1");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aNewNameReachesTheOtherMembers() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ImTestClient carol = ImTestClient.login(im.host(), im.imPort(), "u3");
        // Two groups: g1, owned by Alice, and g2, owned by Bob.
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 2);
        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");

        GroupInfoActivity info = GroupScreens.openGroupInfo(chat);
        TextView name = info.findViewById(R.id.groupchat_groupinfo_groupName_text);
        assertEquals("项目组", name.getText().toString());
        info.findViewById(R.id.groupchat_groupinfo_groupNameBtn).performClick();
        AlertDialog dialog = GroupScreens.shownDialog(AlertDialog.class);
        EditText edit = dialog.findViewById(R.id.groupchat_groupinfo_edit_gnameView);
        // The dialog opens prefilled with the current name.
        assertEquals("项目组", edit.getText().toString());
        edit.setText("新项目组");
        GroupScreens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        ChatScreens.waitFor(() -> "新项目组".equals(name.getText().toString()));
        assertEquals("新项目组", im.groups().group("g1").name);
        // Each of the other two members gets a typeu 51 packet whose body carries the gid and the
        // new name under nnewGroupName, spelled as the body has it.
        for (ImTestClient member : List.of(bob, carol)) {
            JsonObject changed = JsonParser.parseString(member.nextData(51).get("dataContent").getAsString()).getAsJsonObject();
            assertEquals("g1", changed.get("gid").getAsString());
            assertEquals("新项目组", changed.get("nnewGroupName").getAsString());
        }
        // back in the chat: the new title, and a notice of the change
        info.finish();
        ListView messages = chat.findViewById(R.id.multi_chatting_list_view_listView);
        ChatScreens.waitFor(() -> GroupScreens.texts(messages).equals(List.of("你已将群名修改为\"新项目组\"")));
        // Called for its effect only; the returned toast is dropped.
        AppLauncher.latestToast();

        // Bob renames his group: Alice's app takes the new name and shows the notice
        GroupScreens.groupAction(im, 15, Map.of("g_name", "周末读书会", "g_id", "g2", "opr_uid", "u2", "opr_nickname", "Bob"));
        // The app's group cache must take the new name first; the conversation row is checked
        // after that.
        ChatScreens.waitFor(() -> "周末读书会".equals(Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid("g2").getG_name()));
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);
        ChatScreens.waitFor(() -> GroupScreens.rowTitles(conversations, R.id.main_alarms_list_item_titleView).contains("周末读书会"));
        // The row is found by its title, then its message text is read at the same index.
        int row = GroupScreens.rowTitles(conversations, R.id.main_alarms_list_item_titleView).indexOf("周末读书会");
        assertEquals("\"Bob\"修改群名为\"周末读书会\"", GroupScreens.rowTitles(conversations, R.id.main_alarms_list_item_msgView).get(row));
    }
}
