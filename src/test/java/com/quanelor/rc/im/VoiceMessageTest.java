/*
 * Runs a full voice-message exchange between the app, logged in as alice (uid u1), and a socket
 * client for u2. A fresh backend server and IM server are started before each test and stopped
 * after it. Alice records through ShadowMicrophone, and the test checks both the message the IM
 * server relays to u2 and the bytes stored under the announced file name. Then u2 uploads a clip
 * over HTTP and sends a type-2 message naming it, and the test checks that the chat list shows it
 * and that a tap downloads and plays it. Every MediaPlayer the app creates is collected, so the
 * playback check can find the one bound to the downloaded file.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class VoiceMessageTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        // Shutdown runs in the reverse of the start order.
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceRecordsAVoiceMessageForBobAndPlaysHisReply() throws Exception {
        // The download check reads the clip back from Const.DIR_KCHAT_SENDVOICE on external
        // storage, so storage must read as mounted and the audio and storage permissions must be
        // granted before the chat opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the speaker: every clip plays for 1.5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The create listener fires for every MediaPlayer built after this point, so the playback
        // check can search this list for the player the tap started.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        // Messages from u2 only reach the app once u1 is online on the IM server, so the test
        // waits for that before opening the chat.
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        FriendChattingActivity chat = ChatScreens.openChatFromProfile("u2").get();
        ListView list = chat.findViewById(R.id.chatting_list_view_listView);

        // hold to record: the recording popup opens and the microphone records
        chat.findViewById(R.id.chatting_list_view_voiceRecordBtn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Recording runs for about 1.3 s, so the duration prefix of the file name must fall
        // between 1000 and 1999, which the regex below checks as 1 followed by three digits, and
        // the row shows 1''.
        Thread.sleep(1300);
        popup.findViewById(R.id.chatting_list_view_record_frame_llSend).performClick();

        // uploaded, then sent: Bob gets a voice message naming the file, the file holds the clip
        JsonObject sent = MediaFiles.nextMessage(bob);
        // Type 2 is the voice type; the reply sent from u2 below uses the same 2.
        assertEquals(2, sent.get("ty").getAsInt());
        String fileName = sent.get("m").getAsString();
        // A name has a four-digit duration, an underscore, 32 lowercase hex characters and .amr.
        assertTrue(fileName, fileName.matches("1\\d{3}_[0-9a-f]{32}\\.amr"));
        // The voice_d download for u2 must return exactly the bytes the microphone produced, which
        // proves the upload finished before the message was sent.
        assertArrayEquals(ShadowMicrophone.clip, MediaFiles.get(im.httpRootUrl()
                + "BinaryDownloader?action=voice_d&user_uid=u2&file_name=" + fileName));
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1''", ((TextView) row(list, 0).findViewById(R.id.mv_chatcontent)).getText().toString());

        // Bob answers with a clip of 3 s
        byte[] answer = "#!AMR\n answer".getBytes();
        String answerName = "3200_0123456789abcdef0123456789abcdef.amr";
        // The file must be on the server before the message goes out, because the app fetches a
        // voice clip by the name the message carries.
        assertEquals(200, MediaFiles.upload(im, "MsgVoiceUploader", answerName, answer,
                Map.of("user_uid", "u2", "file_name", answerName)));
        MediaFiles.send(bob, "u1", 2, answerName);
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        // Item 1 is the incoming message; its text is the file name, not readable content.
        Message got = (Message) list.getAdapter().getItem(1);
        assertEquals(answerName, got.getText());
        // The name prefix 3200 is shown as 3'', just as about 1.3 s was shown as 1''.
        assertEquals("3''", ((TextView) row(list, 1).findViewById(R.id.mv_chatcontent)).getText().toString());

        // a tap downloads the clip and plays it
        row(list, 1).findViewById(R.id.mv_chatcontent_main_layout).performClick();
        // The tap saves the download here under the same name, so the player's source and the
        // saved bytes can both be checked against it.
        File local = new File(Const.DIR_KCHAT_SENDVOICE, answerName);
        DataSource downloaded = DataSource.toDataSource(local.getAbsolutePath());
        // Polling covers both the download and the player start, since either may finish after the
        // click returns.
        ChatScreens.waitFor(() -> players.stream().anyMatch(p -> downloaded.equals(shadowOf(p).getDataSource()) && p.isPlaying()));
        assertArrayEquals(answer, Files.readAllBytes(local.toPath()));
    }

    /**
     * Builds a fresh row view from the adapter, with no recycled view, so its content and click
     * handlers can be used without laying out the ListView.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
