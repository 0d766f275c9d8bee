package com.quanelor.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.web.ui.WebActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Opens web pages the way the app does: the user logs in on the login screen, then a business
 * module of type web is opened through the control centre (/control/control), which starts
 * /web/webActivity.
 */
final class WebPages {
    private WebPages() {
    }

    static void login(Intent launch, String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        login.findViewById(R.id.login_switchover).performClick();
        login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();
        ((EditText) login.findViewById(R.id.login_person)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_login_password).performClick();
        AppLauncher.waitFor(UserInfoData::getLoginStatus);
        nextStarted();
    }

    /** Opens a module by id through the control centre; it retries until the module list has come. */
    static WebActivity openModule(String id) throws Exception {
        return open(moduleIntent(id));
    }

    /** The intent that opening a module by id starts. */
    static Intent moduleIntent(String id) throws Exception {
        Intent[] started = new Intent[1];
        AppLauncher.waitFor(() -> {
            ProviderUtils.getNavigationProvider().navigateWithId(id);
            started[0] = nextStarted();
            return started[0] != null;
        });
        return started[0];
    }

    static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static WebView webView(WebActivity activity) {
        return activity.findViewById(R.id.activity_web_web_view);
    }

    static ShadowWebView shadow(WebActivity activity) {
        return shadowOf(webView(activity));
    }

    /** Waits until the page's config has been applied and the JS object is on the page. */
    static Object jsObject(WebActivity activity, String name) throws InterruptedException {
        AppLauncher.waitFor(() -> shadow(activity).getJavascriptInterface(name) != null);
        return shadow(activity).getJavascriptInterface(name);
    }
}
