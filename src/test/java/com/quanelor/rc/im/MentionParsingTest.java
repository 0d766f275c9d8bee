/*
 * Drives a group chat end to end against a backend and an IM server that are started fresh for
 * each test and stopped after it. Bob's client sends group texts that contain mention markers, and
 * the test checks the resulting notification, the chat rows, the draft line in the conversation
 * list, and the packet that Alice's restored draft produces. The single test runs in a fixed
 * order. First the notification is checked, then the chat is opened and a draft is written.
 * Finally the chat is left and reopened from the conversation list, and the draft is sent.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How mentions read: a mention in a message shows as "@name" (in the chat and in the
 * notification), the rest of the text shows as typed, a marker that is not a mention stays as it
 * is; a mention in an unsent draft survives leaving and reopening the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionParsingTest {
    /**
     * This is the mention marker as it travels in a message's text: a JSON object with the name
     * and id inside the corner brackets, followed by a space. MENTION_BOB must match exactly what
     * the app sends for Bob's draft, trailing space included.
     */
    private static final String MENTION_ALICE = "『@{\"userName\":\"Alice\",\"userId\":\"u1\"}』 ";
    private static final String MENTION_BOB = "『@{\"userName\":\"Bob\",\"userId\":\"u2\"}』 ";

    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        // The group must exist before Alice logs in, so that her conversation list and the chat
        // can be found by the name 项目组.
        im.groups().add("g1", "项目组", "u2", "u2", "u1", "u3");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void mentionsShowByNameAndSurviveInADraft() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);

        GroupScreens.sendGroupText(bob, "Bob", "g1", MENTION_ALICE + "看这里 <b>不是粗体</b>");
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted some time after Bob's packet arrives, so the test waits for
        // any notification before reading the first one.
        ChatScreens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification told = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("项目组", told.extras.getString(Notification.EXTRA_TITLE));
        // Alice's marker is rendered as "@Alice " and the tag-like text stays literal. The
        // sender's name and a colon come first.
        assertEquals("Bob:@Alice 看这里 <b>不是粗体</b>", told.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The corner brackets here hold no JSON, so this is not a mention and must appear
        // unchanged in row 1.
        GroupScreens.sendGroupText(bob, "Bob", "g1", "价格『@不是提醒』照旧");

        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");
        ListView list = chat.findViewById(R.id.multi_chatting_list_view_listView);
        // Both of Bob's messages must be in the adapter before rows 0 and 1 are read.
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("@Alice 看这里 <b>不是粗体</b>", GroupScreens.shownText(list, 0));
        assertEquals("价格『@不是提醒』照旧", GroupScreens.shownText(list, 1));

        // a mention in a draft: kept as a mention when she comes back
        EditText input = chat.findViewById(R.id.multi_chatting_list_view_msgEdit);
        GroupScreens.mention(chat, "Bob");
        input.append("回个话");
        // In the input box the mention shows as "@Bob" with no space before the appended text.
        assertEquals("@Bob回个话", input.getText().toString());
        chat.finish();
        // Once the chat is left, the conversation row shows the draft behind its label, with a
        // space after "@Bob", unlike the input box.
        ChatScreens.waitFor(() -> GroupScreens.rowTitles(conversations, R.id.main_alarms_list_item_msgView).equals(List.of("[草稿]@Bob 回个话")));

        // The list must be laid out before getChildAt(0) returns a row to click.
        GroupScreens.layout(conversations);
        conversations.getChildAt(0).performClick();
        GroupChattingActivity back = GroupScreens.open(ChatScreens.nextStarted());
        EditText restored = back.findViewById(R.id.multi_chatting_list_view_msgEdit);
        assertEquals("@Bob回个话", restored.getText().toString());
        back.findViewById(R.id.multi_chatting_list_view_sendBtn).performClick();
        // Sending the restored draft produces the full marker again, so the draft kept a real
        // mention and not just the text "@Bob".
        assertEquals(MENTION_BOB + "回个话", GroupScreens.nextGroupMessage(bob).get("m").getAsString());
    }
}
