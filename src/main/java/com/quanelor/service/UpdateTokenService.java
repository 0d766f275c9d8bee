package com.quanelor.service;

import android.content.Context;
import android.util.Log;

import com.quanelor.cs.base.base.binders.UpdateTokenProvider;

import unnamed.Route;
import unnamed.d81;

@Route(path = "/service/updateToken")
public class UpdateTokenService extends UpdateTokenProvider {
    private static final String TAG = "UpdateTokenService";

    @Override
    public void init(Context context) {
        // Only logs the context; nothing is stored.
        Log.d(TAG, context.toString());
    }

    @Override
    public d81<Boolean> updateFinished() {
        // Each call builds a new instance through getObservable.
        return getObservable();
    }

    private d81<Boolean> getObservable() {
        return d81.c(e -> {});
    }
}
