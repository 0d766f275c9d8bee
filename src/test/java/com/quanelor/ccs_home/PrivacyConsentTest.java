/*
 * Checks that agreeing to the privacy dialog on home records consent and runs the start work that
 * was held back until then. Home opens from a stored session without consent, so the dialog shows
 * at once. Before agreeing, the running log directory must not exist. After agreeing, the
 * authorize provider must report consent and exactly one running_ log file must be present.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.cmc.provider.IPrivacyPolicyAuthorizeProvider;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.LogPaths;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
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
    public void agreeingOnHomeConfirmsConsentAndRunsTheDeferredStart() throws Exception {
        // Home opens from a saved session that has no consent, so it must show the privacy dialog
        // itself.
        HomeScreens.openHomeWithStoredSessionWithoutConsent(backend.url());
        AlertDialog dialog = HomeScreens.shownDialog(AlertDialog.class);
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.view_dialog_privacy_policy_content_text)).getText().toString().contains("《隐私政策》"));
        // A missing directory shows that log setup waits for consent. This makes the later file
        // check prove that agreeing started it.
        assertFalse(new File(LogPaths.runningLogDir).exists());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any toast raised by agreeing is read here and its value is discarded.
        AppLauncher.latestToast();

        // The provider is looked up through ARouter by its route path, and the result is cast to
        // the provider interface.
        IPrivacyPolicyAuthorizeProvider privacy = (IPrivacyPolicyAuthorizeProvider) ARouter.getInstance().build("/privacyPolicy/authorize").navigation();
        assertTrue(privacy.isAuthorized());
        // /log/init ran once consent was given: the running log is open
        File[] logs = new File(LogPaths.runningLogDir).listFiles();
        assertNotNull(logs);
        // Exactly one file with the running_ prefix shows that the deferred start ran once.
        assertTrue(logs.length == 1 && logs[0].getName().startsWith("running_"));
    }
}
