/*
 * Keeps process-wide static hooks for the current page: one title-change callback, plus weak
 * references to the current WebView and, when its context is an AppCompatActivity, that activity
 * and its lifecycle. Weak references let the activity and view be garbage-collected, after which
 * the getters return null. Each init call replaces the earlier view reference.
 */
package com.quanelor.web.utils;

import static java.util.Objects.nonNull;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;


public class ViewUtils {
    public static class TitleViewUtils {

        /**
         * Only one consumer is held; a later setOnTitleChange replaces it, and passing null
         * disables title delivery.
         */
        private static Consumer<String> onTitleChangeConsumer;

        public static void setOnTitleChange(Consumer<String> onTitleChangeConsumer) {
            TitleViewUtils.onTitleChangeConsumer = onTitleChangeConsumer;
        }

        /**
         * With no consumer set, the title is dropped silently.
         */
        public static void setTitle(String title) {
            if (nonNull(onTitleChangeConsumer)) {
                onTitleChangeConsumer.accept(title);
            }
        }


    }

    public static class WebViewUtils {
        private static final String TAG = "WebViewWrapper";
        private static WeakReference<Lifecycle> lifecycle;
        private static WeakReference<LifecycleOwner> lifecycleOwner;
        private static WeakReference<WebView> viewWeakReference;

        /**
         * The field is assigned only by init with an AppCompatActivity context; until then it is
         * null, and so is lifecycleOwner.
         */
        public static Lifecycle getLifeCycle() {
            return lifecycle.get();
        }

        public static LifecycleOwner getLifeCycleOwner() {
            return lifecycleOwner.get();
        }

        public static WebView getWebView() {
            if (nonNull(viewWeakReference)) {
                return viewWeakReference.get();
            } else {
                return null;
            }
        }

        public static void init(WebView webView) {
            // When the context is not an AppCompatActivity, the lifecycle fields keep whatever an
            // earlier init stored.
            if (webView.getContext() instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) webView.getContext();
                lifecycle = new WeakReference<>(activity.getLifecycle());
                lifecycleOwner = new WeakReference<>(activity);
            }

            viewWeakReference = new WeakReference<>(webView);
        }
    }
}
