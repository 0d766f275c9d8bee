/*
 * Declares an ARouter provider that starts a service, optionally passing an Intent as parameters.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import android.content.Intent;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IStartServiceProvider extends IProvider {
    @Override
    void init(Context context);

    void startAService();

    void startAService(Intent params);
}
