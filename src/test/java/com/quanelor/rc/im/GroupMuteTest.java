/*
 * Checks the group anti-flood rule through the chat screen. Messages are sent through the send
 * helper, which waits for each one to appear in the list. ProhibitSpeechCheckerProvider's checker
 * for g1 tells whether the sender is muted. The count of messages depends on wall-clock time, so
 * the test really sleeps, while the thirty-second countdown runs on the main looper, which the
 * test advances with idleFor.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.ProhibitSpeechCheckerProvider;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The anti-flood rule of a group chat: six messages within six seconds of the first mute the
 * sender for thirty seconds, with a countdown; a pause of more than six seconds starts the count
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMuteTest {
    private BackendServer backend;
    private ImServer im;
    /**
     * input, send and list are fields so that the send helper can use the views found in the test.
     */
    private EditText input;
    private View send;
    private ListView list;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        im.groups().add("g1", "项目组", "u2", "u2", "u1", "u3");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void sixMessagesInSixSecondsMuteTheSenderForThirtySeconds() throws Exception {
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");
        input = chat.findViewById(R.id.multi_chatting_list_view_msgEdit);
        send = chat.findViewById(R.id.multi_chatting_list_view_sendBtn);
        list = chat.findViewById(R.id.multi_chatting_list_view_listView);
        TextView countdown = chat.findViewById(R.id.multi_chatting_list_view_prohibitText);

        // five, a pause of seven seconds, then six: the sixth of the second run mutes
        for (int i = 1; i <= 5; i++) {
            // The first run of five stays below six.
            send("第" + i + "条");
        }
        // the rule reads the wall clock
        Thread.sleep(7000);
        // The seven-second pause restarts the count, so messages six to ten are only the first
        // five of a new run.
        for (int i = 6; i <= 10; i++) {
            send("第" + i + "条");
        }
        assertFalse(ProhibitSpeechCheckerProvider.getInstance().getChecker("g1").isProhibit());
        assertEquals(View.GONE, countdown.getVisibility());
        // The eleventh message is the sixth of the second run: it still reaches the list, and the
        // mute starts after it.
        send("第11条");
        assertTrue(ProhibitSpeechCheckerProvider.getInstance().getChecker("g1").isProhibit());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("30", countdown.getText().toString());

        // muted: a message is not sent
        input.setText("还有一条");
        send.performClick();
        assertEquals(chat.getString(R.string.bbs_send_message_prohibit_hint), AppLauncher.latestToast());
        // Each looper second ticks the countdown once: 30 becomes 29 here, and twenty more seconds
        // make it 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still eleven: the blocked message never reached the list.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("29", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("9", countdown.getText().toString());

        // thirty seconds on, the limit is lifted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals("发言限制已经解除，请勿继续刷屏哦！", AppLauncher.latestToast());
        assertFalse(ProhibitSpeechCheckerProvider.getInstance().getChecker("g1").isProhibit());
        send("还有一条");
        assertEquals(12, list.getAdapter().getCount());
    }

    /** Types the text, taps send and waits until the message is in the list. */
    private void send(String text) throws InterruptedException {
        int before = list.getAdapter().getCount();
        input.setText(text);
        send.performClick();
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == before + 1 && input.getText().length() == 0);
    }
}
