/*
 * Drives Alice's app against a backend stub and an IM server stub seeded with three groups, two of
 * which include u1, then checks the group list screen. GroupScreens does the navigation and reads
 * row texts, and ChatScreens.waitFor does the waiting, because the group fetch and the server
 * pushes arrive asynchronously. Group actions posted to the IM server's HTTP service act as other
 * members' apps would, and the list must react to them while it is shown.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.ccs_home.ui.activity.GroupListActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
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
 * "+", "群聊列表" lists Alice's groups (/chat/groupList), follows a group she is invited to
 * while it shows, and a tap opens the group's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        // Arguments read as group id, name, owner, then members. g3 starts without u1, so Alice's
        // app fetches only g1 and g2.
        im.groups().add("g1", "项目组", "u1", "u1", "u2", "u3");
        im.groups().add("g2", "读书会", "u2", "u2", "u1");
        im.groups().add("g3", "球队", "u3", "u3", "u2");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceSeesHerGroupsAndOpensOne() throws Exception {
        // The 2 is the number of groups the app must hold before login counts as done: g1 and g2.
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 2);
        GroupListActivity screen = GroupScreens.openGroupList(home);
        RecyclerView list = screen.recyclerView;
        ChatScreens.waitFor(() -> GroupScreens.rowCount(list) == 2);
        assertEquals(List.of("项目组", "读书会"), GroupScreens.rowTitles(list, R.id.groupchat_groups_list_item_nameView));
        // Member counts follow the seeded member lists: u1, u2 and u3 in g1, and u2 and u1 in g2.
        assertEquals(List.of("3", "2"), GroupScreens.rowTitles(list, R.id.groupchat_groups_list_item_membernumView));
        // she owns the first one only
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.groupchat_groups_list_item_ownerView).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.groupchat_groups_list_item_ownerView).getVisibility());

        // Carol invites her into the team: the list shows it at once
        GroupScreens.groupAction(im, 11, Map.of("invite_uid", "u3", "invite_nickname", "Carol", "g_id", "g3",
                "members", "[[\"g3\",\"u1\",\"Alice\"]]"));
        // The invited group goes to the top, ahead of the two fetched ones.
        ChatScreens.waitFor(() -> GroupScreens.rowTitles(list, R.id.groupchat_groups_list_item_nameView).equals(List.of("球队", "项目组", "读书会")));
        // Three members: the seeded u3 and u2, plus Alice, added by the invite.
        assertEquals("3", GroupScreens.rowTitles(list, R.id.groupchat_groups_list_item_membernumView).get(0));

        // she leaves the book club on another device and Bob invites her back: still listed once
        GroupScreens.groupAction(im, 12, Map.of("del_opr_uid", "u1", "del_opr_nickname", "Alice", "g_id", "g2",
                "members", "[[\"g2\",\"u1\",\"Alice\"]]"));
        // A removal followed by an invite to the same group must leave exactly one row for it,
        // neither a duplicate nor a gap.
        GroupScreens.groupAction(im, 11, Map.of("invite_uid", "u2", "invite_nickname", "Bob", "g_id", "g2",
                "members", "[[\"g2\",\"u1\",\"Alice\"]]"));
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);
        // The invite notice in the Messages tab shows the app has handled the second push, so the
        // group list can then be checked without racing it.
        ChatScreens.waitFor(() -> GroupScreens.rowTitles(conversations, R.id.main_alarms_list_item_msgView).contains("\"Bob\"邀请您加入了群聊"));
        assertEquals(List.of("球队", "项目组", "读书会"), GroupScreens.rowTitles(list, R.id.groupchat_groups_list_item_nameView));

        // Row 2 is 读书会 after the reorder above.
        list.getChildAt(2).performClick();
        GroupChattingActivity chat = GroupScreens.open(ChatScreens.nextStarted());
        TextView title = chat.findViewById(R.id.multi_chatting_list_view_titileView);
        // The title carries the member count in brackets: two, the same as before Alice left and
        // came back.
        ChatScreens.waitFor(() -> title.getText().toString().equals("读书会(2)"));
        assertEquals("g2", GroupChattingActivity.getGroupId());
    }
}
