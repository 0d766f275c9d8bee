/*
 * Exercises the person profile screen, which is reached through the navigation provider by its
 * module name. Setup stores a 30 x 20 PNG, base64 encoded, as the avatar of u4 in the backend
 * data. The test opens that person's profile and waits for the fields to load. It then checks the
 * dial intent, checks the clipboard copy of the email, and checks that a tap on the photo opens
 * the image viewer. The viewer must show a bitmap 30 pixels wide, which ties it to the avatar
 * stored in setup.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanelor.AppLauncher;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.person.ui.activity.PersonActivity;
import com.quanelor.rc.im.eva.android.widget.ImageViewActivity;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PersonProfileTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        // u4 has an uploaded avatar, a 30 x 20 picture
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30 x 20 size is used so that the width seen later in the viewer, 30, can be traced
        // back to this image.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        JsonObject avatars = new JsonObject();
        // The avatars object maps a user id to that user's image as a base64 string.
        avatars.addProperty("u4", Base64.getEncoder().encodeToString(png.toByteArray()));
        // This is added before login, so every profile request made later sees the avatar.
        backend.data.add("avatars", avatars);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void profileShowsThePersonFromTheUserInfoServiceDialsCopiesTheEmailAndOpensTheAvatar() throws Exception {
        // Only the logged-in session matters here, so the value returned by loginToHome is not
        // used.
        HomeScreens.loginToHome(backend.url(), "alice", "alice123");
        // as the chat header does: the "personInfo" module with the person's id
        Bundle bundle = new Bundle();
        bundle.putString("id", "u4");
        ProviderUtils.getNavigationProvider().navigateWithName(bundle, "personInfo");
        // nextStarted gives the intent that the navigation call started, and open launches that
        // activity so the test can read its views.
        PersonActivity person = HomeScreens.open(HomeScreens.nextStarted());

        TextView name = person.findViewById(R.id.person_name);
        // The fields fill in only after the person's data arrives, so the name is polled before
        // the other fields are read.
        AppLauncher.waitFor(() -> "单田芳".equals(name.getText().toString()));
        assertEquals("shan@acme.example", ((TextView) person.findViewById(R.id.person_email)).getText().toString());
        assertEquals("13800000004", ((TextView) person.findViewById(R.id.person_phone)).getText().toString());
        assertEquals("前端组", ((TextView) person.findViewById(R.id.person_department)).getText().toString());

        person.findViewById(R.id.person_phoneLogo).performClick();
        // The phone icon starts a dial intent carrying a tel: URI built from the shown phone
        // number; it does not place a call.
        Intent dial = HomeScreens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());

        person.findViewById(R.id.person_emailLogo).performClick();
        ClipboardManager clipboard = (ClipboardManager) person.getSystemService(Context.CLIPBOARD_SERVICE);
        // The email icon copies the address to the clipboard instead of starting an activity.
        assertEquals("shan@acme.example", clipboard.getText().toString());

        // once the avatar file is in, a tap on the photo opens it in the chat module's image viewer
        ImageView photo = person.findViewById(R.id.person_photo);
        // Each poll taps the photo again and peeks, without consuming it, for a started activity.
        // Taps made before the file is in start nothing, and nextStarted below then takes the
        // intent once one exists.
        AppLauncher.waitFor(() -> {
            photo.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        ImageViewActivity viewer = HomeScreens.open(HomeScreens.nextStarted());
        ImageView image = viewer.findViewById(com.quanelor.rc.im.R.id.common_image_view_activity_imageView);
        AppLauncher.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The width of 30 matches the image written in setup.
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
