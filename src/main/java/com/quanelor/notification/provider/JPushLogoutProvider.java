/*
 * Logout hook reached by its ARouter path. init stores the context, and logout deletes the JPush
 * alias with sequence 1, the same sequence number used by the alias query and alias setting.
 */
package com.quanelor.notification.provider;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.quanelor.cmc.provider.ILogoutProvider;
import com.alibaba.android.arouter.facade.annotation.Route;


/**
 * 注销
 */
@Route(path = "/notification/logout")
public class JPushLogoutProvider implements ILogoutProvider {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void logout() {
        JPushInterface.deleteAlias(context, 1);
    }
}
