package com.quanelor.cmc.provider;

import android.content.Context;

import unnamed.u4;

public interface ILogoutProvider extends u4 {
    @Override
    void init(Context context);

    /**
     * Takes no arguments; IJPushLogoutProvider has the variant that takes a cause.
     */
    void logout();
}
