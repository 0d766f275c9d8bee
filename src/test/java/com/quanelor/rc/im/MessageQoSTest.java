/*
 * Checks resend-on-no-acknowledgement for a one-to-one text. Bob's client stops acknowledging, so
 * Alice's message arrives three times with one fingerprint and is then marked failed. A retry from
 * the failure icon succeeds once acknowledgements resume. The resend interval is set in setUp
 * before anything logs in. ackData must be switched off before the first send and back on before
 * the retry.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import net.renvovan.mobileimsdk.android.core.LocalDataSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageQoSTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        // the client stand-in's resend timer, shortened for the test
        LocalDataSender.QOS_RESEND_INTERVAL = 300;
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void anUnansweredMessageIsResentThenMarkedFailedAndCanBeSentAgain() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        // With ackData false, Bob's client receives packets without answering them, which is what
        // makes Alice's client resend.
        bob.ackData = false;
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        FriendChattingActivity chat = ChatScreens.openChatFromProfile("u2").get();
        ListView list = chat.findViewById(R.id.chatting_list_view_listView);

        ((EditText) chat.findViewById(R.id.chatting_list_view_msgEdit)).setText("有人吗");
        chat.findViewById(R.id.chatting_list_view_sendBtn).performClick();

        // Bob's client never answers: the packet comes again twice, with the same fingerprint
        String fp = bob.nextData(3).get("fp").getAsString();
        assertEquals(fp, bob.nextData(3).get("fp").getAsString());
        assertEquals(fp, bob.nextData(3).get("fp").getAsString());
        // A failed send leaves exactly one row with status sendFaild. The count check shows the
        // resends added no rows.
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1
                && ((Message) list.getAdapter().getItem(0)).getSendStatus() == Message.SendStatus.sendFaild);

        // the row shows the failure; tapping it offers to send the message again
        bob.ackData = true;
        // The row is built straight from the adapter, so the icon's visibility follows the item's
        // status without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        View failed = row.findViewById(R.id.mv_chat_send_faild);
        assertEquals(View.VISIBLE, failed.getVisibility());
        failed.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm button posted, so the resend has begun
        // before Bob waits for it.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject again = bob.nextData(3);
        assertEquals("有人吗", JsonParser.parseString(again.get("dataContent").getAsString()).getAsJsonObject().get("m").getAsString());
        // The retry adds a second row instead of reusing the failed one, and that second row is
        // the one that reaches beReceived.
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2
                && ((Message) list.getAdapter().getItem(1)).getSendStatus() == Message.SendStatus.beReceived);
    }
}
