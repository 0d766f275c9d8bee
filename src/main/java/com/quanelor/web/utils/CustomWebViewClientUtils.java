/*
 * Keeps one CustomWebChromeClient per Context in a static map: create builds and stores it,
 * getClient and getInstance look it up, and destroy drops the entry. The client extends
 * WebViewClient, and every override forwards straight to the superclass, so a WebView given this
 * client behaves as it would with a plain WebViewClient. Its fields hold callbacks typed after
 * WebChromeClient's methods. create must run before getClient returns non-null, and destroy is
 * what releases the Context.
 */
package com.quanelor.web.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanelor.web.function.Consumer3;
import com.quanelor.web.function.Consumer6;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import io.reactivex.rxjava3.functions.Action;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Consumer;
import java.util.function.Supplier;


/**
 * 每个Context对应一个WebViewClient实例
 */
public class CustomWebViewClientUtils {

    /**
     * The map holds a strong reference to each Context until destroy runs, and ConcurrentHashMap
     * rejects a null key with a NullPointerException.
     */
    private static final Map<Context, CustomWebViewClientUtils> INSTANCE = new ConcurrentHashMap<>();

    private CustomWebChromeClient client;

    /**
     * Calling create twice for the same Context replaces the earlier instance, so a client fetched
     * before the second call is no longer the one getClient returns.
     */
    public static synchronized void create(@NonNull final Context context) {

        final CustomWebViewClientUtils clientUtils = new CustomWebViewClientUtils();

        clientUtils.client = new CustomWebChromeClient();

        INSTANCE.put(context, clientUtils);
    }

    /**
     * A Context never passed to create, or already destroyed, leaves the map unchanged.
     */
    public static synchronized void destroy(@NonNull final Context context) {

        final CustomWebViewClientUtils clientUtils = INSTANCE.get(context);

        if(clientUtils != null) {

            INSTANCE.remove(context);
        }
    }

    /**
     * Returns null both before create and after destroy for this Context, so callers must check
     * the result before handing it to a WebView.
     */
    @Nullable
    public static CustomWebChromeClient getClient(@NonNull final Context context) {

        final CustomWebViewClientUtils utils = INSTANCE.get(context);

        return utils == null ? null : utils.client;
    }

    /**
     * Does the same lookup as getClient but returns the holder rather than its client, and is
     * likewise null when no entry exists.
     */
    @Nullable
    public static CustomWebViewClientUtils getInstance(@NonNull final Context context) {

        return INSTANCE.get(context);
    }

    /**
     * This is a WebViewClient, so it goes to WebView.setWebViewClient, not setWebChromeClient.
     */
    public static final class CustomWebChromeClient extends WebViewClient {

        /**
         * Each of these fields is typed to match the parameters and result of one WebChromeClient
         * callback; for example, the Function5 for onJsPrompt takes the view, url, message,
         * default value and JsPromptResult, and yields the Boolean that callback returns.
         */
        private Supplier<Bitmap> getDefaultVideoPosterFunction;

        private Supplier<View> getVideoLoadingProgressViewFunction;

        private Consumer<ValueCallback<String[]>> getVisitedHistoryFunction;

        private Consumer<WebView> onCloseWindowFunction;

        private Function<ConsoleMessage, Boolean> onConsoleMessage1Function;

        private Consumer3<String, Integer, String> onConsoleMessage3Function;

        private Function4<WebView, Boolean, Boolean, Message, Boolean> onCreateWindowFunction;

        /**
         * The six slots follow onExceededDatabaseQuota: url, database identifier, current quota,
         * estimated size, total quota and the QuotaUpdater.
         */
        private Consumer6<String, String, Long, Long, Long, WebStorage.QuotaUpdater> onExceededDatabaseQuotaFunction;

        private Action onGeolocationPermissionsHidePromptFunction;

        private BiConsumer<String, GeolocationPermissions.Callback> onGeolocationPermissionsShowPromptFunction;

        private Action onHideCustomViewFunction;

        private Function4<WebView, String, String, JsResult, Boolean> onJsAlertFunction;

        private Function4<WebView, String, String, JsResult, Boolean> onJsBeforeUnloadFunction;

        private Function4<WebView, String, String, JsResult, Boolean> onJsConfirmFunction;

        private Function5<WebView, String, String, String, JsPromptResult, Boolean> onJsPromptFunction;

        private BooleanSupplier onJsTimeoutFunction;

        private Consumer<PermissionRequest> onPermissionRequestCanceledFunction;

        private Consumer<PermissionRequest> onPermissionRequestFunction;

        private BiConsumer<WebView, Integer> onProgressChangedFunction;

        private Consumer3<Long, Long, WebStorage.QuotaUpdater> onReachedMaxAppCacheSizeFunction;

        private BiConsumer<WebView, Bitmap> onReceivedIconFunction;

        private BiConsumer<WebView, String> onReceivedTitleFunction;

        private Consumer3<WebView, String, Boolean> onReceivedTouchIconUrlFunction;

        private Consumer<WebView> onRequestFocusFunction;

        private BiConsumer<View, WebChromeClient.CustomViewCallback> onShowCustomView2Function;

        private Consumer3<View, Integer, WebChromeClient.CustomViewCallback> onShowCustomView3Function;

        private Function3<WebView, ValueCallback<Uri[]>, WebChromeClient.FileChooserParams, Boolean> onShowFileChooserFunction;

        private Consumer<ValueCallback<Uri>> openFileChooser1Function;

        private BiConsumer<ValueCallback, String> openFileChooser2Function;

        private Consumer3<ValueCallback<Uri>, String, String> openFileChooser3Function;

        /**
         * Like every override below, this defers to WebViewClient's default handling; a hook added
         * to any of them must keep the super call unless the default is meant to be replaced.
         */
        @Override
        public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {

            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {

            // The default does not resend the form data.
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(final WebView view, final String url) {

            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(final WebView view, final String url) {

            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request) {

            // The default cancels the request, so no client certificate is sent.
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                                    final String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host,
                                              final String realm) {

            // The default cancels the authentication request, so pages behind HTTP auth receive no
            // credentials.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
                                        final WebResourceResponse errorResponse) {

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedLoginRequest(final WebView view, final String realm, @Nullable final String account,
                                           final String args) {

            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {

            // WebViewClient's default cancels the load on an SSL error, so pages with certificate
            // problems fail to load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {

            // The default returns false, which tells the WebView the app did not handle the loss
            // of the render process, and the system then kills the app process.
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onSafeBrowsingHit(final WebView view, final WebResourceRequest request, final int threatType,
                                      final SafeBrowsingResponse callback) {

            // The default shows the standard Safe Browsing interstitial.
            super.onSafeBrowsingHit(view, request, threatType, callback);
        }

        @Override
        public void onScaleChanged(final WebView view, final float oldScale, final float newScale) {

            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onTooManyRedirects(final WebView view, final Message cancelMsg, final Message continueMsg) {

            // The default sends the cancel message, stopping the load.
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onUnhandledKeyEvent(final WebView view, final KeyEvent event) {

            super.onUnhandledKeyEvent(view, event);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {

            // Returning null, as the default does, lets the WebView load the resource from the
            // network itself.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {

            // The default returns false, so the WebView handles the key event.
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            // The default returns false, so the WebView loads the URL itself instead of handing it
            // to the app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request,
                                    final WebResourceError error) {

            // Newer platforms report load errors through this overload, for subresources as well
            // as the main frame.
            super.onReceivedError(view, request, error);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {

            // Keep this and the String overload consistent, since which one the WebView calls
            // depends on the platform version.
            return super.shouldOverrideUrlLoading(view, request);
        }

    }

    public void shouldOverrideUrlLoading(final BiFunction<WebView, String, Boolean> function) {
    }

}
