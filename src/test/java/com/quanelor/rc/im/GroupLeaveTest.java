/*
 * Covers both ways out of a group from its info screen: as a member of Bob's g2, Alice can only
 * quit, and as owner of g1 she can only dismiss. Each path confirms a dialog, waits for the info
 * screen to finish, then checks the toast and the result code. It also checks the stub server's
 * group state, the packets Bob and Carol receive and Alice's local group list. The chat screen's
 * result is delivered by hand, and the conversations list is checked after each step.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Leaving groups from their info screens: Alice quits Bob's group, and dismisses her own; the
 * others are told, and the groups leave her list and her conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupLeaveTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        // The third argument acts as the owner, as the owner buttons shown below bear out: Alice
        // owns g1 and is only a member of g2.
        im.groups().add("g1", "项目组", "u1", "u1", "u2", "u3");
        im.groups().add("g2", "读书会", "u2", "u2", "u1", "u3");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceQuitsOneGroupAndDismissesHerOwn() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ImTestClient carol = ImTestClient.login(im.host(), im.imPort(), "u3");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 2);
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);
        // Bob posts in both groups, so Alice has one conversation per group before she leaves
        // either.
        GroupScreens.sendGroupText(bob, "Bob", "g2", "这周读哪本");
        GroupScreens.sendGroupText(bob, "Bob", "g1", "收到");
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 2);

        // Bob's group: she is a member, she may only quit
        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "读书会");
        GroupInfoActivity info = GroupScreens.openGroupInfo(chat);
        // The intent is kept so the info screen's result can be delivered to the chat once the
        // info screen has finished.
        Intent infoIntent = info.getIntent();
        // she has pinned it to the top of her conversations
        info.findViewById(R.id.groupchat_groupinfo_topBtn).performClick();
        assertEquals(View.GONE, info.findViewById(R.id.groupchat_groupinfo_ownerBtns_ll).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.groupchat_groupinfo_memberBtns_ll).getVisibility());
        info.findViewById(R.id.groupchat_groupinfo_invite_exitGroupBtn).performClick();
        AlertDialog confirm = GroupScreens.shownDialog(AlertDialog.class);
        assertEquals("一旦退群，与此群有关的聊天记录都会被删除，确认退群吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        GroupScreens.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        ChatScreens.waitFor(info::isFinishing);
        assertEquals("您已退出此群！", AppLauncher.latestToast());
        // Quitting finishes the info screen with result code 2002.
        assertEquals(2002, shadowOf(info).getResultCode());
        // The server drops u1 and keeps the remaining members in order.
        assertEquals(List.of("u2", "u3"), im.groups().group("g2").members);
        for (ImTestClient member : List.of(bob, carol)) {
            // Each remaining member gets a packet under 50 whose text says Alice left.
            JsonObject left = JsonParser.parseString(member.nextData(50).get("dataContent").getAsString()).getAsJsonObject();
            assertEquals("\"Alice\"退出了本群", left.get("m").getAsString());
        }
        // the chat closes on that answer; the group leaves her list and her conversations
        shadowOf(chat).receiveResult(infoIntent, 2002, null);
        assertTrue(chat.isFinishing());
        assertFalse(Const.getIMClientManager().getGroupsProvider().isInGroupList("g2"));
        // The conversation pinned above still leaves the list; only g1's row remains.
        ChatScreens.waitFor(() -> GroupScreens.rowTitles(conversations, R.id.main_alarms_list_item_titleView).equals(List.of("项目组")));

        // her own group: she may only dismiss it
        chat = GroupScreens.openGroupChat(home, "项目组");
        info = GroupScreens.openGroupInfo(chat);
        assertEquals(View.VISIBLE, info.findViewById(R.id.groupchat_groupinfo_ownerBtns_ll).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.groupchat_groupinfo_memberBtns_ll).getVisibility());
        info.findViewById(R.id.groupchat_groupinfo_invite_dismissBtn).performClick();
        confirm = GroupScreens.shownDialog(AlertDialog.class);
        GroupScreens.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        GroupInfoActivity dismissed = info;
        ChatScreens.waitFor(dismissed::isFinishing);
        assertEquals("此群已被您成功解散！", AppLauncher.latestToast());
        // Dismissing finishes with result code 2001 instead, and the server no longer holds g1.
        assertEquals(2001, shadowOf(info).getResultCode());
        assertNull(im.groups().group("g1"));
        for (ImTestClient member : List.of(bob, carol)) {
            // Both members get a packet under 48 whose t is the dismissed group's id.
            JsonObject gone = JsonParser.parseString(member.nextData(48).get("dataContent").getAsString()).getAsJsonObject();
            assertEquals("g1", gone.get("t").getAsString());
        }
        // With both groups gone, Alice's local group list is empty.
        assertEquals(0, Const.getIMClientManager().getGroupsProvider().size());
        // her conversations are empty now
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 0);
    }
}
