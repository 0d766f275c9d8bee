/*
 * Builds NotificationActivity and passes it to SignatureVerificationUtils.verifySignature, which
 * must return false. The call must leave an AlertDialog on screen with the tampering warning text,
 * and the dialog must stay open after a back press.
 */
package com.quanelor.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanelor.bridge.NotificationActivity;
import com.quanelor.security.verification.signature.SignatureVerificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The check asks the native library; its stand-in never verifies, so the user is warned with a
 * dialog that cannot be dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureVerificationTest {

    @Test
    public void unverifiedAppShowsAWarningThatStays() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        assertFalse(SignatureVerificationUtils.verifySignature(screen));

        // The warning is the most recent dialog, opened by the verification call.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("您使用的应用疑似被修改过,请重新安装或者联系管理员解决",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // A back press dismisses a cancelable dialog, so the dialog still showing afterwards
        // proves the warning cannot be cancelled.
        warning.onBackPressed();
        assertTrue(warning.isShowing());
    }
}
