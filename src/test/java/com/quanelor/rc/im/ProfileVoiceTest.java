/*
 * Exercises the profile voice clip screen in both of its modes. For Dave's own clips, he records
 * through the microphone shadow, uploads, plays and deletes a clip. For Erin's clips, he can only
 * play them. The grid is filled from the server again after each upload or delete, so every check
 * waits for the grid instead of reading it at once. Erin's clip is put on the server by an upload
 * the test makes itself. Its file name begins with 3000, and her grid then shows 3''.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quanelor.AppLauncher;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.voice.PVoiceViewActivity;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Profile voice clips (reached by their intent: nothing in the app opens the screen): the user
 * records and uploads a clip, plays and deletes it; a friend's clips are downloaded and played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class ProfileVoiceTest {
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
    public void recordUploadPlayDeleteAndPlayAFriendsClip() throws Exception {
        LegacyScreens.loginToPortal(backend.url(), im, "400001", "dave@im.example", "dave123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Dave's own clips: none yet
        PVoiceViewActivity mine = LegacyScreens.open(IntentFactory.createPVoiceViewActivityIntent(RuntimeEnvironment.getApplication(), "400001", true));
        assertEquals("我的语音介绍", mine.getCustomeTitleBar().getTitleView().getText().toString());
        View empty = mine.findViewById(R.id.main_more_profile_pvoice_gridview_list_noAlarmsLL);
        GridView grid = mine.findViewById(R.id.main_more_profile_pvoice_gridview_id);
        // While the server holds no clips, the placeholder view is shown.
        ChatScreens.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // record a little over a second, then upload: the list is loaded again and shows the clip
        mine.getCustomeTitleBar().getRightGeneralButton().performClick();
        AppCompatDialog recorder = (AppCompatDialog) ShadowDialog.getLatestDialog();
        View recording = recorder.findViewById(R.id.main_more_profile_pvoice_recording_popup_llRecording);
        // Recording starts when the dialog opens. The test waits for the recording view to show
        // before it starts timing.
        ChatScreens.waitFor(() -> recording.getVisibility() == View.VISIBLE);
        // A real 1.2 second sleep lets the shadowed microphone record a little over a second,
        // which the grid later shows as 1''.
        Thread.sleep(1200);
        recorder.findViewById(R.id.main_more_profile_pvoice_recording_popup_llSend).performClick();
        // Upload success is visible only through the toast; the grid is refilled after it.
        ChatScreens.waitFor(() -> "上传成功".equals(AppLauncher.latestToast()));
        // Both the adapter count and the child count are awaited, because getChildAt needs the row
        // to be laid out.
        ChatScreens.waitFor(() -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        View clip = grid.getChildAt(0);
        assertEquals("1''", text(clip, R.id.main_more_profile_pvoice_gridview_item_duationView));
        // Dave's own clips show the delete control.
        assertEquals(View.VISIBLE, clip.findViewById(R.id.main_more_profile_pvoice_gridview_item_deleteView_RL).getVisibility());

        // play it: the speaker icon animates until the clip ends
        clip.findViewById(R.id.main_more_profile_pvoice_gridview_item_voiceClickableMainFL).performClick();
        ChatScreens.waitFor(() -> playing(grid));
        // The main looper is advanced 1.1 seconds, past the end of the clip of about one second,
        // so the icon stops animating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ChatScreens.waitFor(() -> !playing(grid));

        // delete it (after the confirm): the server's list is empty again
        grid.getChildAt(0).findViewById(R.id.main_more_profile_pvoice_gridview_item_deleteView_RL).performClick();
        // The clip is deleted only after the confirm dialog's positive button is pressed.
        LegacyScreens.press(LegacyScreens.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        ChatScreens.waitFor(() -> grid.getAdapter().getCount() == 0);
        ChatScreens.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // Erin's clips (uploaded from her phone): no upload or delete for Dave; a tap downloads and plays
        uploadFromAnotherPhone("400002", "3000_e1f2a3b4.amr");
        PVoiceViewActivity hers = LegacyScreens.open(IntentFactory.createPVoiceViewActivityIntent(RuntimeEnvironment.getApplication(), "400002", false));
        assertEquals("TA的语音介绍", hers.getCustomeTitleBar().getTitleView().getText().toString());
        // In Erin's mode the upload button is gone, and below, the clip's delete control is
        // hidden.
        assertEquals(View.GONE, hers.getCustomeTitleBar().getRightGeneralButton().getVisibility());
        GridView herGrid = hers.findViewById(R.id.main_more_profile_pvoice_gridview_id);
        ChatScreens.waitFor(() -> herGrid.getChildCount() == 1);
        assertEquals("3''", text(herGrid.getChildAt(0), R.id.main_more_profile_pvoice_gridview_item_duationView));
        assertEquals(View.GONE, herGrid.getChildAt(0).findViewById(R.id.main_more_profile_pvoice_gridview_item_deleteView_RL).getVisibility());
        herGrid.getChildAt(0).findViewById(R.id.main_more_profile_pvoice_gridview_item_voiceClickableMainFL).performClick();
        ChatScreens.waitFor(() -> playing(herGrid));
    }

    /** The first clip's speaker icon animates while it plays. */
    private static boolean playing(GridView grid) {
        ImageView status = grid.getChildAt(0).findViewById(R.id.main_more_profile_pvoice_gridview_item_playStatus_for_voice);
        return status.getDrawable() instanceof AnimationDrawable;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Another user's phone uploads a clip to the IM server's MyVoiceUploader, as the app does. */
    private void uploadFromAnotherPhone(String uid, String fileName) throws Exception {
        assertEquals(200, MediaFiles.upload(im, "MyVoiceUploader", fileName, "#!AMR\n".getBytes(StandardCharsets.US_ASCII),
                Map.of("user_uid", uid, "file_name", fileName)));
    }
}
