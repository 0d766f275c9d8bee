/*
 * Confirm dialog that ActivityUpdateCallback shows when an update is found. Accept starts the
 * update of versionBean through VersionUpdateManager with the callback's context. Both accept and
 * decline unregister the callback's resume watcher, so the prompt is not shown again. Only decline
 * clears provider.initIsRunning.
 */
package com.quanelor.version;

import android.content.Context;

import unnamed.ChatContext;
import unnamed.ConfirmDialog;
import unnamed.VersionBean;
import unnamed.VersionUpdateManager;

public class PromptUpdateDialog extends ConfirmDialog {
    public final VersionBean versionBean;
    public final ActivityUpdateCallback callback;

    public PromptUpdateDialog(ActivityUpdateCallback callback, Context context, String isUpdate, String versionInfo, VersionBean versionBean) {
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
