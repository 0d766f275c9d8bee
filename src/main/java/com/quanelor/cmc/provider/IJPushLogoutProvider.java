package com.quanelor.cmc.provider;

import android.content.Context;

import unnamed.u4;

public interface IJPushLogoutProvider extends u4 {
    @Override
    void init(Context context);

    /**
     * Unlike ILogoutProvider.logout, this one takes an int cause.
     */
    void logout(int cause);
}
