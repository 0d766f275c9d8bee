/*
 * Test helpers that walk the legacy login flow in a fixed order: startSplash configures the app,
 * grants storage permissions, builds AppStart and advances the clock past its fade; loginToPortal
 * then takes the login screen off the started-activity queue, submits the form, dismisses the
 * update prompt and builds the portal from the next started intent, asserting each screen's class
 * on the way. The remaining helpers read portal tabs, test client packets and the latest dialog.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import com.quanelor.AppLauncher;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.AppStart;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.LoginActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.PortalActivity;
import com.quanelor.stubs.im.ImServer;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Reaches the legacy IM screens (rc.im.x52im.rainbowchat) the way a user does: the splash AppStart, reached by
 * its class, waits out its 2 s fade and the storage permission, then opens the legacy login form
 * (or logs in with the saved account); the IM server stand-in's login answers with a newer APK,
 * which the user puts off ("以后再说"); the portal's tabs are the conversation list and the groups.
 */
final class LegacyScreens {
    private LegacyScreens() {
    }

    /** Starts the app against the stand-ins and opens the splash, with the storage permission granted. */
    static AppStart startSplash(String backendUrl, ImServer im) throws Exception {
        // Points the app at the given backend, the IM host and port, and the IM HTTP root before
        // any screen starts.
        AppLauncher.start(backendUrl, im.host(), im.imPort(), im.httpRootUrl());
        // the device's player plays every sound (ring tones, prompts, voice clips) for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Clearing starts left over from app start keeps the next nextStarted from returning a
        // screen other than the splash's successor.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup drives the activity through create, start and resume so its timers are running.
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // the splash fades in for 2 s before it goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return start;
    }

    /** Fills in and submits the legacy login form. */
    static void submitLogin(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_form_uidEdit)).setText(name);
        ((EditText) login.findViewById(R.id.login_form_passwordEdit)).setText(password);
        // The click itself does not idle the looper; putOffUpdate's wait lets the login work run.
        login.findViewById(R.id.login_form_submigBtn).performClick();
    }

    /** Waits for the update prompt of the login and puts the update off. */
    static void putOffUpdate() throws InterruptedException {
        AlertDialog[] prompt = new AlertDialog[1];
        // The array lets the lambda keep the dialog it found; only a showing AlertDialog whose
        // title matches exactly counts.
        ChatScreens.waitFor(() -> (prompt[0] = latestDialog()) != null
                && prompt[0].isShowing() && "发现新版本".equals(title(prompt[0])));
        // The neutral button is the one that puts the update off.
        press(prompt[0], DialogInterface.BUTTON_NEUTRAL);
    }

    /** Logs in through the splash and the login form; returns the portal once the IM server has the user. */
    static ActivityController<PortalActivity> loginToPortal(String backendUrl, ImServer im, String uid, String name,
                                                            String password) throws Exception {
        startSplash(backendUrl, im);
        Intent next = ChatScreens.nextStarted();
        // Asserting the class first gives a clear failure if the splash went on elsewhere, for
        // instance straight on with a saved account.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = ChatScreens.open(next);
        submitLogin(login, name, password);
        putOffUpdate();
        Intent portal = ChatScreens.nextStarted();
        assertEquals(PortalActivity.class.getName(), portal.getComponent().getClassName());
        ChatScreens.waitFor(() -> im.isOnline(uid));
        // Built with Robolectric directly and returned as a controller so the caller can drive the
        // portal's lifecycle further.
        return Robolectric.buildActivity(PortalActivity.class, portal).setup();
    }

    /** The intent of a portal tab (the host shows the tab's screen in it). */
    static Intent tab(PortalActivity portal, String tag) {
        TabHost tabs = portal.getTabHost();
        // The tab spec's shadow is extracted because the content intent is read from it.
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getSpecByTag(tag));
        return spec.getContentAsIntent();
    }

    /** Builds the activity of the intent, as the system does. */
    static <T extends Activity> T open(Intent intent) throws Exception {
        return AppLauncher.open(intent);
    }

    /** The next data packet of this user type the test client gets, running the app meanwhile. */
    static JsonObject nextData(ImTestClient client, int typeu) throws InterruptedException {
        JsonObject[] packet = new JsonObject[1];
        // pollData may be interrupted; the checked exception is wrapped because the wait's lambda
        // cannot throw it.
        ChatScreens.waitFor(() -> {
            try {
                return (packet[0] = client.pollData(typeu, 10)) != null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return packet[0];
    }

    /** Taps a button of the dialog (the dialog hands the tap on through the main looper). */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        // Null when no dialog was shown yet or the latest one is not an AlertDialog.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    static String title(AlertDialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // Null when the dialog has no title view, which makes title matches in putOffUpdate fail
        // rather than throw.
        return title == null ? null : title.getText().toString();
    }

    static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
