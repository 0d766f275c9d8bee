/*
 * Walks the owner through her group info screen. It first checks the owner-only layout, then
 * changes her group nickname, invites Carol and posts a notice. Each step is checked against the
 * stub server's group state and the packets Bob and Carol receive. Each change goes through an
 * AlertDialog found by shownDialog and confirmed with its positive button. The nickname step comes
 * first, and the invite packets that follow already name Alice by the new nickname.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
 * The owner's group info screen (QueryGroupInfo, GroupInfoActivity): her nickname in the group,
 * inviting Carol through the person picker, and a notice that the members are told of.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        im = ImServer.start();
        // u1 is both owner and first member, and u2 is the only other member, so the screen starts
        // at two members with the owner buttons shown.
        im.groups().add("g1", "项目组", "u1", "u1", "u2");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void theOwnerSetsHerNicknameInvitesCarolAndPostsANotice() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ImTestClient carol = ImTestClient.login(im.host(), im.imPort(), "u3");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");
        GroupInfoActivity info = GroupScreens.openGroupInfo(chat);

        TextView owner = info.findViewById(R.id.groupchat_groupinfo_ownerName_text);
        // The screen fills in after the group is queried, so the owner name is waited for before
        // the other fields are read.
        ChatScreens.waitFor(() -> "Alice".equals(owner.getText().toString()));
        assertEquals("2人", text(info, R.id.groupchat_groupinfo_members_count));
        assertEquals("管理群员", ((TextView) info.findViewById(R.id.groupchat_groupinfo_membersBtn)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.groupchat_groupinfo_ownerBtns_ll).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.groupchat_groupinfo_memberBtns_ll).getVisibility());
        assertEquals("Alice", text(info, R.id.groupchat_groupinfo_nickNameInGroup_text));
        assertEquals("还没有设置公告，群主可点击进行设置!", text(info, R.id.groupchat_groupinfo_noticeView));

        // her nickname in the group
        info.findViewById(R.id.groupchat_groupinfo_nickNameInGroupBtn).performClick();
        AlertDialog dialog = GroupScreens.shownDialog(AlertDialog.class);
        ((EditText) dialog.findViewById(R.id.groupchat_groupinfo_edit_nickname_in_groupView)).setText("小A");
        GroupScreens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ChatScreens.waitFor(() -> "小A".equals(text(info, R.id.groupchat_groupinfo_nickNameInGroup_text)));
        // The server keeps the nickname per member, keyed by user id.
        assertEquals("小A", im.groups().group("g1").nicknames.get("u1"));

        // Carol, picked in the person picker, joins: she is told, so is Bob
        info.findViewById(R.id.groupchat_groupinfo_inviteBtn).performClick();
        GroupScreens.pickPeople("Carol");
        // Carol's packet under 46 carries the group id and, under initveBeNickName, the inviter's
        // new group nickname.
        JsonObject invited = JsonParser.parseString(carol.nextData(46).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("g1", invited.get("g_id").getAsString());
        assertEquals("小A", invited.get("initveBeNickName").getAsString());
        // Bob, already a member, gets a packet under 47 whose text names the inviter by her group
        // nickname and the new member as Carol.
        JsonObject joined = JsonParser.parseString(bob.nextData(47).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("\"小A\"邀请\"Carol\"加入了群聊", joined.get("m").getAsString());
        // The new member is appended after the existing ones.
        assertEquals(List.of("u1", "u2", "u3"), im.groups().group("g1").members);

        // a notice, and everyone is told of it with an @ to all
        info.findViewById(R.id.groupchat_groupinfo_notice_LL).performClick();
        dialog = GroupScreens.shownDialog(AlertDialog.class);
        ((EditText) dialog.findViewById(R.id.groupchat_groupinfo_edit_noticeView)).setText("周五下午三点开会");
        GroupScreens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ChatScreens.waitFor(() -> "周五下午三点开会".equals(text(info, R.id.groupchat_groupinfo_noticeView)));
        assertEquals("周五下午三点开会", im.groups().group("g1").notice);
        // Saving the notice opens a second dialog asking whether to tell all members; confirming
        // sends the notice as a group message.
        AlertDialog tell = GroupScreens.shownDialog(AlertDialog.class);
        assertEquals("该公告已修改成功，是否通知全部群成员？", ((TextView) tell.findViewById(android.R.id.message)).getText().toString());
        GroupScreens.click(tell.getButton(DialogInterface.BUTTON_POSITIVE));
        for (ImTestClient member : List.of(bob, carol)) {
            // The text opens with an @ mention whose userId is the owner's, followed by the
            // notice.
            assertEquals("『@{\"userName\":\"所有人\",\"userId\":\"u1\"}』 \n【群公告】周五下午三点开会",
                    GroupScreens.nextGroupMessage(member).get("m").getAsString());
        }
        // The info screen finishes once the members have been told.
        ChatScreens.waitFor(info::isFinishing);
    }

    /**
     * Reads a TextView's text on the info screen by view id.
     */
    private static String text(GroupInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
