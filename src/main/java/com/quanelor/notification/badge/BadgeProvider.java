/*
 * Badge service reached by its ARouter path. init only stores the context, and cleanBadge resets
 * the badge through BadgeUtils without using that context.
 */
package com.quanelor.notification.badge;

import android.content.Context;

import com.quanelor.cmc.provider.IBadgeProvider;

import unnamed.BadgeUtils;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 未读消息服务
 */
@Route(path = "/notification/badge")
public class BadgeProvider implements IBadgeProvider {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void cleanBadge() {
        BadgeUtils.resetBadge();
    }

}
