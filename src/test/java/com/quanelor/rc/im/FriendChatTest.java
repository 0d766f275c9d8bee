/*
 * Checks a one-to-one chat between Alice in the app and Bob on a raw IM client. An empty send does
 * nothing, and a typed message reaches Bob and is marked received once his client acknowledges it.
 * His reply shows in the open chat without counting as unread. The test ends by reading Alice's
 * local store to check that both messages were kept.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * No groups are set up here, so login goes through loginToHome rather than the group helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendChatTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceWritesToBobFromHisProfileAndGetsHisReply() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        // Alice's app login shows up on the IM server as u1; the chat is opened only after that.
        ChatScreens.waitFor(() -> im.isOnline("u1"));

        FriendChattingActivity chat = ChatScreens.openChatFromProfile("u2").get();
        EditText input = chat.findViewById(R.id.chatting_list_view_msgEdit);
        View send = chat.findViewById(R.id.chatting_list_view_sendBtn);
        ListView list = chat.findViewById(R.id.chatting_list_view_listView);

        // nothing typed: the send button is hidden, and a tap sends nothing
        assertEquals(View.GONE, send.getVisibility());
        send.performClick();
        // The hidden button's click must send nothing: no packet under 3 reaches Bob within the
        // 500 wait, and the list stays empty.
        assertNull(bob.pollData(3, 500));
        assertEquals(0, list.getAdapter().getCount());

        input.setText("你好 Bob [/smile]");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        JsonObject got = bob.nextData(3);
        // The packet's dataContent is itself a JSON string, so it is parsed a second time to reach
        // the message body.
        JsonObject body = JsonParser.parseString(got.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("u1", got.get("from").getAsString());
        assertEquals("你好 Bob [/smile]", body.get("m").getAsString());
        assertEquals(0, body.get("ty").getAsInt());
        // Bob's client answered the QoS: Alice's message is marked received, the input is cleared
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1
                && ((Message) list.getAdapter().getItem(0)).getSendStatus() == Message.SendStatus.beReceived);
        assertEquals("", input.getText().toString());

        bob.sendText("u1", "收到，谢谢");
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        Message reply = (Message) list.getAdapter().getItem(1);
        assertEquals("u2", reply.getSenderId());
        assertEquals("收到，谢谢", reply.getText());
        // the reply came while the chat with Bob was open: the conversation counts nothing unread
        ChatScreens.waitFor(() -> ChatScreens.conversationWith("u2") != null && "收到，谢谢".equals(ChatScreens.conversationWith("u2").getAlarmContent()));
        // The unread counter is held as a string, so zero is compared as "0".
        assertEquals("0", ChatScreens.conversationWith("u2").getFlagNum());

        // both messages are in Alice's store (newest first)
        List<Message> history = ChatScreens.storedChat("u1", "u2");
        assertEquals(2, history.size());
        assertEquals("收到，谢谢", history.get(0).getText());
        assertEquals("你好 Bob [/smile]", history.get(1).getText());
        assertEquals("u1", history.get(1).getSenderId());
    }
}
