/*
 * Confirm dialog shown on an activity resume after an update prompt. It reaches its state through
 * two hops: callback is the UpdateResumeCallback, and callback.callback is the
 * ActivityUpdateCallback holding the context, provider and watcher. Accept starts the update; both
 * buttons unregister the watcher, and decline also clears provider.initIsRunning.
 */
package com.quanelor.version;

import android.content.Context;

import unnamed.ChatContext;
import unnamed.ConfirmDialog;
import unnamed.VersionUpdateManager;

public class ResumeUpdateDialog extends ConfirmDialog {

    public final UpdateResumeCallback callback;

    public ResumeUpdateDialog(UpdateResumeCallback callback, Context context, String isUpdate, String versionInfo) {
        super(context, isUpdate, versionInfo);
        this.callback = callback;
    }


    @Override
    public void onPositiveClick() {
        VersionUpdateManager.getInstance(callback.callback.context).startUpdate(callback.versionBean);
        if (callback.callback.lifecycleCallback != null) {
            ChatContext.removeLifecycleCallbacks(callback.callback.lifecycleCallback);
        }
    }

    @Override
    public void onNegativeClick() {
        callback.callback.provider.initIsRunning = false;
        if (callback.callback.lifecycleCallback != null) {
            ChatContext.removeLifecycleCallbacks(callback.callback.lifecycleCallback);
        }
    }
}
