/*
 * Alice sends to her group from the chat screen, and both other members receive the same group
 * body. Bob's reply, sent from his raw client, then reaches Carol and appears in Alice's list with
 * Bob's sender id and name. Checks on the list wait on its text, because messages arrive through
 * the stub IM server after the calls return.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Three members of a group talk: Alice in the app, Bob and Carol in their own clients. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        // The third argument is treated as the owner, so u2 owns g1; the group exists before Alice
        // logs in, so her login loads it.
        im.groups().add("g1", "项目组", "u2", "u2", "u1", "u3");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceTalksWithBobAndCarolInTheirGroup() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ImTestClient carol = ImTestClient.login(im.host(), im.imPort(), "u3");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);

        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");
        TextView title = chat.findViewById(R.id.multi_chatting_list_view_titileView);
        // The title shows the group name with the member count, three here; it is filled in
        // asynchronously, hence the wait.
        ChatScreens.waitFor(() -> title.getText().toString().equals("项目组(3)"));
        EditText input = chat.findViewById(R.id.multi_chatting_list_view_msgEdit);
        View send = chat.findViewById(R.id.multi_chatting_list_view_sendBtn);
        ListView list = chat.findViewById(R.id.multi_chatting_list_view_listView);

        input.setText("大家好");
        send.performClick();
        for (ImTestClient member : List.of(bob, carol)) {
            // Each body carries the group id in t, the sender in f, the sender's nickname and the
            // text.
            JsonObject body = GroupScreens.nextGroupMessage(member);
            assertEquals("g1", body.get("t").getAsString());
            assertEquals("u1", body.get("f").getAsString());
            assertEquals("Alice", body.get("nickName").getAsString());
            assertEquals("大家好", body.get("m").getAsString());
        }
        ChatScreens.waitFor(() -> GroupScreens.texts(list).equals(List.of("大家好")));
        // The input is cleared once the message has been sent.
        assertEquals("", input.getText().toString());

        // Bob answers: Alice sees it under his name, Carol gets it too
        GroupScreens.sendGroupText(bob, "Bob", "g1", "你好 Alice");
        assertEquals("你好 Alice", GroupScreens.nextGroupMessage(carol).get("m").getAsString());
        ChatScreens.waitFor(() -> GroupScreens.texts(list).equals(List.of("大家好", "你好 Alice")));
        Message reply = GroupScreens.messages(list).get(1);
        assertEquals("u2", reply.getSenderId());
        assertEquals("Bob", reply.getSenderDisplayName());
    }
}
