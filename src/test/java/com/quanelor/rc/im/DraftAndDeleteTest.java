/*
 * Checks two things about Alice's conversation list. First, text typed into a chat and left unsent
 * is kept as a draft: shown with a "[草稿]" prefix in the row, put back into the input when the chat
 * reopens, and keeping Bob's row first after Carol writes later. Second, deleting that row by long
 * press and confirming removes both the row and the stored history with Bob. Rows are read from a
 * list laid out by hand before each read.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import unnamed.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class DraftAndDeleteTest {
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
    public void anUnsentReplyStaysAsDraftAndDeletingAConversationDropsItsMessages() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ImTestClient carol = ImTestClient.login(im.host(), im.imPort(), "u3");
        HomeMainActivity home = ChatScreens.loginToHome(backend.url(), im, "alice", "alice123").get();
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        RecyclerView list = home.findViewById(com.quanelor.ccs_home.R.id.fragment_alarm_recycler_view);
        bob.sendText("u1", "周末加班吗");
        ChatScreens.waitFor(() -> "周末加班吗".equals(rowText(list, R.id.main_alarms_list_item_msgView)));

        // Alice starts a reply, then leaves the chat without sending it
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FriendChattingActivity chat = Robolectric.buildActivity(FriendChattingActivity.class, ChatScreens.nextStarted()).setup().get();
        ((EditText) chat.findViewById(R.id.chatting_list_view_msgEdit)).setText("我想想");
        // Finishing the chat with text in the input is what saves the draft; the row is polled
        // because the update reaches the list later.
        chat.finish();
        ChatScreens.waitFor(() -> "[草稿]我想想".equals(rowText(list, R.id.main_alarms_list_item_msgView)));

        // the draft is back in the input when the chat opens again
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FriendChattingActivity again = Robolectric.buildActivity(FriendChattingActivity.class, ChatScreens.nextStarted()).setup().get();
        assertEquals("我想想", ((EditText) again.findViewById(R.id.chatting_list_view_msgEdit)).getText().toString());
        // The restored draft is left in the input, so the chat is left again with the same draft.
        again.finish();

        // Carol writes later; Bob's conversation, with its draft, still shows first
        carol.sendText("u1", "明天见");
        // Two rows now exist; the check below still reads row 0 even though Carol's message is
        // newer.
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("[草稿]我想想", rowText(list, R.id.main_alarms_list_item_msgView));

        // long press, confirm: that conversation and its messages are gone, Carol's stays;
        // the press is consumed, so its release does not also open the chat behind the dialog
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        // The dialog shown by the long press must be a ConfirmDialog; any other dialog fails the
        // cast.
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要删除", ((TextView) ask.findViewById(com.quanelor.R.id.confirm_dialog_title)).getText().toString());
        ask.findViewById(com.quanelor.R.id.confirm_dialog_positive).performClick();
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("明天见", rowText(list, R.id.main_alarms_list_item_msgView));
        // An empty stored history shows the deletion reached the database, not only the list row.
        assertTrue(ChatScreens.storedChat("u1", "u2").isEmpty());
    }

    /**
     * Lays the list out before the lookup so row 0 is bound. Returns null when no row or view
     * exists, which keeps the waits polling.
     */
    private static String rowText(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        TextView view = row == null ? null : row.itemView.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
