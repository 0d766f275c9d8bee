/*
 * Shows a non-cancelable "connecting" progress dialog over an activity while the app logs in to
 * the IM server, and signals a registered Observer if the dialog is still up RETRY_DELAY ms after
 * being shown. Passing an activity to getInstance always builds a fresh instance, whose init
 * creates the dialog plus a Handler and Runnable that call the observer. Callers register the
 * observer, then call showProgressDialogForPairing(true). Calling it with false cancels the
 * pending callback, dismisses the dialog and then drops the observer, dialog and activity
 * references.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.AProgressDialog;

import java.util.Observer;

public class OnLoginIMServerDialogProgress {

	private static final String TAG = OnLoginIMServerDialogProgress.class.getSimpleName();
	/**
	 * Delay in milliseconds (6000 = 6 s) between showing the dialog and firing the retry observer.
	 */
	public static final int RETRY_DELAY = 6000;

	/**
	 * Shared instance, replaced on every getInstance call that passes a non-null activity.
	 */
	private static OnLoginIMServerDialogProgress instance = null;
	
	private Handler handler = null;
	private Runnable runnable = null;
	private Observer retryObsrver = null;
	private AProgressDialog progressDialogForPairing = null;
	private Activity parentActivity = null;
	
	private OnLoginIMServerDialogProgress(Activity parentActivity) {
		this.parentActivity = parentActivity;
		init();
	}

	/**
	 * The observer gets null for both arguments, so it receives only the signal and no data.
	 */
	private void notifyRetryObserver() {
		if(retryObsrver != null) {
			retryObsrver.update(null, null);
		}
	}
	
	public static OnLoginIMServerDialogProgress getInstance(Activity context) {
		// A non-null activity always replaces the previous instance and its dialog; a null one
		// returns the existing instance unchanged.
		if(instance == null || context != null) {
			instance = new OnLoginIMServerDialogProgress(context);
		}
		return instance;
	}
	

	private void init() {
		progressDialogForPairing = new AProgressDialog(
				parentActivity
				,parentActivity.getString(R.string.login_form_connect_chat_server));
		progressDialogForPairing.setTitle(R.string.general_connecting);
		progressDialogForPairing.setCanceledOnTouchOutside(false);
		
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one.
		handler = new Handler();
		runnable = () -> notifyRetryObserver();
	
	}

	/**
	 * Releases the references so the activity and dialog are no longer held by the static
	 * instance.
	 */
	private void tryClearForWeak() {
		if(retryObsrver != null) 
			retryObsrver = null;
		
		if(handler != null) {
			handler.removeCallbacks(runnable);
		}
		
		if(progressDialogForPairing != null) {
			progressDialogForPairing = null;
		}
		
		if(parentActivity != null) {
			parentActivity = null;
		}
	}
	

	public Observer getRetryObsrver() {
		return retryObsrver;
	}

	public void setRetryObsrver(Observer retryObsrver) {
		this.retryObsrver = retryObsrver;
	}
	

	public void showProgressDialogForPairing(boolean show)
	{
		if(show) {
			try {
				// The isFinishing check skips showing on a closing activity; the retry callback is
				// still scheduled even when the dialog is not shown.
				if(parentActivity != null && !parentActivity.isFinishing()) 
					progressDialogForPairing.show();
				handler.postDelayed(runnable, RETRY_DELAY);
			} catch (WindowManager.BadTokenException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		else {
			// Callbacks are removed before the observer is cleared, so a pending retry cannot fire
			// during teardown.
			handler.removeCallbacks(runnable);
			
			retryObsrver = null;
			
			if(parentActivity != null && !parentActivity.isFinishing()) 
				progressDialogForPairing.dismiss();
			tryClearForWeak();
		}
	}
}
