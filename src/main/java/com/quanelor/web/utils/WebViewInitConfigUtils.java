/*
 * Sets up the current WebView from ViewUtils. It enables JavaScript and DOM storage, sets the
 * chrome client for the view's context, and attaches that context's WebViewClient. The
 * WebViewClient is created when none exists yet, and it is destroyed when a lifecycle-owning
 * context is destroyed.
 */
package com.quanelor.web.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * WebView 的基本设置: 开启 JavaScript 与 DOM 存储, 挂上本界面的 WebChromeClient 与 WebViewClient
 */
public final class WebViewInitConfigUtils {

    private WebViewInitConfigUtils() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void config() {
        final WebView webView = ViewUtils.WebViewUtils.getWebView();
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        final Context context = webView.getContext();
        webView.setWebChromeClient(CustomWebChromeClientUtils.getClient(context));
        // Only a call that finds no client creates one and registers the destroy hook, so repeated
        // config calls do not stack observers. A context that is not a LifecycleOwner gets no
        // automatic destroy.
        if (CustomWebViewClientUtils.getClient(context) == null) {
            CustomWebViewClientUtils.create(context);
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        CustomWebViewClientUtils.destroy(context);
                    }
                });
            }
        }
        webView.setWebViewClient(CustomWebViewClientUtils.getClient(context));
    }
}
