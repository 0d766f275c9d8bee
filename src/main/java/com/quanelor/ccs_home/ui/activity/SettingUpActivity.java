/*
 * Settings screen showing the app version and offering back navigation and logout. Confirming the
 * logout dialog runs restartApp, which first logs out through a provider found by route path and
 * then restarts the app, so the session ends before the restart.
 */
package com.quanelor.ccs_home.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelor.ccs_home.R;
import com.quanelor.cmc.provider.ILogoutProvider;
import com.quanelor.cs.base.base.BaseActivity;
import com.quanelor.cs.base.route.ARouterHelper;

import unnamed.AppRestarter;
import unnamed.DialogHelper;
import unnamed.Logger2;

public class SettingUpActivity extends BaseActivity implements View.OnClickListener {
  public TextView versionText;
  public RelativeLayout backLayout;
  public RelativeLayout logoutLayout;

  @Override
  public int getLayoutResId() {
    return R.layout.activity_setting_up;
  }

  @Override
  public void initData() {
    // The version name comes from AppRestarter and is shown after a fixed label.
    versionText.setText("版本：" + AppRestarter.getVersionName());

    backLayout.setOnClickListener(this);
    logoutLayout.setOnClickListener(this);
  }

  @Override
  public void initView() {
    versionText = (TextView) findViewById(R.id.setting_versionnumber);

    backLayout = (RelativeLayout) findViewById(R.id.setting_back);
    logoutLayout = (RelativeLayout) findViewById(R.id.setting_logout);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.setting_back) {
      // 返回
      finish();
    } else if (id == R.id.setting_logout) {
      // 退出登录
      DialogHelper.Builder builder = DialogHelper.create(this);
      builder.setMessage("是否退出登录？");
      builder.setNegativeButton("否", R.color.black);
      // Only the positive button is given an action; the negative button carries just its text and
      // colour.
      builder.setPositiveButton("是", R.color.red_yousheng, () -> {
          restartApp();
        });
      builder.show();
    }
  }

  private void restartApp() {
    logout();
    Logger2.log("SettingUpActivity", "开始重启应用");
    AppRestarter.restart(true);
  }

  public final void logout() {
    // The provider is resolved at runtime from the /control/logout route; when the lookup yields
    // null, logout is skipped but restartApp still restarts the app.
    ILogoutProvider provider = (ILogoutProvider) ARouterHelper.getInstance()
        .build("/control/logout")
        .navigation();
    if (provider != null) {
      provider.logout();
    }
  }
}
