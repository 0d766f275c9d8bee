package com.quanelor.cmc.provider;

import android.content.Context;
import android.content.Intent;

import unnamed.u4;

/**
 * Two overloads: one with no input, one taking an Intent.
 */
public interface IStartServiceProvider extends u4 {
    @Override
    void init(Context context);

    void startAService();

    void startAService(Intent params);
}
