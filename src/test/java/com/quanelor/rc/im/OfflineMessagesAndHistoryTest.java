/*
 * Follows one conversation through offline delivery, logout and local history. Bob sends to u1
 * while Alice is logged out, so the server holds one offline message. Alice's login pulls that
 * message into her conversation list with a badge of 1 and empties the server's queue. She then
 * replies and logs out through settings, and the app restarts at the launcher. After a second
 * login, the conversation and both messages must come back from the phone's own store. rowText
 * lays the list out before each read, because the RecyclerView binds no rows until it is laid out.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.LauncherActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_home.ui.activity.SettingUpActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineMessagesAndHistoryTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        // The backend's appVersion.versionCode is set before the app starts, so both logins in
        // this test see the value 1.
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aMessageSentWhileAliceWasAwayArrivesAtLoginAndTheChatOutlivesALogout() throws Exception {
        // Alice is not logged in: the server keeps Bob's message for her
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        bob.sendText("u1", "在吗？");
        // Bob reads one packet before the offline count is checked, so the server has handled his
        // text by the time it is counted.
        bob.next(4);
        // Exactly one message is queued for u1 because Alice has not logged in yet.
        assertEquals(1, im.offlineCount("u1"));

        HomeMainActivity home = ChatScreens.loginToHome(backend.url(), im, "alice", "alice123").get();
        RecyclerView list = home.findViewById(com.quanelor.ccs_home.R.id.fragment_alarm_recycler_view);
        ChatScreens.waitFor(() -> "在吗？".equals(rowText(list, R.id.main_alarms_list_item_msgView)));
        assertEquals("1", rowText(list, R.id.main_alarms_list_item_flagNumView));
        // Logging in drained the server's offline queue for u1.
        assertEquals(0, im.offlineCount("u1"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A click only records the started intent, so the intent is replayed into a new activity
        // that is built and set up through Robolectric.
        FriendChattingActivity chat = Robolectric.buildActivity(FriendChattingActivity.class, ChatScreens.nextStarted()).setup().get();
        ((EditText) chat.findViewById(R.id.chatting_list_view_msgEdit)).setText("在的");
        chat.findViewById(R.id.chatting_list_view_sendBtn).performClick();
        JsonObject reply = bob.nextData(3);
        // The packet's dataContent is itself a JSON string, so it is parsed a second time to read
        // the text under m.
        assertEquals("在的", JsonParser.parseString(reply.get("dataContent").getAsString()).getAsJsonObject().get("m").getAsString());
        chat.finish();

        // Alice logs out from the settings; the app restarts to the login form
        home.findViewById(com.quanelor.ccs_home.R.id.mine).performClick();
        home.findViewById(com.quanelor.ccs_home.R.id.mine_setClick).performClick();
        SettingUpActivity settings = ChatScreens.open(ChatScreens.nextStarted());
        settings.findViewById(com.quanelor.ccs_home.R.id.setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent restart = ChatScreens.nextStarted();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        // The launcher only needs setting up; it then starts the login screen, whose intent is
        // taken next.
        Robolectric.buildActivity(LauncherActivity.class, restart).setup();

        // after logging in again the conversation and its messages come from the phone's store
        HomeMainActivity again = ChatScreens.login(ChatScreens.nextStarted(), "alice", "alice123").get();
        RecyclerView list2 = again.findViewById(com.quanelor.ccs_home.R.id.fragment_alarm_recycler_view);
        // The row shows the conversation's latest message, which is Alice's reply. The row's title
        // is Bob's name.
        ChatScreens.waitFor(() -> "在的".equals(rowText(list2, R.id.main_alarms_list_item_msgView)));
        assertEquals("Bob", rowText(list2, R.id.main_alarms_list_item_titleView));
        list2.findViewHolderForAdapterPosition(0).itemView.performClick();
        FriendChattingActivity chat2 = Robolectric.buildActivity(FriendChattingActivity.class, ChatScreens.nextStarted()).setup().get();
        ListView messages = chat2.findViewById(R.id.chatting_list_view_listView);
        // Both messages are read back from the local store, Bob's question first and Alice's reply
        // second.
        ChatScreens.waitFor(() -> messages.getAdapter().getCount() == 2);
        assertEquals("在吗？", ((Message) messages.getAdapter().getItem(0)).getText());
        assertEquals("在的", ((Message) messages.getAdapter().getItem(1)).getText());
    }

    /**
     * Returns the text of the view with the given id in the first row. It returns null while there
     * is no first row or no such view, so waitFor can keep polling it.
     */
    private static String rowText(RecyclerView list, int id) {
        // Measuring with 0, which is MeasureSpec UNSPECIFIED, and then laying out at 1080 by 1920
        // makes the RecyclerView bind its rows. Without this, findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        TextView view = row == null ? null : row.itemView.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
