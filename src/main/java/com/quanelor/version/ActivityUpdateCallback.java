/*
 * Handles the result of the version check started by CheckVersionProvider.init. If there is no
 * update, it clears the provider's running flag. If there is one, it shows a confirm dialog on the
 * top activity and registers an UpdateResumeCallback, so the prompt appears again on the next
 * activity resume. The dialogs and the cancel handler read lifecycleCallback to unregister that
 * watcher; on decline or cancel they also clear provider.initIsRunning.
 */
package com.quanelor.version;

import android.content.Context;
import android.content.DialogInterface;

import unnamed.AppContext;
import unnamed.ChatContext;
import unnamed.Logger2;
import unnamed.UpdateListener;
import unnamed.VersionBean;

public class ActivityUpdateCallback implements UpdateListener {

    /**
     * Null until onUpdate registers the resume watcher.
     */
    public AppContext.LifecycleCallbacks lifecycleCallback;
    public final Context context;
    public final CheckVersionProvider provider;

    public ActivityUpdateCallback(CheckVersionProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void onNotUpdate() {
        provider.initIsRunning = false;
        Logger2.log("CheckVersionProvider", "onNotUpdate");
    }

    @Override
    public void onUpdate(VersionBean versionBean, final String s) {
        String newVersion = versionBean.getVersionName();
        // PromptUpdateDialog reads lifecycleCallback when a button is pressed, not when it is
        // built, so assigning the field after show still reaches it.
        PromptUpdateDialog dialog = new PromptUpdateDialog(this, ChatContext.getTopActivity(), "是否更新到" + newVersion + "版本？",
                versionBean.getVersionInfo(), versionBean);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnCancelListener(dialogInterface -> onDialogCancel(dialogInterface));

        // 监听Activity恢复，首次恢复时再次弹出更新提示框
        lifecycleCallback = new UpdateResumeCallback(this, versionBean);

        ChatContext.addLifecycleCallbacks(lifecycleCallback);
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        provider.initIsRunning = false;
        if (lifecycleCallback != null) {
            ChatContext.removeLifecycleCallbacks(lifecycleCallback);
        }
    }
}
