/*
 * Shows a modal progress dialog and, after a set delay, tells a registered Observer that the wait
 * elapsed unless the dialog is hidden first. The constructors build the dialog and a Handler on
 * the constructing thread's Looper. Passing true to showProgressDialogForPairing shows the dialog
 * and schedules the timeout; passing false, or pressing back, cancels the timeout, dismisses the
 * dialog and drops the references.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Observer;

public class ProgressDialogTimmer {
    private static final String TAG = ProgressDialogTimmer.class
            .getSimpleName();
    /**
     * Milliseconds handed to postDelayed; both constructors overwrite this default.
     */
    public int delay = 6000;
    public String content = null;
    public Activity parentActivity = null;

    private Handler handler = null;
    private Runnable runnable = null;
    private Observer obserer = null;
    private AProgressDialog progressDialogForPairing = null;

    public ProgressDialogTimmer(Activity parentActivity, int res,
                                int delay) {
        this(parentActivity,
                (parentActivity.getString(res)), delay);
    }

    public ProgressDialogTimmer(Activity parentActivity, String content,
                                int delay) {
        this.parentActivity = parentActivity;
        this.content = content;
        this.delay = delay;
        init();
    }

    /**
     * Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backPressed();
        }
        return false;
    }

    // Called when the delay elapses while the dialog is shown.
    private void notifyObserver() {
        if (obserer != null) {
            // Both arguments are null, so the call itself is the whole timeout signal.
            obserer.update(null, null);
        }
    }

    public void backPressed() {
        showProgressDialogForPairing(false);
    }

    public Observer getObsrver() {
        return obserer;
    }

    public void init() {
        progressDialogForPairing = new AProgressDialog(parentActivity, content);
        progressDialogForPairing.setTitle(null);
        progressDialogForPairing.setCanceledOnTouchOutside(false);
        progressDialogForPairing
                .setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        handler = new Handler();
        runnable = () -> notifyObserver();

    }

    public boolean isShowing() {
        return progressDialogForPairing != null && progressDialogForPairing.isShowing();
    }

    public void setObsrver(Observer obsrver) {
        this.obserer = obsrver;
    }

    public void showProgressDialogForPairing(boolean enable) {
        if (enable) {
            try {
                if (parentActivity != null && !parentActivity.isFinishing()) {
                    progressDialogForPairing.show();
                }
                // Scheduled even when the dialog was not shown; with delay 6000 the observer fires
                // six seconds later unless hidden first.
                handler.postDelayed(runnable, delay);
            } catch (WindowManager.BadTokenException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            // Removing the pending runnable before clearing the observer stops a late timeout from
            // notifying after the hide.
            handler.removeCallbacks(runnable);
            obserer = null;
            if (parentActivity != null && !parentActivity.isFinishing()) {
                progressDialogForPairing.dismiss();
            }
            tryClearForWeak();
        }
    }

    /**
     * Nulls the activity, dialog and observer so they can be collected; the handler is kept so
     * removeCallbacks still works.
     */
    public void tryClearForWeak() {
        if (obserer != null) {
            obserer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (progressDialogForPairing != null) {
            progressDialogForPairing = null;
        }
        if (parentActivity != null) {
            parentActivity = null;
        }

    }
}
