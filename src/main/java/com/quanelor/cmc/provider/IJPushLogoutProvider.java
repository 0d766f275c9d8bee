/*
 * Declares an ARouter provider whose logout takes an int cause code.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IJPushLogoutProvider extends IProvider {
    @Override
    void init(Context context);

    void logout(int cause);
}
