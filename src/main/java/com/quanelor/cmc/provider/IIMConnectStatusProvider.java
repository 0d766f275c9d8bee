package com.quanelor.cmc.provider;

import android.content.Context;

import unnamed.d81;
import unnamed.u4;

public interface IIMConnectStatusProvider extends u4 {
    /**
     * Connection state comes as a Boolean through d81, not returned directly.
     */
    d81<Boolean> connectStatus();

    @Override
    void init(Context context);
}
