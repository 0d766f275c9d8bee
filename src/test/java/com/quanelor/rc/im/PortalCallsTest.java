/*
 * Plays a sequence of calls from Erin's IM client to Dave, who is logged in to the legacy portal.
 * A video request opens the answer screen. Accepting it opens the call room, and Erin's client
 * then gets P2P event packets. Hanging up sends her an end packet that carries Dave's id. A second
 * video request is rejected. A voice request then opens the friend chat, whose ringing dialog is
 * rejected. The steps must run in order, because each nextStarted call takes the next started
 * intent and each nextData call names the packet type that step expects.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VideoActivityNew;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VideoCallComeActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VoiceCallComeDialog;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A friend's calls reach the user in the legacy portal: a video call's answer screen rings,
 * accepting opens the call room (the P2P session's events ride on the IM link), hanging up and
 * rejecting reach the caller; a voice call opens the chat with the caller, which rings.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalCallsTest {
    /**
     * These are packet type codes on the IM link, used as the last argument of erin.send and as
     * the type expected by LegacyScreens.nextData.
     */
    private static final int TYPEU_VIDEO_END = 14;
    private static final int TYPEU_VIDEO_REQUEST = 17;
    private static final int TYPEU_VIDEO_REJECT = 20;
    private static final int TYPEU_VOICE_REQUEST = 31;
    private static final int TYPEU_VOICE_REJECT = 34;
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
    public void callsInThePortalRaiseTheAnswerScreens() throws Exception {
        ImTestClient erin = ImTestClient.login(im.host(), im.imPort(), "400002");
        LegacyScreens.loginToPortal(backend.url(), im, "400001", "dave@im.example", "dave123");
        // Camera and audio permissions are granted before the first call, since later steps open
        // the call room and the voice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // Erin calls: the answer screen opens with her name
        erin.send(2, "400002", "400001", true, UUID.randomUUID().toString(), TYPEU_VIDEO_REQUEST);
        Intent come = ChatScreens.nextStarted();
        assertEquals(VideoCallComeActivity.class.getName(), come.getComponent().getClassName());
        VideoCallComeActivity answer = LegacyScreens.open(come);
        assertEquals("Erin", ((TextView) answer.findViewById(R.id.video_call_come_friendNickNameView)).getText().toString());

        // accept: the call room opens and the P2P service tells Erin the session is open
        answer.findViewById(R.id.video_call_come_acceptBtn).performClick();
        Intent roomIntent = ChatScreens.nextStarted();
        assertEquals(VideoActivityNew.class.getName(), roomIntent.getComponent().getClassName());
        // The answer screen finishes after the room's intent has been started, and the room is
        // built only once it has.
        ChatScreens.waitFor(answer::isFinishing);
        ActivityController<VideoActivityNew> room = Robolectric.buildActivity(VideoActivityNew.class, roomIntent).setup();
        // After the room is set up, the first P2P event Erin receives must have what equal to 1.
        assertEquals(1, p2pEvent(LegacyScreens.nextData(erin, TYPEU_P2P_EVENT)));
        assertTrue(VideoActivityNew.isChatting());

        // Erin joins; Dave hangs up (and confirms): she is told, and the session ends
        erin.send(2, "{\"what\":7}", "400001", false, null, TYPEU_P2P_EVENT);
        room.get().findViewById(R.id.video_room_exitChattingBtn).performClick();
        AlertDialog confirm = LegacyScreens.latestDialog();
        assertEquals("确定要结束通话吗？", LegacyScreens.message(confirm));
        LegacyScreens.press(confirm, DialogInterface.BUTTON_POSITIVE);
        // The end packet's content is Dave's id, 400001.
        assertEquals("400001", LegacyScreens.nextData(erin, TYPEU_VIDEO_END).get("dataContent").getAsString());
        assertTrue(room.get().isFinishing());
        // The event with what equal to 15 is checked only after the room has been paused, stopped
        // and destroyed.
        room.pause().stop().destroy();
        assertEquals(15, p2pEvent(LegacyScreens.nextData(erin, TYPEU_P2P_EVENT)));

        // a second call is rejected: Erin is told
        erin.send(2, "400002", "400001", true, UUID.randomUUID().toString(), TYPEU_VIDEO_REQUEST);
        VideoCallComeActivity second = LegacyScreens.open(ChatScreens.nextStarted());
        second.findViewById(R.id.video_call_come_rejectBtn).performClick();
        assertEquals("400001", LegacyScreens.nextData(erin, TYPEU_VIDEO_REJECT).get("dataContent").getAsString());
        // Rejecting both tells Erin and finishes the answer screen.
        assertTrue(second.isFinishing());

        // a voice call while in the portal opens the chat with Erin, which rings; Dave rejects it
        erin.send(2, "400002", "400001", true, UUID.randomUUID().toString(), TYPEU_VOICE_REQUEST);
        Intent chat = ChatScreens.nextStarted();
        assertEquals(FriendChattingActivity.class.getName(), chat.getComponent().getClassName());
        LegacyScreens.open(chat);
        // The ringing dialog appears after the chat opens, so the test waits on the static
        // isBeCalling flag.
        ChatScreens.waitFor(VoiceCallComeDialog::isBeCalling);
        ShadowDialog.getLatestDialog().findViewById(R.id.chatting_real_time_voice_request_come_dialog_rejectBtn).performClick();
        assertEquals("400001", LegacyScreens.nextData(erin, TYPEU_VOICE_REJECT).get("dataContent").getAsString());
        // Once the reject has gone out, the flag is cleared.
        assertFalse(VoiceCallComeDialog.isBeCalling());
    }

    /**
     * Reads the integer what from a packet whose dataContent is a JSON string of its own.
     */
    private static int p2pEvent(JsonObject packet) {
        return JsonParser.parseString(packet.get("dataContent").getAsString()).getAsJsonObject().get("what").getAsInt();
    }
}
