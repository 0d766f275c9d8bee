/*
 * Records a short video for peer u2 and plays a clip u2 sends back, all against a faked device.
 * The device has mounted storage, granted permissions and a back camera 0 with a 480p profile.
 * ShadowMicrophone writes random clip bytes into the recorder's output, the metadata retriever
 * returns a yellow 320x240 frame for the recorded path, and every MediaPlayer reports 5000 ms. The
 * recording path runs from the plus panel to a hand-built recorder activity, which hits its
 * maximum duration; its result goes back to the chat, and after the confirm the clip is uploaded
 * and sent. The playback path uploads u2's clip and thumbnail directly, sends the message, and
 * checks the thumbnail and the download and play.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.rc.im.eva.android.shortvideo.ShortVideoPlayerActivity;
import com.quanelor.rc.im.eva.android.shortvideo.ShortVideoRecordActivity;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class ShortVideoMessageTest {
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
    public void aliceRecordsAClipForBobAndPlaysHis() throws Exception {
        // The app stores clips under Const.DIR_KCHAT_SHORTVIDEO, so external storage is reported
        // mounted and the storage, camera and audio permissions are granted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the device: a back camera that records 480p, the clip it records, a player that plays 5 s
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_480P, 2, 2, 1_500_000, 30, 640, 480, 3, 96_000, 44_100, 1));
        // A fixed seed gives the same 300000 bytes on every run, so the md5 and the expected file
        // name can be computed before recording.
        byte[] clip = bytes(300_000, 3);
        ShadowMicrophone.clip = clip;
        String md5 = FileUtils.md5(clip);
        // The expected file is "10000_" followed by the md5 and ".mp4"; the sent row later shows
        // 00:10 for this clip.
        String recorded = new File(Const.DIR_KCHAT_SHORTVIDEO, "10000_" + md5 + ".mp4").getAbsolutePath();
        Bitmap firstFrame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        firstFrame.eraseColor(Color.YELLOW);
        // The frame is registered for that exact path, so it is found when the app asks for the
        // first frame of the recorded file.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(recorded), 1, firstFrame);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player the app creates, so the final wait can find the one playing the
        // downloaded file.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        FriendChattingActivity chat = ChatScreens.openChatFromProfile("u2").get();
        ListView list = chat.findViewById(R.id.chatting_list_view_listView);

        // "+" → 短视频: the recorder shows the camera; Alice records until the 10 s limit
        PlusPanel.tap(chat, "短视频");
        // The recorder is started for a result, so its result is delivered to the chat below with
        // receiveResult.
        Intent record = shadowOf(chat).getNextStartedActivityForResult().intent;
        ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class, record).setup().get();
        assertEquals("(最长10秒)", ((TextView) recorder.findViewById(R.id.common_short_video_record_ac_record_maxtime)).getText().toString());
        SurfaceView preview = recorder.findViewById(R.id.common_short_video_record_ac_record_surfaceView);
        // The fake surface holder never reports creation by itself; calling the callbacks stands
        // in for the surface appearing, after which camera 0 must be open.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(shadowOf(preview).getFakeSurfaceHolder());
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Starting the recording runs ShadowMicrophone.start, which writes the clip and sets
        // started for the next line.
        recorder.findViewById(R.id.common_short_video_record_ac_record_control).performClick();
        ShadowMicrophone.started.reachMaxDuration();
        assertTrue(recorder.isFinishing());
        shadowOf(chat).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // asked to send it (at the limit), it is uploaded in chunks with its first frame, then sent
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The message u2 receives has ty 6, the same type the test uses later to send u2's clip;
        // its m field holds file metadata as nested JSON.
        JsonObject sent = MediaFiles.nextMessage(bob);
        assertEquals(6, sent.get("ty").getAsInt());
        JsonObject meta = JsonParser.parseString(sent.get("m").getAsString()).getAsJsonObject();
        assertEquals("10000_" + md5 + ".mp4", meta.get("fileName").getAsString());
        assertEquals(md5, meta.get("fileMd5").getAsString());
        // The stub server reassembles the uploaded chunks, and the result must equal the recorded
        // bytes.
        assertArrayEquals(clip, im.media().chunkedFile(md5));
        // A thumbnail is available for the md5, so the first frame was uploaded along with the
        // clip.
        assertTrue(MediaFiles.get(im.httpRootUrl() + "ShortVideoThumbDownloader?user_uid=u2&thumb_image_file_name=x.jpg&video_file_md5=" + md5).length > 0);
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("00:10", ((TextView) row(list, 0).findViewById(R.id.mv_chatcontent)).getText().toString());

        // Bob's clip: its first frame in the list, a tap downloads and plays it
        byte[] bobs = bytes(400_000, 4);
        String bobsMd5 = FileUtils.md5(bobs);
        String bobsName = "5000_" + bobsMd5 + ".mp4";
        // 400000 bytes in chunks of 256000 bytes gives two chunks: one of 256000 bytes and one of
        // 144000.
        MediaFiles.uploadChunks(im, "ShortVideoUploader", bobsName, bobsMd5, bobs, 256_000);
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        firstFrame.compress(Bitmap.CompressFormat.JPEG, 80, thumb);
        // The thumbnail is the same yellow frame as a JPEG at quality 80, stored as the md5 plus
        // ".jpg" for user u2.
        MediaFiles.upload(im, "ShortVideoThumbUploader", bobsMd5 + ".jpg", thumb.toByteArray(),
                Map.of("user_uid", "u2", "file_name", bobsMd5 + ".jpg"));
        MediaFiles.send(bob, "u1", 6, "{\"fileName\":\"" + bobsName + "\",\"fileMd5\":\"" + bobsMd5 + "\",\"fileLength\":400000}");
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("00:05", ((TextView) row(list, 1).findViewById(R.id.mv_chatcontent)).getText().toString());
        ImageView shown = row(list, 1).findViewById(R.id.ev_chatcontent_previewimg_forShortVideo);
        // The preview loads asynchronously; a width of 320 shows it is the yellow frame.
        ChatScreens.waitFor(() -> shown.getDrawable() instanceof RoundedBitmapDrawable
                && ((RoundedBitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 320);

        row(list, 1).findViewById(R.id.mv_chatcontent_main_layout).performClick();
        ShortVideoPlayerActivity player = ChatScreens.open(ChatScreens.nextStarted());
        File local = new File(Const.DIR_KCHAT_SHORTVIDEO, bobsName);
        DataSource downloaded = DataSource.toDataSource(local.getAbsolutePath());
        // Passes once a player has the downloaded local file as its source and is playing; the
        // file's bytes are compared after that.
        ChatScreens.waitFor(() -> players.stream().anyMatch(p -> downloaded.equals(shadowOf(p).getDataSource()) && p.isPlaying()));
        assertArrayEquals(bobs, Files.readAllBytes(local.toPath()));
        player.finish();
    }

    private static byte[] bytes(int length, long seed) {
        byte[] b = new byte[length];
        new Random(seed).nextBytes(b);
        return b;
    }

    /**
     * Builds a fresh view through getView with no view to reuse, rather than reading a child the
     * ListView has laid out.
     */
    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
