/*
 * Applies the permission strings from a web page's config to the current WebView. Only
 * DYNAMIC_TITLE has an effect here: it wires the chrome client's title callback to the title bar.
 */
package com.quanelor.web.utils;

import android.webkit.WebView;

import com.quanelor.cmc.bean.WebConfigBean;

import java.util.List;

/**
 * 按网页配置的权限设置 WebView
 */
public final class WebViewPermissionUtils {

    /**
     * 标题随网页的 title 变化
     */
    public static final String DYNAMIC_TITLE = "DYNAMIC_TITLE";

    private WebViewPermissionUtils() {
    }

    public static void config(WebConfigBean configBean) {
        WebView webView = ViewUtils.WebViewUtils.getWebView();
        List<String> permissions = configBean.getPermissions();
        if (webView == null || permissions == null) {
            return;
        }
        if (permissions.contains(DYNAMIC_TITLE)) {
            // Each title the chrome client reports is pushed to the title bar, so the bar follows
            // page navigations.
            CustomWebChromeClientUtils.getInstance(webView.getContext())
                    .onReceivedTitle((view, title) -> ViewUtils.TitleViewUtils.setTitle(title));
        }
    }
}
