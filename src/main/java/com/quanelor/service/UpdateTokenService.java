/*
 * ARouter service at /service/updateToken: init only logs the Context, and updateFinished returns
 * an Observable whose source never emits, completes or errors.
 */
package com.quanelor.service;

import android.content.Context;
import android.util.Log;

import com.quanelor.cs.base.base.binders.UpdateTokenProvider;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.core.Observable;


@Route(path = "/service/updateToken")
public class UpdateTokenService extends UpdateTokenProvider {
    private static final String TAG = "UpdateTokenService";

    @Override
    public void init(Context context) {
        // context.toString() is called directly, so a null Context throws here.
        Log.d(TAG, context.toString());
    }

    @Override
    public Observable<Boolean> updateFinished() {
        return getObservable();
    }

    private Observable<Boolean> getObservable() {
        return Observable.create(e -> {});
    }
}
