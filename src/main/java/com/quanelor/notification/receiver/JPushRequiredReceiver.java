/*
 * Handles JPush alias operation results. When a result carries no alias, it subscribes to login
 * status and, on every login, sets the user id as the alias with sequence 1. The static flag stops
 * further subscriptions until a login clears it.
 */
package com.quanelor.notification.receiver;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 极光推送 与 SDK 通信的主要广播接收器
 */
public class JPushRequiredReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPushRequiredReceiver";

    public static final Map<String, String> map = new HashMap<>();

    /**
     * Set after subscribing and cleared in onNext on login, so further empty-alias results before
     * a login add no new subscription.
     */
    private static boolean aliasOperatorResultCalled = false;

    /**
     * 别名为空时，登录后重新设置别名
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // A non-empty alias means nothing needs resetting.
        if (!TextUtils.isEmpty(jPushMessage.getAlias())) {
            return;
        }
        //如果已经反复注册尝试重置过一次别名就不要试了
        if (aliasOperatorResultCalled) {
            return;
        }

        // 监听登录状态，设置 userId 为别名
        UserInfoData.observeLoginStatus().subscribe(new CustomObserver<Boolean>() {
            @Override
            public void onNext(@NonNull Boolean isLogin) {
                if (isLogin) {
                    // Runs for each true emission of this subscription, which is never disposed,
                    // so each later login sets the alias again.
                    JPushInterface.setAlias(context, 1, UserInfoData.getUserId());
                    aliasOperatorResultCalled = false;
                }
            }
        });
        aliasOperatorResultCalled = true;
    }
}
