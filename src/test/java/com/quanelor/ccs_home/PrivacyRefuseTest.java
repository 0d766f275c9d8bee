/*
 * Checks that refusing the privacy dialog restarts the app at the launcher and leaves consent
 * unset. Home opens from a stored session without consent, and the test taps the dialog's negative
 * button. The next started intent must target LauncherActivity with FLAG_ACTIVITY_CLEAR_TASK set.
 * The authorize provider, found through its route, must still report no consent.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.LauncherActivity;
import com.quanelor.cmc.provider.IPrivacyPolicyAuthorizeProvider;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRefuseTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // the installed version is the newest: no update prompt over the privacy dialog
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void refusingRestartsTheAppWithoutConsent() throws Exception {
        HomeScreens.openHomeWithStoredSessionWithoutConsent(backend.url());
        AlertDialog dialog = HomeScreens.shownDialog(AlertDialog.class);
        // The negative button is the refusal; the restart it triggers is read from the next
        // started intent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent restart = HomeScreens.nextStarted();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        // The flag is tested with a bit mask because the intent may carry other flags alongside
        // it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        IPrivacyPolicyAuthorizeProvider privacy = (IPrivacyPolicyAuthorizeProvider) ARouter.getInstance().build("/privacyPolicy/authorize").navigation();
        // The same route lookup as on consent; after a refusal, the stored answer must stay
        // unauthorized.
        assertFalse(privacy.isAuthorized());
    }
}
