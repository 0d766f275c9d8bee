/*
 * Login screen, plus static logout helpers that other screens can call. onCreate calls init, which
 * inflates and binds the form, wires the submit button to doLogin, and prefills saved credentials.
 * doLogin checks the inputs, then runs LoginHelper's update-check task, which leads to
 * afterLoginIMServerSucess on success. Logout starts an HTTP logout in the background and an
 * IM-server logout. When the IM logout reports back, it either exits the app or finishes every
 * activity, then notifies the caller's observer. The confirming variant is the one wired to the
 * back key.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.AppManager;
import com.quanelor.rc.im.eva.android.widget.Action;
import com.quanelor.rc.im.eva.android.widget.ActivityRoot;
import com.quanelor.rc.im.eva.android.x.XToolKits;
import com.quanelor.rc.im.x52im.rainbowchat.IMClientManager;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl.LoginHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl.LoginInfoToSave;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.LogoutRequest;

/**
 * @Description: 登录界面
 */
public class LoginActivity extends ActivityRoot {

    public final static String TAG = LoginActivity.class.getSimpleName();
    /**
     * 从注册界面返回到登录界面时，也返回了注册界面输入的用户名和此密码
     */
    public final static int REQUEST_CODE_FOR_REGISTER = 3;
    private TextView txtUid = null;
    private TextView txtLoginPsw = null;
    private Button btnSubmit = null;
    private Button btnRegister = null;
    private Button btnForgot = null;

    /**
     * 登录逻辑处理。
     */
    private void doLogin() {
        // The name is trimmed before this check, so a name of only spaces counts as empty and
        // shows the error.
        if (String.valueOf(txtUid.getText()).trim().length() <= 0) {
            txtUid.setError($$(R.string.login_form_validate_login_name_empty));
            return;
        }
        if (txtLoginPsw.getText().length() <= 0) {
            txtLoginPsw.setError($$(R.string.login_form_validate_login_psw_length_less_six));
            return;
        }

        // Lowercasing makes the typed name case-insensitive: "Alice " is sent as "alice".
        final String loginName = String.valueOf(txtUid.getText()).trim().toLowerCase();
        String loginPsw = String.valueOf(txtLoginPsw.getText()).trim();

        // 跳转到主界面
        Observer afterLogin = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                LoginHelper.afterLoginIMServerSucess(LoginActivity.this);
            }
        };

        // 先做登录前的检查更新操作
        LoginHelper.Login$CheckUpdateAsyc checkUpdateTask = new LoginHelper.Login$CheckUpdateAsyc(LoginActivity.this, LoginHelper.constructLoginInfo(this, loginName, loginPsw), null, afterLogin);
        // The failure observer is null, unlike in AppStart, so this screen itself does nothing
        // when login fails.
        checkUpdateTask.execute();
    }

    /**
     * 注销操作：返回到登录界面或者直接直接退出掉程序。
     *
     * @param activity
     * @param exitJVM  退出jvm
     * @param obs      注销完成后的善后处理
     */
    public static void doLogout(final Activity activity, final boolean exitJVM, final Observer obs) {
        // Delegates with a null cancelListener; the confirmation dialog is still shown.
        doLogout(activity, null, exitJVM, obs);
    }

    /**
     * 注销操作：返回到登录界面或者直接直接退出掉程序。
     *
     * @param activity
     * @param cancelListener 当前未使用（可传null）
     * @param exitJVM        退出jvm
     * @param obs            注销完成后的善后处理
     */
    public static void doLogout(final Activity activity, final Action cancelListener, final boolean exitJVM, final Observer obs) {
        MainDialog.Builder builder = new MainDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.general_are_u_sure));
        builder.setMessage(activity.getResources().getString(R.string.login_form_exit_app_tip));
        // Only the confirm button leads to logout. The neutral button is given no listener.
        builder.setPositiveButton(activity.getResources().getString(R.string.general_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 执行注销操作
                        doLogoutNoConfirm(activity, exitJVM, obs);
                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton(activity.getResources().getString(R.string.general_cancel), null);
        builder.build()
                .ifPresent(MainDialog::show);
    }

    /**
     * 注销操作：返回到登录界面或者直接直接退出掉程序。此方法没有选择确认提示框哦，
     * 请由调用者决定和提示（甚至后续如果有何特别操作哦）。
     *
     * @param exitJVM
     * @param obs
     */
    public static void doLogoutNoConfirm(final Context context, final boolean exitJVM, final Observer obs) {
        // 向服务端提交注销请求
        new AsyncTask<Object, Integer, Object>() {

            @Override
            public Object doInBackground(Object... params) {
                // The server logout is sent only when a user id is known. It runs on a background
                // thread, and nothing here waits for it or reads its result.
                if (UserInfoData.getUserId() != null) {
                    LogoutRequest logoutR = new LogoutRequest();
                    logoutR.setUserId(UserInfoData.getUserId());
                    logoutR.setExtraInfo("just in android!");
                    logoutR.setOsType("0");
                    HttpRestHelper.submitLogoutToServer(logoutR);
                }
                return null;
            }
        }.execute();

        // 开始注销IM服务器
        IMClientManager.doLogoutIMServer(context, new Observer() {
            // Fires once the IM logout completes. systemExit runs first, so the caller's observer
            // is called, with null arguments, only after the exit or finish request has been made.
            @Override
            public void update(Observable o, Object arg) {
                // 走到这里了，说明im服务器已经注销成功

                /// 在注销IM服务器后，退出系统
                systemExit(context, exitJVM);

                // 回调处理操作
                if (obs != null)
                    obs.update(null, null);
            }
        });

        // Runs as soon as doLogoutIMServer returns, not from its callback, so the download manager
        // is cleared whatever the logout outcome.
        Const.getBigFileDownloadManager().clear();
    }

    /**
     * 退出系统操作。
     *
     * @param context
     * @param exitJVM 退出jvm
     */
    public static void systemExit(Context context, boolean exitJVM) {
        // true asks AppManager for a full app exit. false only finishes the activities AppManager
        // tracks, and any exception there is logged as a warning so the logout still reports back.
        if (exitJVM) {
            AppManager.getAppManager().AppExit(context);
        } else {
            try {
                AppManager.getAppManager().finishAllActivity();
            } catch (Exception e) {
                Log.w(MyApplication.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    /**
     * The order matters: the listener and prefill steps use the views that initViews binds.
     */
    public void init() {
        // 对象初始化
        initViews();

        // 事件监听器初始化
        initListeners();

        // 自动登录操作
        initAutoLogin();
    }

    public void initAutoLogin() {
        // Prefills only when the name field is empty, so a name already in the field is not
        // overwritten.
        if (txtUid.getText().length() <= 0) {
            LoginInfoToSave loginInfo = PreferencesToolkits.getDefaultLoginName(this);
            if (loginInfo != null) {
                txtUid.setText(loginInfo.getLoginName());
                txtLoginPsw.setText(loginInfo.getLoginPsw());
                // 将光标定位到密码末尾
                if (txtLoginPsw.length() > 0) {
                    txtLoginPsw.requestFocus();
                    ((EditText) txtLoginPsw).setSelection(txtLoginPsw.length());
                }
            }
        }
    }

    public void initListeners() {
        // 登录按钮的事件监听器
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    /**
     * setContentView must come before the findViewById calls, or they return null.
     */
    public void initViews() {
        setContentView(R.layout.login_form);

        txtUid = this.findViewById(R.id.login_form_uidEdit);
        txtLoginPsw = this.findViewById(R.id.login_form_passwordEdit);
        btnSubmit = this.findViewById(R.id.login_form_submigBtn);
        btnRegister = this.findViewById(R.id.login_form_registerBtn);
        btnForgot = this.findViewById(R.id.login_form_forgotPswBtn);
        // The HTML wrapper underlines the forgot-password label.
        btnForgot.setText(Html.fromHtml("<u>" + getString(R.string.login_form_btn_forgetpsw) + "</u>"));

        // 用来显示版本号信息的TextView
        TextView versionView = this.findViewById(R.id.login_form_versionView);
        // 显示版本信息
        String versionInfo = MessageFormat.format($$(R.string.login_form_version_info)
                , LoginHelper.getAPKVersionName(), LoginHelper.getAPKVersionCode());
        versionView.setText(versionInfo);
        setTitle(getText(R.string.app_name2));
    }

    /**
     * 该回调中目前用于响应注册界面回传的注册相关信息。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginActivity.REQUEST_CODE_FOR_REGISTER) {
            // 从注册界面返回的“注册成功”并带回的结果信息：uid和密码，把这两个信息自动完成到登录ID和登录密码哪里
            if (resultCode == Activity.RESULT_OK) {
                // Index 0 is taken as the user id and index 1 as the password.
                ArrayList<String> loginInfo = IntentFactory.parseLoginFormIntent(data);
                this.txtUid.setText(loginInfo.get(0));
                this.txtLoginPsw.setText(loginInfo.get(1));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation and then exits the whole app, instead of simply
        // closing the login screen.
        doLogout(this, true, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XToolKits.setStatusBarTranslucent(this, true);// 状态栏透明

        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public void configStatusBarTextColorDark() {

    }
}
