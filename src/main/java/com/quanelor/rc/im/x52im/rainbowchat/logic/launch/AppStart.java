/*
 * Launch splash screen. onCreate closes a duplicate launcher entry, starts Const, and fades the
 * start layout in. Only when the fade ends does it request storage permission. A grant leads to
 * redirectTo, which either starts auto login with the saved credentials or opens the login screen.
 * A denial shows a dialog whose button closes this activity.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.launch;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.BaseActivity;
import com.quanelor.rc.im.eva.android.x.XToolKits;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl.LoginHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl.LoginInfoToSave;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;

import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @Description: 应用启动
 */
public class AppStart extends BaseActivity {

    /**
     * Name of the preferences file that redirectTo reads for the first-launch flag.
     */
    public static String SHAREDPREFERENCES_NAME = "first_pref";

    @Override
    public void configStatusBarTextColorDark() {

    }

    // 动画界面+需要的跳转逻辑 都在这块
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs when the app's task already has a root and this instance came from the launcher
        // intent (ACTION_MAIN plus CATEGORY_LAUNCHER), as happens when the icon is tapped again.
        // finish() only schedules the close, so the rest of onCreate still runs.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && null != action && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }

        MyApplication.appHearthCheckFlag = 1;

        XToolKits.setStatusBarTranslucent(this, true);// 状态栏透明

        super.onCreate(savedInstanceState);
        // IM客户端管理器（登录界面与自动登录都要用到；原由 MyApplication 创建，它在本应用中不被创建）
        Const.init(ready -> {
        });
        View view = View.inflate(this, R.layout.start, null);
        setContentView(view);
        // 渐变动画
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // 存储权限
                PermissionUtils utils = PermissionUtils.permission("STORAGE");
                utils.callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissionsDeniedForever,
                                         @NonNull List<String> permissionsDenied) {
                        // Fills the resource pattern with the app name and the list of permissions
                        // denied forever.
                        String permissionLes2SharpMsg = MessageFormat.format(
                                getResources().getString(R.string.rb_permission_fail_to_exite),
                                ToolKits.getAppName(AppStart.this),
                                permissionsDeniedForever);
                        MainDialog.Builder builder = new MainDialog.Builder(AppStart.this);
                        builder.setTitle(getResources().getString(R.string.general_prompt));
                        builder.setMessage(permissionLes2SharpMsg);
                        builder.setPositiveButton(getResources().getString(R.string.general_got_it),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Denial is a dead end: the only button closes the splash,
                                        // so the app does not continue without storage access.
                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                        builder.build()
                                .ifPresent(MainDialog::show);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissionsGranted) {
                        // The only path into login routing; redirectTo is never reached without
                        // the grant.
                        redirectTo();
                    }
                });
                utils.request();

            }
        });
    }

    private void redirectTo() {
        boolean alreadyDoLogin = false;
        // 读取首次启动标记
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        if (preferences.contains("isFirstIn")) {
            boolean user_first = preferences.getBoolean("isFirstIn", true);
        }
        // 判定是否有存储的默认登录记录
        LoginInfoToSave loginInfo = PreferencesToolkits.getDefaultLoginName(this);
        if (loginInfo != null) {
            String loginName = loginInfo.getLoginName();
            String loginPsw = loginInfo.getLoginPsw();
            // Auto login needs a saved name, a saved password and the auto-login flag. For
            // example, a saved name with the flag off falls through to the login screen, where the
            // saved fields are prefilled.
            if (loginName != null && loginPsw != null && loginInfo.isAutoLogin()) {
                // On failure the user gets the login form and the splash closes.
                Observer loginFailObserver = new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // 回到登录界面
                        startActivity(IntentFactory.createLoginIntent(AppStart.this));
                        finish();
                    }
                };
                Observer loginSuccessObserver = new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // 成功登录IM服务器后要做的事情
                        LoginHelper.afterLoginIMServerSucess(AppStart.this);
                    }
                };
                // 先做登录前的检查更新操作
                LoginHelper.Login$CheckUpdateAsyc checkUpdateTask = new LoginHelper.Login$CheckUpdateAsyc(this, LoginHelper.constructLoginInfo(this, loginName, loginPsw), loginFailObserver, loginSuccessObserver);
                // The update check and login run as an AsyncTask. Setting alreadyDoLogin makes the
                // code below skip its jump, so the splash stays until one of the observers acts.
                checkUpdateTask.execute();
                alreadyDoLogin = true;
            }
        }

        if (!alreadyDoLogin) {
            // 跳转到登录界面
            startActivity(IntentFactory.createLoginIntent(AppStart.this));
            finish();
        }
    }
}
