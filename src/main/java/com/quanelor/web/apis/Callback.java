/*
 * Pushes results back into the page by loading javascript: URLs that call global page functions
 * such as observeLocationSuccess or observeGroupAvatar. Each public method formats its arguments
 * into a fixed template and hands the result to loadUrl. loadUrl always runs on the UI thread and
 * drops the call when no WebView is held at that moment.
 */
package com.quanelor.web.apis;

import android.webkit.WebView;

import com.blankj.utilcode.util.ThreadUtils;
import com.quanelor.web.utils.ViewUtils;

public class Callback {

    private static final String TAG = "Callback";

    private static final String BASE_URL = "javascript:";

    @Deprecated
    private static final String METHOD_LOCATION = BASE_URL + "observeLocation(%s);";

    private static final String METHOD_LOCATION_SUCCESS = BASE_URL + "observeLocationSuccess(%s);";

    private static final String METHOD_LOCATION_FAILURE = BASE_URL + "observeLocationFailure('%s');";

    private static final String METHOD_LOCATION_DENY = BASE_URL + "observeLocationDeny();";

    private static final String METHOD_LOGIN_STATUS = BASE_URL + "observeLoginStatus(%s);";

    private static final String METHOD_USER_AVATAR = BASE_URL + "observeUserAvatar('%s','%s');";

    private static final String METHOD_GROUP_AVATAR = BASE_URL + "observeGroupAvatar('%s','%s');";

    private static void loadUrl(final String url) {
        // WebView methods must be called on the UI thread, and callers such as observers or
        // JavaScript-interface methods may run on other threads.
        ThreadUtils.runOnUiThread(() -> {
            WebView webView = ViewUtils.WebViewUtils.getWebView();
            if (webView != null) {
                webView.loadUrl(url);
            }
        });
    }

    public static void observeGroupAvatar(String groupId, String base64Avatar) {
        // Arguments are inserted verbatim between single quotes, e.g. ("g1", "AAA=") gives
        // javascript:observeGroupAvatar('g1','AAA=');.
        String url = String.format(METHOD_GROUP_AVATAR, groupId, base64Avatar);
        loadUrl(url);
    }

    public static void observeLocationDeny() {
        loadUrl(METHOD_LOCATION_DENY);
    }

    public static void observeLocationFailure(String msg) {
        String url = String.format(METHOD_LOCATION_FAILURE, msg);
        loadUrl(url);
    }

    public static void observeLocationSuccess(String locationJson) {
        String url = String.format(METHOD_LOCATION_SUCCESS, locationJson);
        loadUrl(url);
        // The same JSON is also sent through the deprecated observeLocation template, so the page
        // gets two calls for each fix.
        String locationUrl = String.format(METHOD_LOCATION, locationJson);
        loadUrl(locationUrl);
    }

    public static void observeLoginStatus(boolean isLogin) {
        String url = String.format(METHOD_LOGIN_STATUS, isLogin);
        loadUrl(url);
    }

    public static void observeUserAvatar(String userCode, String base64Avatar) {
        String url = String.format(METHOD_USER_AVATAR, userCode, base64Avatar);
        loadUrl(url);
    }
}
