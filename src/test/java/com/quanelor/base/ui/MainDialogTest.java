/*
 * Builds a two-button MainDialog on a NotificationActivity in a started app, shows it, taps the
 * positive button, and checks the message shown, the which value passed to the listener, and that
 * the dialog closed.
 */
package com.quanelor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanelor.AppLauncher;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.bridge.NotificationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java8.util.Optional;

/** A screen asks the routed dialog factory for an alert and the user answers it. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogTest {

    @Test
    public void builtDialogShowsTheTextAndReportsTheAnswer() throws Exception {
        // The app is started first so its providers are installed before the dialog is built.
        AppLauncher.start();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        List<Integer> answers = new ArrayList<>();

        // build() returns a java8.util Optional; the test requires it to be present.
        Optional<MainDialog> built = new MainDialog.Builder(screen)
                .setTitle("提示")
                .setMessage("确定删除该消息吗?")
                .setPositiveButton("删除", (dialog, which) -> answers.add(which))
                .setNegativeButton("取消", (dialog, which) -> answers.add(which))
                .build();
        assertTrue(built.isPresent());
        built.ifPresent(MainDialog::show);

        // The cast requires MainDialog to display an androidx AlertDialog.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("确定删除该消息吗?", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry shows that only the positive listener ran, and only once.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), answers);
        assertFalse(shown.isShowing());
    }
}
