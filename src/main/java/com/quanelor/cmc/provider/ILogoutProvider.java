/*
 * Declares an ARouter provider exposing a single no-argument logout action.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface ILogoutProvider extends IProvider {
    @Override
    void init(Context context);

    void logout();
}
