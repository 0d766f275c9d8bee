/*
 * Drives the home screen's Mine tab against a stub backend. After a login as alice, the test
 * checks the shown name and mobile number. It then changes the avatar through the picker: an image
 * is picked, uploaded, and stored locally. Finally it makes the upload route fail and checks that
 * a second change keeps the avatar from the first upload.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineAvatarTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // Before each test, the stub backend's appVersion entry is given versionCode 1.
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void mineShowsTheProfileAndChangesTheAvatar() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        home.findViewById(R.id.mine).performClick();
        assertEquals("Alice", ((TextView) home.findViewById(R.id.mine_name)).getText().toString());
        assertEquals("13800000001", ((TextView) home.findViewById(R.id.mine_mobileView_tv)).getText().toString());

        // The storage permission is granted before the photo is tapped, so the avatar flow already
        // holds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.mine_photo).performClick();
        AlertDialog sheet = HomeScreens.shownDialog(AlertDialog.class);
        // The first entry of the sheet is the change-avatar item, and it is the one clicked next.
        assertEquals("修改头像", sheet.getListView().getAdapter().getItem(0));
        shadowOf(sheet.getListView()).performItemClick(0);
        AppLauncher.latestToast();

        // the picker asks the system for an image; the user picks a photo
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The photo is a real 120 by 80 PNG written to the cache directory, so the app gets an
        // actual image to decode.
        File photo = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked photo comes back as a file: URI in the result's data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The first upload counts as done once the stub backend has an avatars entry for u1.
        AppLauncher.waitFor(() -> backend.data.has("avatars") && backend.data.getAsJsonObject("avatars").has("u1"));
        assertTrue(UserInfoData.getUserAvatar().contains("crop_"));
        assertTrue(new File(UserInfoData.getUserAvatar()).exists());

        // the next upload fails: the avatar the server has stays stored
        String uploaded = UserInfoData.getUserAvatar();
        // From here on, the upload route answers 500, so the second attempt has to fail.
        backend.route("/baas/person/uploadAvatar", request -> BackendServer.Reply.status(500, "down"));
        home.findViewById(R.id.mine_photo).performClick();
        shadowOf(HomeScreens.shownDialog(AlertDialog.class).getListView()).performItemClick(0);
        pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waiting for the failure toast makes sure the failed upload has been handled before the
        // avatar is compared.
        AppLauncher.waitFor(() -> "头像上传失败".equals(AppLauncher.latestToast()));
        assertEquals(uploaded, UserInfoData.getUserAvatar());
    }
}
