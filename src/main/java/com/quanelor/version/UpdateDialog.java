/*
 * Confirm dialog that VersionCheckCallback shows when an update is found. Accept starts the update
 * of versionBean with the callback's context, and decline clears provider.initIsRunning. Both
 * remove callback.lifecycleCallback from ChatContext, but only when that field is set.
 */
package com.quanelor.version;

import android.content.Context;

import unnamed.ChatContext;
import unnamed.ConfirmDialog;
import unnamed.VersionBean;
import unnamed.VersionUpdateManager;

public class UpdateDialog extends ConfirmDialog {
    public final VersionBean versionBean;
    public final VersionCheckCallback callback;

    public UpdateDialog(VersionCheckCallback callback, Context context, String isUpdate, String versionInfo, VersionBean versionBean) {
        super(context, isUpdate, versionInfo);
        this.callback = callback;
        this.versionBean = versionBean;
    }

    @Override
    public void onPositiveClick() {
        VersionUpdateManager.getInstance(callback.context).startUpdate(versionBean);

        if (callback.lifecycleCallback != null) {
            ChatContext.removeLifecycleCallbacks(callback.lifecycleCallback);
        }
    }

    @Override
    public void onNegativeClick() {
        callback.provider.initIsRunning = false;
        if (callback.lifecycleCallback != null) {
            ChatContext.removeLifecycleCallbacks(callback.lifecycleCallback);
        }
    }
}
