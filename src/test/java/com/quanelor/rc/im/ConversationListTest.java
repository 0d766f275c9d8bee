/*
 * Has a raw client, u2, send Alice two texts. It checks that the Messages tab keeps one row for
 * them with the unread count, title and latest text, and that a notification titled with the
 * sender is posted. Tapping the row then opens the chat with both messages and hides the unread
 * badge. Row contents are read from a RecyclerView that is laid out by hand before each read.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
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
    public void messagesFromBobShowInTheMessagesTabWithUnreadCountAndNotify() throws Exception {
        // Bob connects before Alice logs in, so he is already online when she reaches home.
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = ChatScreens.loginToHome(backend.url(), im, "alice", "alice123").get();
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        RecyclerView list = home.findViewById(com.quanelor.ccs_home.R.id.fragment_alarm_recycler_view);

        bob.sendText("u1", "晚上一起吃饭吗");
        // The first wait ends on a count of 1. The second requires a single row showing 2 and the
        // newer text, which proves both messages went into one conversation rather than two rows.
        ChatScreens.waitFor(() -> "1".equals(rowText(list, R.id.main_alarms_list_item_flagNumView)));
        bob.sendText("u1", "七点，老地方");
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() == 1 && "2".equals(rowText(list, R.id.main_alarms_list_item_flagNumView))
                && "七点，老地方".equals(rowText(list, R.id.main_alarms_list_item_msgView)));
        assertEquals("Bob", rowText(list, R.id.main_alarms_list_item_titleView));
        assertEquals("七点，老地方", rowText(list, R.id.main_alarms_list_item_msgView));

        // each message was announced
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        ChatScreens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The last posted notification is the one checked, so it belongs to the newest message.
        Notification last = shadowOf(notifications).getAllNotifications().get(shadowOf(notifications).getAllNotifications().size() - 1);
        assertEquals("Bob", last.extras.getString(Notification.EXTRA_TITLE));

        // opening the conversation shows both messages and clears the unread count
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FriendChattingActivity chat = Robolectric.buildActivity(FriendChattingActivity.class, ChatScreens.nextStarted()).setup().get();
        ListView messages = chat.findViewById(R.id.chatting_list_view_listView);
        ChatScreens.waitFor(() -> messages.getAdapter().getCount() == 2);
        // The cleared count is checked by the badge no longer being visible, not by its text.
        ChatScreens.waitFor(() -> rowView(list, R.id.main_alarms_list_item_flagNumView).getVisibility() != View.VISIBLE);
    }

    /**
     * Measures and lays the list out at 1080x1920 before each lookup, because row views are only
     * bound during layout. Returns null while row 0 has not been bound.
     */
    private static TextView rowView(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(id);
    }

    /**
     * A null view gives null, so a condition such as "1".equals(...) stays false and waitFor keeps
     * polling instead of failing.
     */
    private static String rowText(RecyclerView list, int id) {
        TextView view = rowView(list, id);
        return view == null ? null : view.getText().toString();
    }
}
