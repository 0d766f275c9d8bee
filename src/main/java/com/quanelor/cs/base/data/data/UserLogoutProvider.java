/*
 * Registered at router path /userInfo/logout, this provider logs out by clearing all stored user
 * info. That first tells login-status listeners false.
 */
package com.quanelor.cs.base.data.data;

import android.content.Context;

import com.quanelor.cmc.provider.ILogoutProvider;
import com.alibaba.android.arouter.facade.annotation.Route;


@Route(path = "/userInfo/logout")
public class UserLogoutProvider implements ILogoutProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void logout() {
        UserInfoData.clearAllData();
    }
}
