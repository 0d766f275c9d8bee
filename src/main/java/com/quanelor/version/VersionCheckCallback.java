/*
 * Handles a check started by upVersionProvider. With no update, it clears provider.initIsRunning
 * and either shows a latest-version toast or only logs, depending on showToastWhenLatest. With an
 * update, it shows an UpdateDialog on the top activity. Decline and cancel clear the flag, and
 * accept, decline and cancel all remove lifecycleCallback when it is set.
 */
package com.quanelor.version;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

import unnamed.AppContext;
import unnamed.ChatContext;
import unnamed.Logger2;
import unnamed.UpdateListener;
import unnamed.VersionBean;

public class VersionCheckCallback implements UpdateListener {

    public final Context context;
    public final CheckVersionProvider provider;
    /**
     * Chooses between a toast and a log line when no update exists.
     */
    public final boolean showToastWhenLatest;

    /**
     * Read by UpdateDialog and the cancel handler at the moment they run, and removed only when
     * non-null.
     */
    public AppContext.LifecycleCallbacks lifecycleCallback;

    public VersionCheckCallback(CheckVersionProvider provider, Context context, boolean showToastWhenLatest) {
        this.provider = provider;
        this.context = context;
        this.showToastWhenLatest = showToastWhenLatest;
    }

    @Override
    public void onNotUpdate() {
        provider.initIsRunning = false;
        if (showToastWhenLatest) {
            ToastUtils.showShort("已是最新版本！！！");
        } else {
            Logger2.log("CheckVersionProvider", "onNotUpdate");
        }
    }

    @Override
    public void onUpdate(VersionBean versionBean, final String s) {
        String newVersion = versionBean.getVersionName();
        UpdateDialog dialog = new UpdateDialog(this, ChatContext.getTopActivity(), "是否更新到" + newVersion + "版本？",
                versionBean.getVersionInfo(), versionBean);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Cancel behaves like decline: it clears the flag so checkVersion can run again, and it
        // drops any registered watcher.
        dialog.setOnCancelListener(dialogInterface -> {
            provider.initIsRunning = false;
            if (lifecycleCallback != null) {
                ChatContext.removeLifecycleCallbacks(lifecycleCallback);
            }
        });
    }
}
