/*
 * Launcher entry with no UI. If the launch intent carries an after-launch path, it asks the
 * navigation provider to open the module that can start from the launcher; in every case it then
 * finishes itself.
 */
package com.quanelor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;

/**
 * 桌面图标的入口: 交给控制中心打开可从桌面启动的模块 (登录, 已登录时直接进首页)
 */
public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(ARouterHelper.getAfterLauncherPath(getIntent()))) {
            ProviderUtils.getNavigationProvider().navigateFromLauncher();
        }
        finish();
    }
}
