/*
 * A stranger's test client, uid 400003, writes to the user 400001, who logs in through the legacy
 * portal; the test opens the conversation, which must be a TempChattingActivity. The user replies,
 * then sends a friend's contact card with a note, through the plus grid, UserChooseActivity and a
 * confirm dialog. Temp messages go to the server as typeu 42 and come back from it as typeu 43.
 * Each incoming packet carries its message JSON as a string in dataContent, which guestBody
 * unwraps.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.TempChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.UserChooseActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.PortalActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A stranger (no friend of the user) writes through the server; the user answers in the temp
 * chat and sends him a friend's contact card with a note.
 */
@RunWith(RobolectricTestRunner.class)
public class TempChatTest {
    private static final int TYPEU_TEMP_TO_SERVER = 42;
    private static final int TYPEU_TEMP_FROM_SERVER = 43;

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
    public void strangerIsAnsweredAndGetsAContactCard() throws Exception {
        ImTestClient frank = ImTestClient.login(im.host(), im.imPort(), "400003");
        PortalActivity portal = LegacyScreens.loginToPortal(backend.url(), im, "400001", "dave@im.example", "dave123").get();
        AlarmsActivity alarms = LegacyScreens.open(LegacyScreens.tab(portal, "消息"));

        // Frank writes to Dave through the server; Dave opens the conversation: a temp chat
        JsonObject body = new JsonObject();
        body.addProperty("ty", 0);
        body.addProperty("f", "400003");
        body.addProperty("t", "400001");
        body.addProperty("m", "你好，我是Frank");
        // The packet is addressed to "0" with TYPEU_TEMP_TO_SERVER, while the body's t field names
        // the user it is for.
        frank.send(2, body.toString(), "0", true, UUID.randomUUID().toString(), TYPEU_TEMP_TO_SERVER);
        ListView conversations = alarms.findViewById(R.id.main_alarms_list_listView);
        // The conversation list fills in asynchronously, so the click waits for its single row.
        ChatScreens.waitFor(() -> conversations.getAdapter().getCount() == 1);
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        Intent tempIntent = ChatScreens.nextStarted();
        assertEquals(TempChattingActivity.class.getName(), tempIntent.getComponent().getClassName());
        TempChattingActivity chat = LegacyScreens.open(tempIntent);
        assertEquals("Frank", ((TextView) chat.findViewById(R.id.temp_chatting_list_view_nickNameView)).getText().toString());
        ListView messages = chat.findViewById(R.id.temp_chatting_list_view_listView);
        assertEquals("你好，我是Frank", ((Message) messages.getAdapter().getItem(0)).getText());

        // Dave answers: the server hands it to Frank with Dave's name
        ((EditText) chat.findViewById(R.id.temp_chatting_list_view_msgEdit)).setText("你好 Frank");
        chat.findViewById(R.id.temp_chatting_list_view_sendBtn).performClick();
        // nextData takes the next packet of type TYPEU_TEMP_FROM_SERVER that reaches the stranger;
        // the reply's f field is the user's uid.
        JsonObject reply = guestBody(LegacyScreens.nextData(frank, TYPEU_TEMP_FROM_SERVER));
        assertEquals("你好 Frank", reply.get("m").getAsString());
        assertEquals("400001", reply.get("f").getAsString());
        assertEquals("Dave", reply.get("nickName").getAsString());

        // "+" then 名片: Dave picks Erin among his friends
        chat.findViewById(R.id.temp_chatting_list_view_plusBtn).performClick();
        GridView functions = chat.findViewById(R.id.chatting_more_functions_grid_view);
        // Position 4 in the plus panel's grid is the contact-card entry; the click has no view and
        // only passes the position and id.
        functions.performItemClick(null, 4, 4);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(UserChooseActivity.class.getName(), pick.intent.getComponent().getClassName());
        UserChooseActivity chooser = LegacyScreens.open(pick.intent);
        RecyclerView friends = chooser.findViewById(R.id.user_choose_list_listView);
        ChatScreens.waitFor(() -> friends.getAdapter().getItemCount() == 1);
        // The list has no size until it is measured and laid out, and before that getChildAt(0)
        // returns no row.
        friends.measure(0, 0);
        friends.layout(0, 0, 480, 800);
        TextView name = friends.getChildAt(0).findViewById(R.id.user_choose_list_item_nameView);
        assertEquals("Erin", name.getText().toString());
        friends.getChildAt(0).performClick();
        // The title bar's right button confirms the choice, and the chooser finishes with
        // RESULT_OK.
        chooser.getCustomeTitleBar().getRightGeneralButton().performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser's result is forwarded by hand to the chat that started it.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        // the confirm shows whom it goes to; with a note, the card then the note reach Frank
        AlertDialog confirm = LegacyScreens.latestDialog();
        assertEquals("Erin", ((TextView) confirm.findViewById(R.id.chatting_send_contact_confirm_form_contactNickNameView)).getText().toString());
        ((EditText) confirm.findViewById(R.id.chatting_send_contact_confirm_form_toSayEdit)).setText("她是我的同事");
        LegacyScreens.press(confirm, DialogInterface.BUTTON_POSITIVE);
        JsonObject card = guestBody(LegacyScreens.nextData(frank, TYPEU_TEMP_FROM_SERVER));
        // The card arrives as ty 7, with the friend's uid and nickName as nested JSON in m.
        assertEquals(7, card.get("ty").getAsInt());
        JsonObject contact = JsonParser.parseString(card.get("m").getAsString()).getAsJsonObject();
        assertEquals("400002", contact.get("uid").getAsString());
        assertEquals("Erin", contact.get("nickName").getAsString());
        // The note arrives as a separate message right after the card.
        assertEquals("她是我的同事", guestBody(LegacyScreens.nextData(frank, TYPEU_TEMP_FROM_SERVER)).get("m").getAsString());
        // Four messages in the chat: the stranger's text, the reply, the card and the note.
        assertEquals(4, messages.getAdapter().getCount());
    }

    private static JsonObject guestBody(JsonObject packet) {
        return JsonParser.parseString(packet.get("dataContent").getAsString()).getAsJsonObject();
    }
}
