/*
 * Drives one chat between the app, logged in as 400001 on the legacy screens, and a raw IM client
 * logged in as 400002, through three calls in a fixed order. The order is: her voice call, his
 * voice call, then his video call. Each step acts on the screens or sends a packet from the
 * client. It then polls the main looper until the app reacts and checks the packet the client
 * receives next. Every step depends on the state the previous one left, so the test cannot be
 * split. Fresh servers are started before the test and stopped after it.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.AppLauncher;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.RealTimeVoiceWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VideoActivityNew;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VideoCallOutActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VoiceCallComeDialog;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.PortalActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Calls in a friend chat of the legacy screens: a friend's voice call rings in the chat, is
 * answered and ended by her; the user's own voice call is answered by her and hung up by him; his
 * video call is answered by her and ended by her. (The chat's "+" panel does not list its call
 * actions; the test runs them as the panel's handler would.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCallsTest {
    /**
     * Packet types that the client sends, or waits for with nextData; the assertions only hold
     * while these equal the types the app puts on its packets.
     */
    private static final int TYPEU_VIDEO_END = 14;
    private static final int TYPEU_VIDEO_REQUEST = 17;
    private static final int TYPEU_VOICE_REQUEST = 31;
    /**
     * A P2P event's dataContent is itself a JSON string such as {"what":8}, which p2pEvent reads.
     */
    private static final int TYPEU_P2P_EVENT = 1001;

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
    public void callsInAChatAreAnsweredAndEndedOnBothSides() throws Exception {
        // Erin has no app UI: she only sends packets by type and reads the ones addressed to her,
        // so every step on her side is a send or a nextData.
        ImTestClient erin = ImTestClient.login(im.host(), im.imPort(), "400002");
        PortalActivity portal = LegacyScreens.loginToPortal(backend.url(), im, "400001", "dave@im.example", "dave123").get();
        // Granted before any call starts, so the permission checks on the call paths find camera
        // and microphone already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // Erin writes; Dave opens the chat from his conversation list
        AlarmsActivity alarms = LegacyScreens.open(LegacyScreens.tab(portal, "消息"));
        erin.sendText("400001", "在吗？");
        ListView list = alarms.findViewById(R.id.main_alarms_list_listView);
        // The row appears once the app has processed Erin's text; the click passes a freshly built
        // row view for position 0.
        ChatScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric records a started activity but never creates it, so each screen the app
        // opens is taken from the started intents and built by LegacyScreens.open.
        Intent chatIntent = ChatScreens.nextStarted();
        assertEquals(FriendChattingActivity.class.getName(), chatIntent.getComponent().getClassName());
        FriendChattingActivity chat = LegacyScreens.open(chatIntent);
        // Kept for the whole test: its visibility tells whether a voice session is shown, across
        // both voice calls.
        View voicePanel = chat.findViewById(R.id.chatting_list_view_realtime_voice_opr_sublayout);

        // Erin calls: the answer dialog rings in the chat
        erin.send(2, "400002", "400001", true, UUID.randomUUID().toString(), TYPEU_VOICE_REQUEST);
        // The flag is polled rather than the dialog, because the dialog only exists once the
        // request packet has been handled on the main looper.
        ChatScreens.waitFor(VoiceCallComeDialog::isBeCalling);
        Dialog ringing = ShadowDialog.getLatestDialog();
        assertEquals("Erin", ((TextView) ringing.findViewById(R.id.chatting_real_time_voice_request_come_dialog_nickNameView)).getText().toString());

        // Dave answers: the P2P service tells Erin, the talking panel shows; Erin joins, then hangs up
        ringing.findViewById(R.id.chatting_real_time_voice_request_come_dialog_acceptBtn).performClick();
        // Accepting makes Dave's side send Erin event 2; nextData waits for the next
        // TYPEU_P2P_EVENT packet addressed to her.
        assertEquals(2, p2pEvent(LegacyScreens.nextData(erin, TYPEU_P2P_EVENT)));
        ChatScreens.waitFor(() -> !ringing.isShowing());
        assertEquals(View.VISIBLE, voicePanel.getVisibility());
        assertTrue(RealTimeVoiceWrapper.isTalkingImpl());
        // Erin sends 8 and then 18, the same two events Dave's side sends below when it joins a
        // session and when it hangs up. Only after 18 does the talking state end, with the toast
        // naming her.
        erin.send(2, "{\"what\":8}", "400001", false, null, TYPEU_P2P_EVENT);
        erin.send(2, "{\"what\":18}", "400001", false, null, TYPEU_P2P_EVENT);
        ChatScreens.waitFor(() -> !RealTimeVoiceWrapper.isTalkingImpl());
        assertEquals(View.GONE, voicePanel.getVisibility());
        assertEquals("Erin 已结束通话", AppLauncher.latestToast());

        // Dave calls Erin (the chat's voice call action) and she answers: he joins the session
        FriendChattingActivity.doRealtimeVoiceChatBody(chat, null);
        JsonObject request = LegacyScreens.nextData(erin, TYPEU_VOICE_REQUEST);
        // The request's dataContent is the caller's uid, 400001.
        assertEquals("400001", request.get("dataContent").getAsString());
        // The outgoing call dialog is captured now, so the test can wait for it to close once Erin
        // answers.
        Dialog calling = ShadowDialog.getLatestDialog();
        assertTrue(calling.isShowing());
        // Erin answers with event 2, the same event Dave sent when he accepted; in reply his side
        // sends 8.
        erin.send(2, "{\"what\":2}", "400001", false, null, TYPEU_P2P_EVENT);
        assertEquals(8, p2pEvent(LegacyScreens.nextData(erin, TYPEU_P2P_EVENT)));
        ChatScreens.waitFor(() -> !calling.isShowing());
        assertEquals(View.VISIBLE, voicePanel.getVisibility());

        // Dave hangs up (and confirms): Erin's session is ended
        chat.findViewById(R.id.chatting_list_view_realtime_voice_endBtn).performClick();
        // The end button only asks for confirmation; the positive button is what ends the call and
        // sends Erin event 18. By then the talking flag is already false, with no wait.
        LegacyScreens.press(LegacyScreens.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(18, p2pEvent(LegacyScreens.nextData(erin, TYPEU_P2P_EVENT)));
        assertFalse(RealTimeVoiceWrapper.isTalkingImpl());
        assertEquals(View.GONE, voicePanel.getVisibility());

        // Dave's video call: Erin is asked, her P2P service opens the session and the call room
        // opens; Dave's side joins it; Erin ends the call and the room closes
        FriendChattingActivity.doRealtimeVideoChatBody(chat, null);
        // The video call opens VideoCallOutActivity first, and that activity sends Erin the
        // TYPEU_VIDEO_REQUEST.
        Intent outIntent = ChatScreens.nextStarted();
        assertEquals(VideoCallOutActivity.class.getName(), outIntent.getComponent().getClassName());
        VideoCallOutActivity out = LegacyScreens.open(outIntent);
        assertEquals("400001", LegacyScreens.nextData(erin, TYPEU_VIDEO_REQUEST).get("dataContent").getAsString());
        // Erin's event 1 makes the outgoing screen start VideoActivityNew and finish itself, which
        // the next lines check in that order.
        erin.send(2, "{\"what\":1}", "400001", false, null, TYPEU_P2P_EVENT);
        Intent roomIntent = ChatScreens.nextStarted();
        assertEquals(VideoActivityNew.class.getName(), roomIntent.getComponent().getClassName());
        assertTrue(out.isFinishing());
        VideoActivityNew room = LegacyScreens.open(roomIntent);
        // Opening the room makes Dave's side send 7.
        assertEquals(7, p2pEvent(LegacyScreens.nextData(erin, TYPEU_P2P_EVENT)));
        // A TYPEU_VIDEO_END from Erin, with a new UUID, finishes the room and leaves its hint text
        // set.
        erin.send(2, "400002", "400001", true, UUID.randomUUID().toString(), TYPEU_VIDEO_END);
        ChatScreens.waitFor(room::isFinishing);
        assertEquals("对方已结束通话", ((TextView) room.findViewById(R.id.video_room_hintView)).getText().toString());
    }

    /**
     * Parses the JSON twice, because dataContent is a string holding JSON. For example,
     * dataContent "{\"what\":18}" gives 18; a packet without what fails with an exception rather
     * than returning a value.
     */
    private static int p2pEvent(JsonObject packet) {
        return JsonParser.parseString(packet.get("dataContent").getAsString()).getAsJsonObject().get("what").getAsInt();
    }
}
