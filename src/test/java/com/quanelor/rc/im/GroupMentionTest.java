/*
 * Follows a mention from the "@" button to the wire and back to the screens. The member picker
 * started for a result is driven by hand, and its result is fed into the chat, which inserts
 * "@Carol" at the cursor. On send, Bob's raw IM client receives the body with the mention encoded.
 * The chat row and the Messages row then render the mention by name, without the sender prefix for
 * Alice's own message and with it for Bob's.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.ait.edit.MentionEditText;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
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
 * Alice mentions Carol: the "@" button opens the member list to pick from ("所有人" first,
 * herself left out, a search by name), the pick goes into the input as "@Carol" and the message
 * carries the mention in the app's format. The Messages row shows a mention by name, in what
 * Alice sends and in what she gets.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMentionTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        // Bob owns the only group, so loginAsAlice waits for one group.
        im.groups().add("g1", "项目组", "u2", "u2", "u1", "u3");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceMentionsCarol() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");
        MentionEditText input = chat.findViewById(R.id.multi_chatting_list_view_msgEdit);
        input.setText("请看 ");
        // The cursor goes to the end so that the mention is inserted after "请看 ".
        input.setSelection(input.length());

        chat.findViewById(R.id.multi_chatting_list_view_ait).performClick();
        Intent pickIntent = GroupScreens.nextStartedForResult(chat);
        GroupMemberActivity pick = GroupScreens.open(pickIntent);
        assertEquals("选择提醒的人", pick.getTitle().toString());
        ListView members = pick.findViewById(R.id.groupchat_groupmember_list_listView);
        // "所有人" leads the list and Alice is left out, so only Bob and Carol follow it.
        ChatScreens.waitFor(() -> GroupScreens.memberNames(members).equals(List.of("所有人", "Bob", "Carol")));

        EditText search = pick.findViewById(R.id.seek);
        search.setText("Car");
        // The search filters on nickname: "Car" leaves only Carol.
        ChatScreens.waitFor(() -> GroupScreens.memberNames(members).equals(List.of("Carol")));
        GroupScreens.click(GroupScreens.memberRow(members, 0).findViewById(R.id.groupchat_groupmember_list_item_contentLL));
        Button ok = pick.getCustomeTitleBar().getRightGeneralButton();
        // The bracketed number counts the selected members.
        assertEquals("确定(1)", ok.getText().toString());
        GroupScreens.click(ok);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The picker's result is passed to the chat by hand, as with any activity result here.
        shadowOf(chat).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        assertEquals("请看 @Carol", input.getText().toString());
        input.append("，明天交");
        chat.findViewById(R.id.multi_chatting_list_view_sendBtn).performClick();
        JsonObject body = GroupScreens.nextGroupMessage(bob);
        // On the wire the mention becomes a JSON object of name and id wrapped in 『』, followed by
        // the space, then the text appended after the pick.
        assertEquals("请看 『@{\"userName\":\"Carol\",\"userId\":\"u3\"}』 ，明天交", body.get("m").getAsString());

        // the list shows the mention by name
        ListView list = chat.findViewById(R.id.multi_chatting_list_view_listView);
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        // The chat row turns the encoded mention back into @Carol and keeps the space that follows
        // it.
        assertEquals("请看 @Carol ，明天交", GroupScreens.shownText(list, 0));
        // Alice's own message appears in the Messages row without a sender prefix.
        ChatScreens.waitFor(() -> "请看 @Carol ，明天交".equals(GroupScreens.groupRow("g1")));

        // Bob mentions Alice
        GroupScreens.sendGroupText(bob, "Bob", "g1", "『@{\"userName\":\"Alice\",\"userId\":\"u1\"}』 下午开会");
        // An incoming message gets the sender's nickname as a prefix, and its mention is also
        // shown by name.
        ChatScreens.waitFor(() -> "Bob: @Alice 下午开会".equals(GroupScreens.groupRow("g1")));
    }
}
