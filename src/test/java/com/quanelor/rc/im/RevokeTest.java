/*
 * Covers taking back chat messages between Alice in the app and Bob as a raw IM client. Alice
 * takes back her own message from its long-press menu, and the test checks the type-91 command Bob
 * receives and the message stored as type 91. Bob then takes back two of his messages, one with a
 * type-91 chat message and one with a type-90 recall system message. Alice's list must show each
 * as taken back in place without adding rows.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RevokeTest {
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
    public void aliceTakesBackHerMessageAndBobsTakenBackMessageDisappearsForHer() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        FriendChattingActivity chat = ChatScreens.openChatFromProfile("u2").get();
        ListView list = chat.findViewById(R.id.chatting_list_view_listView);

        ((EditText) chat.findViewById(R.id.chatting_list_view_msgEdit)).setText("发错了");
        chat.findViewById(R.id.chatting_list_view_sendBtn).performClick();
        // Bob's copy of Alice's text carries its fingerprint, and the revoke command must name it
        // later.
        String fp = bob.nextData(3).get("fp").getAsString();
        // The test waits until the only message has the status beReceived before opening its menu.
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1
                && ((Message) list.getAdapter().getItem(0)).getSendStatus() == Message.SendStatus.beReceived);

        // long press on the message, then "撤回消息" in its menu
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.mv_chatcontent_main_layout).performLongClick();
        clickMenuItem("撤回消息");

        // Bob gets the revoke command naming the message; once it has arrived the message is
        // shown and stored as taken back
        JsonObject command = JsonParser.parseString(bob.nextData(3).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(91, command.get("ty").getAsInt());
        assertEquals(fp, JsonParser.parseString(command.get("m").getAsString()).getAsJsonObject().get("fpForMessage").getAsString());
        ChatScreens.waitFor(() -> ((Message) list.getAdapter().getItem(0)).getMsgType() == 91);
        // storedChat between u1 and u2 shows that the change was stored as well as shown.
        assertEquals(91, ChatScreens.storedChat("u1", "u2").get(0).getMsgType());

        // Bob takes back a message of his
        String secret = bob.sendText("u1", "秘密");
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        bob.sendChat("u1", 91, "{\"fpForMessage\":\"" + secret + "\",\"uid\":\"u2\",\"nickName\":\"Bob\"}");
        ChatScreens.waitFor(() -> ((Message) list.getAdapter().getItem(1)).getMsgType() == 91);
        // The taken-back message changes type in its own row, so the count stays at 2.
        assertEquals(2, list.getAdapter().getCount());

        // Bob recalls another through a system message: the notice names him
        String again = bob.sendText("u1", "再说一遍");
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 3);
        bob.sendChat("u1", 90, "{\"type\":\"recall\",\"recall\":{\"fingerPrint\":\"" + again + "\",\"content\":\"再说一遍\"}}");
        // For a type-90 recall, the row's text becomes a notice that names the sender.
        ChatScreens.waitFor(() -> "Bob撤回了一条消息".equals(((Message) list.getAdapter().getItem(2)).getText()));
    }

    /**
     * Takes the latest popup window Robolectric recorded and clicks the first direct TextView
     * child whose text matches. The test fails if there is none.
     */
    private static void clickMenuItem(String text) {
        PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && text.equals(((TextView) item).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }
}
