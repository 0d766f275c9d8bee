/*
 * Routed service that checks for a newer app version in three ways. init runs a check handled by
 * ActivityUpdateCallback. upVersionProvider runs one handled by VersionCheckCallback, with an
 * optional latest-version toast. checkVersion wraps a check in an Observable. initIsRunning is
 * shared with those callbacks and dialogs: init and upVersionProvider set it; the handlers clear
 * it when no update exists or the user declines or cancels; while it is set, checkVersion skips
 * the check.
 */
package com.quanelor.version;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.provider.ICheckVersionProvider;

import unnamed.ChatContext;
import unnamed.ConfirmDialog;
import unnamed.Logger2;
import unnamed.UpdateListener;
import unnamed.VersionBean;
import unnamed.VersionUpdateManager;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.schedulers.Schedulers;

@Route(path = "/version/checkVersion")
public class CheckVersionProvider implements ICheckVersionProvider {
    private Context context;
    /**
     * Package-private so callbacks and dialogs in this package can clear it. No accept path clears
     * it, so it stays true after the user starts an update.
     */
    boolean initIsRunning = false;
    private static final String TAG = "CheckVersionProvider";

    @Override
    public void init(Context context) {
        this.context = context;
        // Set before the check starts, so a checkVersion call made during it returns at once.
        initIsRunning = true;
        VersionUpdateManager.getInstance(context).checkUpdate(new ActivityUpdateCallback(this, context));
    }

    /**
     * Both outcomes emit the same bean. When an update exists, the bean is emitted before the
     * dialog is built, so subscribers get their value without waiting for the user's answer.
     */
    private void emitVersionCheck(ObservableEmitter emitter) throws Throwable {
        VersionUpdateManager.getInstance(context).checkUpdate(new UpdateListener() {
            @Override
            public void onNotUpdate() {
                emitter.onNext(BaseMessageBean.getBean(true, true));
                Logger2.log(TAG, "onNotUpdate");
            }

            @Override
            public void onUpdate(VersionBean versionBean, final String s) {
                emitter.onNext(BaseMessageBean.getBean(true, true));
                String newVersion = versionBean.getVersionName();
                // Only accept starts the update; decline does nothing, and this path never touches
                // initIsRunning.
                ConfirmDialog dialog = new ConfirmDialog(ChatContext.getTopActivity(), "是否更新到" + newVersion + "版本？", versionBean.getVersionInfo()) {
                    @Override
                    public void onPositiveClick() {
                        VersionUpdateManager.getInstance(CheckVersionProvider.this.context).startUpdate(versionBean);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                };
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    @Override
    public void upVersionProvider(Context mcontext, boolean isShowToast) {
        checkNewVersion(mcontext, isShowToast);
    }

    // 判断是否有新版本
    private void checkNewVersion(Context mcontext, final boolean showToastWhenLatest) {
        // Replaces the stored context, so later checks from emitVersionCheck use this one.
        this.context = mcontext;
        initIsRunning = true;
        // VersionCheckCallback receives mcontext, the same context now stored in this provider.
        VersionUpdateManager.getInstance(mcontext).checkUpdate(new VersionCheckCallback(this, mcontext, showToastWhenLatest));
    }

    @Override
    public Observable<BaseMessageBean<Boolean>> checkVersion() {

        if (initIsRunning) {// 已在进行版本检查时，直接返回 false
            return Observable.just(BaseMessageBean.getBean(true, false));
        }
        // subscribeOn(io) runs emitVersionCheck, and so the checkUpdate call, on an I/O thread;
        // observeOn then delivers the emitted bean on the main thread.
        return Observable.<BaseMessageBean<Boolean>>create(e -> emitVersionCheck(e))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
