/*
 * Exposes status-bar queries and changes to page JavaScript under the API name "bar". Each setter
 * looks up the WebView currently held, and acts only when one exists and its context is an
 * Activity. It then shows a short toast with the requested value and applies the change to that
 * Activity through StatusBarUtils. Otherwise the call does nothing and reports nothing back to the
 * page.
 */
package com.quanelor.web.apis;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.blankj.utilcode.util.ToastUtils;
import com.quanelor.web.utils.ViewUtils;

import unnamed.StatusBarUtils;

/**
 * 状态栏相关js接口
 */
public class BarJs implements IJsApis {

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        // The height is returned directly as the JavaScript call's result and needs no WebView or
        // Activity.
        return StatusBarUtils.getStatusBarHeight();
    }

    /**
     * 是否设置状态栏为浅色模式，true是浅色，false是暗色
     */
    @JavascriptInterface
    public void setStatusBarLightMode(boolean isLight) {
        WebView webView = ViewUtils.WebViewUtils.getWebView();
        if (webView != null) {
            Context context = webView.getContext();
            // StatusBarUtils is given an Activity, so a WebView created with any other context
            // turns this into a silent no-op.
            if (context instanceof Activity) {
                ToastUtils.showShort("设置状态栏是否为浅色模式:" + isLight);
                StatusBarUtils.setStatusBarLightMode((Activity) context, isLight);
            }
        }
    }

    /**
     * 是否设置状态栏为显示，true是显示，false是隐藏
     *
     * @param isShow true显示，false隐藏
     */
    @JavascriptInterface
    public void setStatusBarVisibility(boolean isShow) {
        WebView webView = ViewUtils.WebViewUtils.getWebView();
        if (webView != null) {
            Context context = webView.getContext();
            if (context instanceof Activity) {
                ToastUtils.showShort("设置状态栏是否显示:" + isShow);
                StatusBarUtils.setStatusBarVisibility((Activity) context, isShow);
            }
        }
    }

    /**
     * 设置透明状态栏
     */
    @JavascriptInterface
    public void transparentStatusBar() {
        WebView webView = ViewUtils.WebViewUtils.getWebView();
        if (webView != null) {
            Context context = webView.getContext();
            if (context instanceof Activity) {
                ToastUtils.showShort("设置透明状态栏");
                StatusBarUtils.transparentStatusBar((Activity) context);
            }
        }
    }

    @Override
    public String getApiName() {
        return "bar";
    }

    @Override
    public String getPermissionName() {
        return "BAR";
    }
}
