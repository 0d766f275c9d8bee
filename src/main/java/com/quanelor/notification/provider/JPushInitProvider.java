/*
 * Starts the JPush SDK once per process. It first sets data-collection consent from the
 * privacy-policy provider, then debug mode, SDK init and the crash handler. After that it
 * schedules an alias query six seconds later on the main thread and sets the channel. Finally it
 * clears existing notifications and marks itself done.
 */
package com.quanelor.notification.provider;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ThreadUtils;
import com.quanelor.cmc.provider.IPrivacyPolicyAuthorizeProvider;
import com.quanelor.cs.base.route.ARouterHelper;

import unnamed.ConsentUtils;
import unnamed.ChannelIds;
import unnamed.DebugConfig;
import unnamed.Logger2;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 极光推送初始化服务
 */
@Route(path = "/notification/thirdNotification")
public class JPushInitProvider implements IProvider {

    private static final String TAG = "JPushInitProvider";

    /**
     * Static, so it is shared by all instances. It is set only at the end of init, so an exception
     * midway leaves it false and a later call repeats every step.
     */
    private static boolean INITED = false;

    private Context context;

    @Override
    public void init(Context context) {
        if (INITED) {
            return;
        }

        Logger2.info(TAG, "现在开始要初始化极光推送了");
        // 隐私保护合规
        JCollectionAuth.setAuth(context, ConsentUtils.toAuthState(
                ((IPrivacyPolicyAuthorizeProvider) ARouterHelper.getInstance()
                        .build("/privacyPolicy/authorize").navigation())
                        .isAuthorized()));

        //设置调试模式
        JPushInterface.setDebugMode(DebugConfig.isDebug(false));
        //初始化SDK
        JPushInterface.init(context);
        JPushInterface.initCrashHandler(context);

        // 延迟6秒后获取推送别名
        ThreadUtils.getMainHandler().postDelayed(() -> JPushInterface.getAlias(context, 1), 6000L);

        //设置 channelId
        JPushInterface.setChannel(context, ChannelIds.getDefaultChannelId());

        //调试模式下测试 CountryCode
        if (DebugConfig.isDebug(false)) {
            JCoreInterface.testCountryCode("us");
        }

        // This is the last SDK call before the flag is set, so a repeated init call never clears
        // notifications again.
        JPushInterface.clearAllNotifications(context);
        INITED = true;
    }
}
