/*
 * Routed provider that ends the IM session on user logout by delegating to Const.logout. The
 * Context passed to init is only stored.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;

import com.quanelor.cmc.provider.ILogoutProvider;
import com.quanelor.rc.im.Const;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 退出登录时注销im
 */
@Route(path="/chat/logout")
public class LogoutProvider implements ILogoutProvider {

    private Context context;
    @Override
    public void logout(){
        Const.logout();
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
