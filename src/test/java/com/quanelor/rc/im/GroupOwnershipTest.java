/*
 * Walks through handing ownership of a group from its info screen. The new-owner picker is started
 * for a result, and Carol's removal is posted to the server while the picker still lists her, so
 * picking her must fail without closing the picker. Picking Bob then updates the server, Bob's raw
 * client, the app's local group cache and the info screen, which is refreshed by handing it the
 * picker's result. The chat finally shows the notice.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupInfoActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupMemberActivity;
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
 * Ownership rules: the owner hands the group over to a member (one who left meanwhile cannot
 * take it); afterwards she has a member's buttons and may no longer rename the group or write
 * its notice.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupOwnershipTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        // Alice owns g1; Bob and Carol are members.
        im.groups().add("g1", "项目组", "u1", "u1", "u2", "u3");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void theOwnerHandsTheGroupToAMemberAndLosesTheOwnersRights() throws Exception {
        // Bob is online as a raw client so that he receives the new-owner notice.
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");
        GroupInfoActivity info = GroupScreens.openGroupInfo(chat);

        info.findViewById(R.id.groupchat_groupinfo_invite_transferBtn).performClick();
        Intent pickIntent = GroupScreens.nextStartedForResult(info);
        GroupMemberActivity pick = GroupScreens.open(pickIntent);
        assertEquals("选择新群主", pick.getTitle().toString());
        ListView members = pick.findViewById(R.id.groupchat_groupmember_list_listView);
        // Alice is left out of the candidates.
        ChatScreens.waitFor(() -> GroupScreens.memberNames(members).equals(List.of("Bob", "Carol")));
        Button ok = pick.getCustomeTitleBar().getRightGeneralButton();
        // Confirm stays disabled until someone is picked.
        assertFalse(ok.isEnabled());

        // Carol leaves while Alice chooses her: the server refuses, the list stays
        GroupScreens.groupAction(im, 12, Map.of("del_opr_uid", "u3", "del_opr_nickname", "Carol", "g_id", "g1",
                "members", "[[\"g1\",\"u3\",\"Carol\"]]"));
        // Row 1 is still Carol.
        GroupScreens.click(GroupScreens.memberRow(members, 1).findViewById(R.id.groupchat_groupmember_list_item_contentLL));
        GroupScreens.click(ok);
        // The toast names the absent member; the picker stays open and the server's owner is
        // unchanged.
        ChatScreens.waitFor(() -> "Carol不在群内，本次转让失败！".equals(AppLauncher.latestToast()));
        assertFalse(pick.isFinishing());
        assertEquals("u1", im.groups().group("g1").owner);

        // one choice at a time: Bob replaces Carol
        GroupScreens.click(GroupScreens.memberRow(members, 0).findViewById(R.id.groupchat_groupmember_list_item_contentLL));
        // The choice is single: picking Bob clears Carol's selection.
        assertEquals(List.of(true, false), selected(members));
        GroupScreens.click(ok);
        ChatScreens.waitFor(pick::isFinishing);
        assertEquals("修改成功", AppLauncher.latestToast());
        assertEquals("u2", im.groups().group("g1").owner);
        // The notice reaches Bob as a data packet of typeu 47.
        JsonObject told = JsonParser.parseString(bob.nextData(47).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("\"Bob\"已成为新群主", told.get("m").getAsString());

        // back on the info screen: a member's buttons and rights
        shadowOf(info).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The owner's button row is hidden and the member's row is shown.
        assertEquals(View.GONE, info.findViewById(R.id.groupchat_groupinfo_ownerBtns_ll).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.groupchat_groupinfo_memberBtns_ll).getVisibility());
        assertEquals("查看群员", ((TextView) info.findViewById(R.id.groupchat_groupinfo_membersBtn)).getText().toString());
        TextView owner = info.findViewById(R.id.groupchat_groupinfo_ownerName_text);
        // The owner's name is filled in asynchronously, so it is awaited.
        ChatScreens.waitFor(() -> "Bob".equals(owner.getText().toString()));
        GroupScreens.click(info.findViewById(R.id.groupchat_groupinfo_groupNameBtn));
        // With the rights gone, each of these taps only shows a toast.
        assertEquals("只有群主可以修改群名称!", AppLauncher.latestToast());
        GroupScreens.click(info.findViewById(R.id.groupchat_groupinfo_notice_LL));
        assertEquals("只有群主可以编辑群公告!", AppLauncher.latestToast());
        // The app's local group cache holds the new owner too, not only the server.
        assertEquals("u2", Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid("g1").getG_owner_user_uid());

        ListView messages = chat.findViewById(R.id.multi_chatting_list_view_listView);
        ChatScreens.waitFor(() -> GroupScreens.texts(messages).contains("你已将群主权限转让给\"Bob\""));
    }

    /**
     * Reads each adapter item's isSelected flag in adapter order, so the single-choice rule is
     * checked on the data and not on drawn checkboxes.
     */
    private static List<Boolean> selected(ListView members) {
        List<Boolean> flags = new java.util.ArrayList<>();
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            flags.add(((com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity) members.getAdapter().getItem(i)).isSelected());
        }
        return flags;
    }
}
