/*
 * Checks both modes of the member list opened from a group's info screen. In Alice's own group she
 * manages it: she selects Carol, deletes her, and the test follows the result to the server, to
 * Bob's and Carol's raw IM clients, to the info screen's count and to the chat. In Bob's group the
 * same button opens a read-only list whose rows show a member's details in a dialog. Activity
 * results are passed back by hand through Robolectric shadows, so the order of steps matters.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupInfoActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupMemberActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The member list from the group info screen: the owner manages the members (removes Carol, not
 * herself); a member only views them, and a tap shows a member's details.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {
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
    public void theOwnerRemovesCarolAndAMemberOnlyLooks() throws Exception {
        // Bob and Carol log in as raw IM clients before Alice, so they are online to receive the
        // removal notices.
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ImTestClient carol = ImTestClient.login(im.host(), im.imPort(), "u3");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 2);
        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");
        GroupInfoActivity info = GroupScreens.openGroupInfo(chat);

        info.findViewById(R.id.groupchat_groupinfo_membersBtn).performClick();
        // The intent is kept so that the manage screen's result can later be handed back to the
        // info screen.
        Intent manageIntent = GroupScreens.nextStartedForResult(info);
        GroupMemberActivity manage = GroupScreens.open(manageIntent);
        assertEquals("管理群员", manage.getTitle().toString());
        ListView members = manage.findViewById(R.id.groupchat_groupmember_list_listView);
        // Owner first, then the other members in their seeded order.
        ChatScreens.waitFor(() -> GroupScreens.memberNames(members).equals(List.of("Alice", "Bob", "Carol")));
        View aliceRow = GroupScreens.memberRow(members, 0);
        // Alice's own row has no checkbox but shows both the owner flag and the self flag.
        assertEquals(View.GONE, aliceRow.findViewById(R.id.groupchat_groupmember_list_item_selectCb).getVisibility());
        assertEquals(View.VISIBLE, aliceRow.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView).getVisibility());
        assertEquals(View.VISIBLE, aliceRow.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView).getVisibility());
        // Carol's row, by contrast, can be selected.
        assertEquals(View.VISIBLE, GroupScreens.memberRow(members, 2).findViewById(R.id.groupchat_groupmember_list_item_selectCb).getVisibility());

        // her own row takes no tap; Carol's does
        GroupScreens.click(aliceRow.findViewById(R.id.groupchat_groupmember_list_item_contentLL));
        GroupScreens.click(GroupScreens.memberRow(members, 2).findViewById(R.id.groupchat_groupmember_list_item_contentLL));
        Button delete = manage.getCustomeTitleBar().getRightGeneralButton();
        assertEquals("删除(1)", delete.getText().toString());
        GroupScreens.click(delete);
        // The screen finishes once the removal has gone through, and the server's member list is
        // then read directly.
        ChatScreens.waitFor(manage::isFinishing);
        assertEquals(List.of("u1", "u2"), im.groups().group("g1").members);
        // The removed member gets her own wording under typeu 49; the remaining members get the
        // third-person wording under typeu 50.
        assertEquals("你被\"Alice\"移出了本群", body(carol, 49).get("m").getAsString());
        assertEquals("\"Carol\"被移出了本群", body(bob, 50).get("m").getAsString());

        // the info screen counts two now, the chat tells of it
        shadowOf(info).receiveResult(manageIntent, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        assertEquals("2人", ((TextView) info.findViewById(R.id.groupchat_groupinfo_members_count)).getText().toString());
        ListView messages = chat.findViewById(R.id.multi_chatting_list_view_listView);
        ChatScreens.waitFor(() -> GroupScreens.texts(messages).equals(List.of("你将\"Carol\"移出了本群")));

        // in Bob's group she only looks
        GroupInfoActivity other = GroupScreens.openGroupInfo(GroupScreens.openGroupChat(home, "读书会"));
        assertEquals("查看群员", ((TextView) other.findViewById(R.id.groupchat_groupinfo_membersBtn)).getText().toString());
        other.findViewById(R.id.groupchat_groupinfo_membersBtn).performClick();
        GroupMemberActivity view = GroupScreens.open(GroupScreens.nextStartedForResult(other));
        assertEquals("查看群员", view.getTitle().toString());
        assertEquals(View.GONE, view.getCustomeTitleBar().getRightGeneralButton().getVisibility());
        ListView bobsMembers = view.findViewById(R.id.groupchat_groupmember_list_listView);
        // Owner u2 first, then Alice.
        ChatScreens.waitFor(() -> GroupScreens.memberNames(bobsMembers).equals(List.of("Bob", "Alice")));
        View bobRow = GroupScreens.memberRow(bobsMembers, 0);
        assertEquals(View.GONE, bobRow.findViewById(R.id.groupchat_groupmember_list_item_selectCb).getVisibility());
        bobRow.findViewById(R.id.groupchat_groupmember_list_item_contentLL).performClick();
        ChatScreens.waitFor(() -> GroupScreens.shownDialog(AlertDialog.class) != null);
        String details = ((TextView) GroupScreens.shownDialog(AlertDialog.class).findViewById(android.R.id.message)).getText().toString();
        // The dialog's message is a JSON text of the member's record; only its user_uid is
        // checked.
        assertEquals("u2", JsonParser.parseString(details).getAsJsonObject().get("user_uid").getAsString());
    }

    /**
     * Waits for the member's next data packet of this typeu, then parses the JSON string held in
     * its dataContent field.
     */
    private static JsonObject body(ImTestClient member, int typeu) throws InterruptedException {
        return JsonParser.parseString(member.nextData(typeu).get("dataContent").getAsString()).getAsJsonObject();
    }
}
