/*
 * Keeps one WebChromeClient per Context and lets callers plug lambdas into its callbacks instead
 * of subclassing it. create builds a client with every handler slot empty and stores it in a
 * static map keyed by the activity, and a lifecycle observer removes that entry when the activity
 * is destroyed. getInstance and getClient look the entry up and throw until create has run for
 * that Context, so create must come first. Each instance method stores one handler in a field of
 * the shared client through a static setter. Each overridden callback reads its field when the
 * WebView calls it, so handlers can be set before or after the client is attached.
 */
package com.quanelor.web.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.quanelor.web.function.Consumer3;
import com.quanelor.web.function.Consumer6;

import java.util.Hashtable;
import java.util.Map;

import lombok.SneakyThrows;
import java.util.function.Consumer;
import io.reactivex.rxjava3.functions.Action;
import java.util.function.BooleanSupplier;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class CustomWebChromeClientUtils {

    // One instance per Context, removed when the owning activity is destroyed
    private static final Map<Context, CustomWebChromeClientUtils> INSTANCE = new Hashtable<>();

    /**
     * Registers a client for this activity and hooks its lifecycle, so the entry lives from this
     * call until ON_DESTROY. Calling it twice for the same activity replaces the stored client
     * with a new empty one and adds a second observer; the second destroy then finds no entry and
     * does nothing. A WebView already given the old client keeps it, but handlers registered
     * afterwards go to the new client.
     */
    public static synchronized void create(@NonNull ComponentActivity activity) {
        // The cast selects the private Context overload; without it this call would resolve to
        // this same method and recurse.
        create((Context) activity);
        // The map holds the activity as a strong key until this observer removes it.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Only ON_DESTROY removes the entry; other events such as ON_STOP leave the client
            // registered, so it survives stop and start cycles.
            if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                destroy(activity);
            }
        });
    }

    /**
     * Always stores a new wrapper whose client has every handler slot null, so each callback
     * starts on its fallback path; put overwrites any earlier entry for the same key.
     */
    private static synchronized void create(@NonNull Context context) {
        CustomWebChromeClientUtils customWebChromeClientUtils = new CustomWebChromeClientUtils();
        customWebChromeClientUtils.client = new CustomWebChromeClient();
        INSTANCE.put(context, customWebChromeClientUtils);
    }

    /**
     * Removing the entry makes later getClient or getInstance calls for this Context throw. The
     * client object itself is untouched, so a WebView still holding it keeps calling the handlers
     * already set.
     */
    private static synchronized void destroy(@NonNull Context context) {
        CustomWebChromeClientUtils instance = INSTANCE.get(context);
        // A missing entry, for example when a second observer fires after the first removed it, is
        // ignored.
        if (instance != null) {
            INSTANCE.remove(context);
        }
    }

    /**
     * The single client that every registration on this wrapper writes into; set once in create
     * and never reassigned.
     */
    private CustomWebChromeClient client;

    /**
     * Returns the client to hand to WebView.setWebChromeClient. Throws
     * UnsupportedOperationException, whose message asks for create to be called first, when the
     * Context has no entry, either because create never ran or because the activity already
     * reached ON_DESTROY.
     */
    public static CustomWebChromeClient getClient(@NonNull Context context) {
        CustomWebChromeClientUtils customWebChromeClientUtils = INSTANCE.get(context);
        if (customWebChromeClientUtils == null) {
            throw new UnsupportedOperationException("请先调用create初始化");
        }
        return customWebChromeClientUtils.client;
    }

    /**
     * Same lookup and same exception as getClient, but returns the wrapper whose instance methods
     * install handlers. Handlers set here for one activity never reach the client of another
     * activity, since each Context has its own entry.
     */
    public static CustomWebChromeClientUtils getInstance(@NonNull Context context) {
        CustomWebChromeClientUtils customWebChromeClientUtils = INSTANCE.get(context);
        if (customWebChromeClientUtils == null) {
            throw new UnsupportedOperationException("请先调用create初始化");
        }
        return customWebChromeClientUtils;
    }

    /**
     * Each registration method stores its argument in one slot of the client, replacing whatever
     * was there; passing null empties the slot and restores that callback's fallback path. Despite
     * getter-like names, these return nothing.
     */
    public void getDefaultVideoPoster(Supplier<Bitmap> valueSupplier) {
        CustomWebChromeClient.setGetDefaultVideoPosterFunction(client, valueSupplier);
    }

    public void getVideoLoadingProgressView(Supplier<View> valueSupplier) {
        CustomWebChromeClient.setGetVideoLoadingProgressViewFunction(client, valueSupplier);
    }

    /**
     * The handler receives the callback, but the client still passes the same callback to the
     * superclass afterwards.
     */
    public void getVisitedHistory(Consumer<ValueCallback<String[]>> consumer2) {
        CustomWebChromeClient.setGetVisitedHistoryFunction(client, consumer2);
    }

    /**
     * With this slot empty the client's onCloseWindow does nothing.
     */
    public void onCloseWindow(Consumer<WebView> consumer2) {
        CustomWebChromeClient.setOnCloseWindowFunction(client, consumer2);
    }

    /**
     * Fills a different slot from the ConsoleMessage overload further down; the two handlers are
     * independent and either can be set alone.
     */
    @Deprecated
    public void onConsoleMessage(Consumer3<String, Integer, String> consumer3) {
        CustomWebChromeClient.setOnConsoleMessage3Function(client, consumer3);
    }

    /**
     * The handler's Boolean becomes the callback's result; under the WebChromeClient contract,
     * true means the app creates the new window and sends resultMsg itself. A null result would
     * throw NullPointerException when unboxed.
     */
    public void onCreateWindow(Function4<WebView, Boolean, Boolean, Message, Boolean> function4) {
        CustomWebChromeClient.setOnCreateWindowFunction(client, function4);
    }

    /**
     * 当网站利用html5的数据库类型（web sql）并超出额度的限制时，会调用此方法
     *
     * @param consumer6
     */
    @Deprecated
    public void onExceededDatabaseQuota(Consumer6<String, String, Long, Long, Long, WebStorage.QuotaUpdater> consumer6) {
        // The handler runs first and the superclass implementation is still called with the same
        // quotaUpdater.
        CustomWebChromeClient.setOnExceededDatabaseQuotaFunction(client, consumer6);
    }

    /**
     * Takes an RxJava Action, whose run may throw a checked exception; the client rethrows it
     * unchecked from the callback.
     */
    public void onGeolocationPermissionsHidePrompt(Action action) {
        CustomWebChromeClient.setOnGeolocationPermissionsHidePromptFunction(client, action);
    }

    /**
     * The handler gets the origin and the permission callback, yet the superclass method still
     * runs after it with the same arguments.
     */
    public void onGeolocationPermissionsShowPrompt(BiConsumer<String, GeolocationPermissions.Callback> callbackPairConsumer) {
        CustomWebChromeClient.setOnGeolocationPermissionsShowPromptFunction(client, callbackPairConsumer);
    }

    /**
     * 当页面退出全屏幕时，会调用此方法
     */
    public void onHideCustomView(Action action) {
        // With no handler set the client does nothing here, not even the superclass step.
        CustomWebChromeClient.setOnHideCustomViewFunction(client, action);
    }

    /**
     * The three JavaScript dialog registrations share one signature but fill separate slots. Under
     * the WebChromeClient contract, a handler that returns true owns the dialog and must later
     * call confirm or cancel on the JsResult; returning false leaves the dialog to the WebView.
     */
    public void onJsAlert(Function4<WebView, String, String, JsResult, Boolean> function4) {
        CustomWebChromeClient.setOnJsAlertFunction(client, function4);
    }

    public void onJsBeforeUnload(Function4<WebView, String, String, JsResult, Boolean> function4) {
        CustomWebChromeClient.setOnJsBeforeUnloadFunction(client, function4);
    }

    public void onJsConfirm(Function4<WebView, String, String, JsResult, Boolean> function4) {
        CustomWebChromeClient.setOnJsConfirmFunction(client, function4);
    }

    /**
     * Same contract as the other dialogs, except that a true result must be answered through the
     * JsPromptResult, whose confirm(String) carries the entered text.
     */
    public void onJsPrompt(Function5<WebView, String, String, String, JsPromptResult, Boolean> function5) {
        CustomWebChromeClient.setOnJsPromptFunction(client, function5);
    }

    /**
     * 当javascript运行超时时，会调用此方法
     *
     * @param supplier
     */
    @Deprecated
    public void onJsTimeout(BooleanSupplier supplier) {
        // The supplier is read through getAsBoolean, so unlike the Boolean-returning handlers it
        // cannot yield null.
        CustomWebChromeClient.setOnJsTimeoutFunction(client, supplier);
    }

    /**
     * Once set, this handler is the only answer to the request, so it must call grant or deny on
     * the request itself.
     */
    public void onPermissionRequest(Consumer<PermissionRequest> consumer2) {
        CustomWebChromeClient.setOnPermissionRequestFunction(client, consumer2);
    }

    /**
     * Runs before the superclass method, which is still called.
     */
    public void onPermissionRequestCanceled(Consumer<PermissionRequest> consumer2) {
        CustomWebChromeClient.setOnPermissionRequestCanceledFunction(client, consumer2);
    }

    /**
     * 当加载中的进度到达某个特定值时会调用此方法
     *
     * @param consumer2
     */
    public void onProgressChanged(BiConsumer<WebView, Integer> consumer2) {
        // The client forwards progress only to this handler and skips the superclass when the slot
        // is empty. newProgress is the WebView's 0 to 100 figure, reaching 100 when loading
        // completes.
        CustomWebChromeClient.setOnProgressChangedFunction(client, consumer2);
    }

    /**
     * Runs before the superclass method, which is still called with the same arguments.
     */
    @Deprecated
    public void onReachedMaxAppCacheSize(Consumer3<Long, Long, WebStorage.QuotaUpdater> consumer3) {
        CustomWebChromeClient.setOnReachedMaxAppCacheSizeFunction(client, consumer3);
    }

    /**
     * Without this handler the client's onReceivedIcon does nothing.
     */
    public void onReceivedIcon(BiConsumer<WebView, Bitmap> consumer2) {
        CustomWebChromeClient.setOnReceivedIconFunction(client, consumer2);
    }

    /**
     * 当加载一个网页式，会接收该网页的title传穿为参数。
     *
     * @param consumer2
     */
    public void onReceivedTitle(BiConsumer<WebView, String> consumer2) {
        CustomWebChromeClient.setOnReceivedTitleFunction(client, consumer2);
    }

    /**
     * precomposed reaches the handler boxed as Boolean because Consumer3 is used with generic type
     * arguments.
     */
    public void onReceivedTouchIconUrl(Consumer3<WebView, String, Boolean> consumer3) {
        CustomWebChromeClient.setOnReceivedTouchIconUrlFunction(client, consumer3);
    }

    /**
     * Without this handler the client's onRequestFocus does nothing.
     */
    public void onRequestFocus(Consumer<WebView> consumer2) {
        CustomWebChromeClient.setOnRequestFocusFunction(client, consumer2);
    }

    /**
     * 当页面进入全屏播放时（如：播放页面嵌入的视频的时候），会调用此方法
     *
     * @param consumer3
     */
    public void onShowCustomView(BiConsumer<View, WebChromeClient.CustomViewCallback> consumer3) {
        // Fills the two-argument slot; the deprecated overload with an orientation fills its own
        // slot, and each is read only by the matching platform callback.
        CustomWebChromeClient.setOnShowCustomView2Function(client, consumer3);
    }

    /**
     * Same Boolean rule as the dialogs: returning true commits the handler to calling
     * filePathCallback.onReceiveValue later, with null when nothing is picked.
     */
    public void onShowFileChooser(Function3<WebView, ValueCallback<Uri[]>, WebChromeClient.FileChooserParams, Boolean> function3) {
        CustomWebChromeClient.setOnShowFileChooserFunction(client, function3);
    }

    /**
     * The three openFileChooser registrations differ only in parameter list and each targets its
     * own slot; this one takes a raw ValueCallback.
     */
    public void openFileChooser(BiConsumer<ValueCallback, String> pairConsumer) {
        CustomWebChromeClient.setOpenFileChooser2Function(client, pairConsumer);
    }

    /**
     * The function's Boolean is returned from the client's ConsoleMessage callback; under the
     * WebChromeClient contract true means the client handled the message.
     */
    public void onConsoleMessage(Function<ConsoleMessage, Boolean> consumer) {
        CustomWebChromeClient.setOnConsoleMessage1Function(client, consumer);
    }

    @Deprecated
    public void onShowCustomView(Consumer3<View, Integer, WebChromeClient.CustomViewCallback> consumer3) {
        // Fills the slot read only by the three-argument onShowCustomView.
        CustomWebChromeClient.setOnShowCustomView3Function(client, consumer3);
    }

    /**
     * Fills the slot read by the three-argument openFileChooser.
     */
    public void openFileChooser(Consumer3<ValueCallback<Uri>, String, String> consumer3) {
        CustomWebChromeClient.setOpenFileChooser3Function(client, consumer3);
    }

    public void openFileChooser(Consumer<ValueCallback<Uri>> consumer2) {
        CustomWebChromeClient.setOpenFileChooser1Function(client, consumer2);
    }


    /**
     * The WebChromeClient handed to WebViews. Each overridden callback reads its own nullable
     * handler field and takes one of four paths: return the handler's value instead of the
     * superclass result, run the handler and then the superclass, run only the handler, or, for
     * permission requests, run the handler instead of the superclass.
     */
    public static final class CustomWebChromeClient extends WebChromeClient {

        /**
         * The static setters take the target client explicitly and return the handler they stored.
         * None of them check for null; storing null sends the callback back to its fallback path.
         */
        public static Consumer3<View, Integer, CustomViewCallback> setOnShowCustomView3Function(CustomWebChromeClient instance, Consumer3<View, Integer, CustomViewCallback> consumer3) {
            instance.onShowCustomView3Function = consumer3;
            return consumer3;
        }

        public static Action setOnHideCustomViewFunction(CustomWebChromeClient instance, Action action) {
            instance.onHideCustomViewFunction = action;
            return action;
        }

        public static Function4<WebView, Boolean, Boolean, Message, Boolean> setOnCreateWindowFunction(CustomWebChromeClient instance, Function4<WebView, Boolean, Boolean, Message, Boolean> function4) {
            instance.onCreateWindowFunction = function4;
            return function4;
        }

        public static Consumer<WebView> setOnRequestFocusFunction(CustomWebChromeClient instance, Consumer<WebView> consumer2) {
            instance.onRequestFocusFunction = consumer2;
            return consumer2;
        }

        public static Consumer<WebView> setOnCloseWindowFunction(CustomWebChromeClient instance, Consumer<WebView> consumer2) {
            instance.onCloseWindowFunction = consumer2;
            return consumer2;
        }

        public static BiConsumer<WebView, Integer> setOnProgressChangedFunction(CustomWebChromeClient instance, BiConsumer<WebView, Integer> consumer2) {
            instance.onProgressChangedFunction = consumer2;
            return consumer2;
        }

        public static Function4<WebView, String, String, JsResult, Boolean> setOnJsAlertFunction(CustomWebChromeClient instance, Function4<WebView, String, String, JsResult, Boolean> function4) {
            instance.onJsAlertFunction = function4;
            return function4;
        }

        public static Function4<WebView, String, String, JsResult, Boolean> setOnJsConfirmFunction(CustomWebChromeClient instance, Function4<WebView, String, String, JsResult, Boolean> function4) {
            instance.onJsConfirmFunction = function4;
            return function4;
        }

        public static Function5<WebView, String, String, String, JsPromptResult, Boolean> setOnJsPromptFunction(CustomWebChromeClient instance, Function5<WebView, String, String, String, JsPromptResult, Boolean> function5) {
            instance.onJsPromptFunction = function5;
            return function5;
        }

        public static Function4<WebView, String, String, JsResult, Boolean> setOnJsBeforeUnloadFunction(CustomWebChromeClient instance, Function4<WebView, String, String, JsResult, Boolean> function4) {
            instance.onJsBeforeUnloadFunction = function4;
            return function4;
        }

        public static Consumer6<String, String, Long, Long, Long, WebStorage.QuotaUpdater> setOnExceededDatabaseQuotaFunction(CustomWebChromeClient instance, Consumer6<String, String, Long, Long, Long, WebStorage.QuotaUpdater> consumer6) {
            instance.onExceededDatabaseQuotaFunction = consumer6;
            return consumer6;
        }

        public static Consumer3<Long, Long, WebStorage.QuotaUpdater> setOnReachedMaxAppCacheSizeFunction(CustomWebChromeClient instance, Consumer3<Long, Long, WebStorage.QuotaUpdater> consumer3) {
            instance.onReachedMaxAppCacheSizeFunction = consumer3;
            return consumer3;
        }

        public static BiConsumer<String, GeolocationPermissions.Callback> setOnGeolocationPermissionsShowPromptFunction(CustomWebChromeClient instance, BiConsumer<String, GeolocationPermissions.Callback> consumer2) {
            instance.onGeolocationPermissionsShowPromptFunction = consumer2;
            return consumer2;
        }

        public static Action setOnGeolocationPermissionsHidePromptFunction(CustomWebChromeClient instance, Action action) {
            instance.onGeolocationPermissionsHidePromptFunction = action;
            return action;
        }

        public static Consumer<PermissionRequest> setOnPermissionRequestFunction(CustomWebChromeClient instance, Consumer<PermissionRequest> consumer) {
            instance.onPermissionRequestFunction = consumer;
            return consumer;
        }

        public static Consumer<PermissionRequest> setOnPermissionRequestCanceledFunction(CustomWebChromeClient instance, Consumer<PermissionRequest> consumer) {
            instance.onPermissionRequestCanceledFunction = consumer;
            return consumer;
        }

        public static BiConsumer<WebView, String> setOnReceivedTitleFunction(CustomWebChromeClient instance, BiConsumer<WebView, String> consumer2) {
            instance.onReceivedTitleFunction = consumer2;
            return consumer2;
        }

        public static BiConsumer<WebView, Bitmap> setOnReceivedIconFunction(CustomWebChromeClient instance, BiConsumer<WebView, Bitmap> consumer2) {
            instance.onReceivedIconFunction = consumer2;
            return consumer2;
        }

        public static Consumer3<WebView, String, Boolean> setOnReceivedTouchIconUrlFunction(CustomWebChromeClient instance, Consumer3<WebView, String, Boolean> consumer3) {
            instance.onReceivedTouchIconUrlFunction = consumer3;
            return consumer3;
        }

        public static BiConsumer<View, CustomViewCallback> setOnShowCustomView2Function(CustomWebChromeClient instance, BiConsumer<View, CustomViewCallback> consumer2) {
            instance.onShowCustomView2Function = consumer2;
            return consumer2;
        }

        public static BooleanSupplier setOnJsTimeoutFunction(CustomWebChromeClient instance, BooleanSupplier supplier) {
            instance.onJsTimeoutFunction = supplier;
            return supplier;
        }

        public static Consumer3<String, Integer, String> setOnConsoleMessage3Function(CustomWebChromeClient instance, Consumer3<String, Integer, String> consumer3) {
            instance.onConsoleMessage3Function = consumer3;
            return consumer3;
        }

        public static Function<ConsoleMessage, Boolean> setOnConsoleMessage1Function(CustomWebChromeClient instance, Function<ConsoleMessage, Boolean> consumer2) {
            instance.onConsoleMessage1Function = consumer2;
            return consumer2;
        }

        public static Supplier<Bitmap> setGetDefaultVideoPosterFunction(CustomWebChromeClient instance, Supplier<Bitmap> _default) {
            instance.getDefaultVideoPosterFunction = _default;
            return _default;
        }

        public static Supplier<View> setGetVideoLoadingProgressViewFunction(CustomWebChromeClient instance, Supplier<View> supplier) {
            instance.getVideoLoadingProgressViewFunction = supplier;
            return supplier;
        }

        public static Consumer<ValueCallback<String[]>> setGetVisitedHistoryFunction(CustomWebChromeClient instance, Consumer<ValueCallback<String[]>> consumer2) {
            instance.getVisitedHistoryFunction = consumer2;
            return consumer2;
        }

        public static Function3<WebView, ValueCallback<Uri[]>, WebChromeClient.FileChooserParams, Boolean> setOnShowFileChooserFunction(CustomWebChromeClient instance, final Function3<WebView, ValueCallback<Uri[]>, WebChromeClient.FileChooserParams, Boolean> function3) {
            instance.onShowFileChooserFunction = function3;
            return function3;
        }

        public static BiConsumer<ValueCallback, String> setOpenFileChooser2Function(CustomWebChromeClient instance, BiConsumer<ValueCallback, String> consumer2) {
            instance.openFileChooser2Function = consumer2;
            return consumer2;
        }

        public static Consumer3<ValueCallback<Uri>, String, String> setOpenFileChooser3Function(CustomWebChromeClient instance, Consumer3<ValueCallback<Uri>, String, String> consumer3) {
            instance.openFileChooser3Function = consumer3;
            return consumer3;
        }

        public static Consumer<ValueCallback<Uri>> setOpenFileChooser1Function(CustomWebChromeClient instance, Consumer<ValueCallback<Uri>> consumer2) {
            instance.openFileChooser1Function = consumer2;
            return consumer2;
        }

        /**
         * Every handler slot starts null and is read at callback time, so a change takes effect on
         * the next callback.
         */
        private Consumer<WebView> onCloseWindowFunction;
        private Function4<WebView, Boolean, Boolean, Message, Boolean> onCreateWindowFunction;
        private Consumer<WebView> onRequestFocusFunction;
        private Action onHideCustomViewFunction;
        private Consumer3<View, Integer, CustomViewCallback> onShowCustomView3Function;
        private BiConsumer<View, CustomViewCallback> onShowCustomView2Function;
        private Consumer3<WebView, String, Boolean> onReceivedTouchIconUrlFunction;
        private BiConsumer<WebView, Bitmap> onReceivedIconFunction;
        private BiConsumer<WebView, String> onReceivedTitleFunction;
        private BiConsumer<WebView, Integer> onProgressChangedFunction;
        private Consumer3<Long, Long, WebStorage.QuotaUpdater> onReachedMaxAppCacheSizeFunction;
        private Supplier<Bitmap> getDefaultVideoPosterFunction;
        private Supplier<View> getVideoLoadingProgressViewFunction;
        private Consumer<ValueCallback<String[]>> getVisitedHistoryFunction;
        private Consumer6<String, String, Long, Long, Long, WebStorage.QuotaUpdater> onExceededDatabaseQuotaFunction;
        private BiConsumer<String, GeolocationPermissions.Callback> onGeolocationPermissionsShowPromptFunction;
        private Action onGeolocationPermissionsHidePromptFunction;
        private Consumer<PermissionRequest> onPermissionRequestFunction;
        private Consumer<PermissionRequest> onPermissionRequestCanceledFunction;
        private Function4<WebView, String, String, JsResult, Boolean> onJsAlertFunction;
        private Function4<WebView, String, String, JsResult, Boolean> onJsConfirmFunction;
        private Function4<WebView, String, String, JsResult, Boolean> onJsBeforeUnloadFunction;
        private Function5<WebView, String, String, String, JsPromptResult, Boolean> onJsPromptFunction;
        private BooleanSupplier onJsTimeoutFunction;
        private Consumer3<String, Integer, String> onConsoleMessage3Function;
        private Function<ConsoleMessage, Boolean> onConsoleMessage1Function;

        private Function3<WebView, ValueCallback<Uri[]>, WebChromeClient.FileChooserParams, Boolean> onShowFileChooserFunction;
        private Consumer<ValueCallback<Uri>> openFileChooser1Function;
        private BiConsumer<ValueCallback, String> openFileChooser2Function;
        private Consumer3<ValueCallback<Uri>, String, String> openFileChooser3Function;


        /**
         * Private, so instances come only from the outer class's create.
         */
        private CustomWebChromeClient() {
        }

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (getDefaultVideoPosterFunction != null) {
                return getDefaultVideoPosterFunction.get();
            }
            return super.getDefaultVideoPoster();
        }

        @Nullable
        @Override
        public View getVideoLoadingProgressView() {
            if (getVideoLoadingProgressViewFunction != null) {
                return getVideoLoadingProgressViewFunction.get();
            }
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            if (getVisitedHistoryFunction != null) {
                getVisitedHistoryFunction.accept(callback);
            }
            super.getVisitedHistory(callback);
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (onCloseWindowFunction != null) {
                onCloseWindowFunction.accept(window);
            }
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceId) {
            if (onConsoleMessage3Function != null) {
                onConsoleMessage3Function.accept(message, lineNumber, sourceId);
            }
            super.onConsoleMessage(message, lineNumber, sourceId);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            if (onCreateWindowFunction != null) {
                return onCreateWindowFunction.invoke(view, isDialog, isUserGesture, resultMsg);
            }
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            if (onExceededDatabaseQuotaFunction != null) {
                onExceededDatabaseQuotaFunction.accept(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }

        @SneakyThrows
        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (onGeolocationPermissionsHidePromptFunction != null) {
                onGeolocationPermissionsHidePromptFunction.run();
            }
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (onGeolocationPermissionsShowPromptFunction != null) {
                onGeolocationPermissionsShowPromptFunction.accept(origin, callback);
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @SneakyThrows
        @Override
        public void onHideCustomView() {
            if (onHideCustomViewFunction != null) {
                onHideCustomViewFunction.run();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (onJsAlertFunction != null) {
                return onJsAlertFunction.invoke(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (onJsBeforeUnloadFunction != null) {
                return onJsBeforeUnloadFunction.invoke(view, url, message, result);
            }
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (onJsConfirmFunction != null) {
                return onJsConfirmFunction.invoke(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (onJsPromptFunction != null) {
                return onJsPromptFunction.invoke(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            if (onJsTimeoutFunction != null) {
                return onJsTimeoutFunction.getAsBoolean();
            }
            return super.onJsTimeout();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Once a handler is set, it alone answers the request. The platform default, which
            // denies it, runs only when no handler is set.
            if (onPermissionRequestFunction != null) {
                onPermissionRequestFunction.accept(request);
                return;
            }
            super.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            if (onPermissionRequestCanceledFunction != null) {
                onPermissionRequestCanceledFunction.accept(request);
            }
            super.onPermissionRequestCanceled(request);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (onProgressChangedFunction != null) {
                onProgressChangedFunction.accept(view, newProgress);
            }
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            if (onReachedMaxAppCacheSizeFunction != null) {
                onReachedMaxAppCacheSizeFunction.accept(requiredStorage, quota, quotaUpdater);
            }
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (onReceivedIconFunction != null) {
                onReceivedIconFunction.accept(view, icon);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (onReceivedTitleFunction != null) {
                onReceivedTitleFunction.accept(view, title);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            if (onReceivedTouchIconUrlFunction != null) {
                onReceivedTouchIconUrlFunction.accept(view, url, precomposed);
            }
        }

        @Override
        public void onRequestFocus(WebView view) {
            if (onRequestFocusFunction != null) {
                onRequestFocusFunction.accept(view);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (onShowCustomView2Function != null) {
                onShowCustomView2Function.accept(view, callback);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (onShowFileChooserFunction != null) {
                return onShowFileChooserFunction.invoke(webView, filePathCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            if (openFileChooser2Function != null) {
                openFileChooser2Function.accept(valueCallback, acceptType);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (onShowCustomView3Function != null) {
                onShowCustomView3Function.accept(view, requestedOrientation, callback);
            }
        }

        /**
         * Three-argument form with a capture hint; handler-only, like the other openFileChooser
         * overloads.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (openFileChooser3Function != null) {
                openFileChooser3Function.accept(uploadMsg, acceptType, capture);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (onConsoleMessage1Function != null) {
                return onConsoleMessage1Function.apply(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Single-argument form; handler-only, and without a handler the callback is left
         * unanswered here.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            if (openFileChooser1Function != null) {
                openFileChooser1Function.accept(valueCallback);
            }
        }

    }
}
