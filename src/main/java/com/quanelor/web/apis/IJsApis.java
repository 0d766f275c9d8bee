/*
 * Defines the contract every bridge object meets: an API name, and a permission name that ApiLists
 * uses as the registry key. WebViewWrapper holds the current WebView and, for an AppCompatActivity
 * context, its Lifecycle and LifecycleOwner, all as weak references so it does not keep them
 * alive.
 */
package com.quanelor.web.apis;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

public interface IJsApis {

    String getApiName();

    String getPermissionName();

    class WebViewWrapper {

        private static final String TAG = "WebViewWrapper";

        private WeakReference<WebView> webView;

        private WeakReference<Lifecycle> lifecycle;

        private WeakReference<LifecycleOwner> lifecycleOwner;

        public Lifecycle getLifeCycle() {
            return lifecycle.get();
        }

        public LifecycleOwner getLifeCycleOwner() {
            return lifecycleOwner.get();
        }

        public WebView getWebView() {
            if (webView != null) {
                return webView.get();
            }
            return null;
        }

        public void setWebView(WebView webView) {
            // The lifecycle fields are set only for an AppCompatActivity context, so getLifeCycle
            // and getLifeCycleOwner need such a WebView to have been set first.
            if (webView.getContext() instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) webView.getContext();
                this.lifecycle = new WeakReference<>(activity.getLifecycle());
                this.lifecycleOwner = new WeakReference<>(activity);
            }
            this.webView = new WeakReference<>(webView);
        }
    }
}
