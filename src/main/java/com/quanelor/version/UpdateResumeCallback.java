/*
 * Activity lifecycle watcher that ActivityUpdateCallback registers after an update prompt. On the
 * first resume it sees, it shows a ResumeUpdateDialog for the same versionBean on the top
 * activity. The shown flag stops later resumes from prompting again. The watcher itself stays
 * registered until a dialog button or a cancel removes it.
 */
package com.quanelor.version;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import unnamed.AppContext;
import unnamed.ChatContext;
import unnamed.VersionBean;

public class UpdateResumeCallback extends AppContext.LifecycleCallbacks {

    public final ActivityUpdateCallback callback;
    public final VersionBean versionBean;
    /**
     * Set after the first dialog is shown and never reset, so each instance prompts at most once.
     */
    public boolean shown = false;

    public UpdateResumeCallback(ActivityUpdateCallback callback, VersionBean versionBean) {
        this.callback = callback;
        this.versionBean = versionBean;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (!shown) {
            String newVersion = versionBean.getVersionName();
            ResumeUpdateDialog dialog = new ResumeUpdateDialog(this, ChatContext.getTopActivity(), "是否更新到" + newVersion + "版本？",
                    versionBean.getVersionInfo());
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Outside touches are off, so cancel comes from other means such as the back key; it
            // clears the running flag and unregisters the watcher, just like a decline.
            dialog.setOnCancelListener(dialogInterface -> onDialogCancel(dialogInterface));
            shown = true;
        }
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        callback.provider.initIsRunning = false;
        if (callback.lifecycleCallback != null) {
            ChatContext.removeLifecycleCallbacks(callback.lifecycleCallback);
        }
    }
}
