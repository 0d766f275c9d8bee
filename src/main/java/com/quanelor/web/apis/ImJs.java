/*
 * Bridges page JavaScript to instant-messaging features under the API name "im": opening a chat
 * with a user, fetching user and group avatars, and observing the group and message lists.
 * Providers are found through the router or ProviderUtils. JavaScript-interface calls arrive off
 * the main thread, so lifecycle-bound observation is posted to the UI thread. Results go back to
 * the page either through Callback, with avatars sent as Base64 image bytes, or by loading
 * javascript: URLs directly on the held WebView.
 */
package com.quanelor.web.apis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ThreadUtils;
import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.cmc.provider.IGroupAvatarProvider;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.cs.base.observer.CustomObserver;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.web.R;
import com.quanelor.web.ui.WebActivity;
import com.quanelor.web.utils.ViewUtils;

import unnamed.Base64Utils;
import unnamed.BitmapUtils;
import unnamed.DrawableUtils;
import unnamed.Logger2;
import unnamed.PlaceholderUtils;
import com.blankj.utilcode.util.GsonUtils;

public class ImJs implements IJsApis {

    private static final String TAG = "ImJs";

    /**
     * 启动im
     *
     * @param userCode
     */
    @JavascriptInterface
    public void startIm(String userCode) {
        Bundle bundle = new Bundle();
        // The user code travels in a Bundle under a fixed key, and that Bundle is wrapped again
        // under "_bundle_" for the /chat/friendChat route.
        bundle.putString("__selected$friend__", userCode);
        ARouterHelper.getInstance().build("/chat/friendChat").withBundle("_bundle_", bundle).navigation();
    }


    /**
     * 获得群聊聊天图标，并回调；
     *
     * @param groupId
     */
    @JavascriptInterface
    public void getGroupAvatarById(String groupId) {
        WebView webView = ViewUtils.WebViewUtils.getWebView();
        if (webView != null) {
            IGroupAvatarProvider provider = (IGroupAvatarProvider) ARouterHelper.getInstance()
                    .build("/chat/groupAvatar")
                    .navigation();
            if (provider != null) {
                // The observe call is posted to the UI thread because this method runs on the
                // JavaScript bridge thread; each emitted bitmap is encoded to Base64 and sent with
                // its group id.
                ThreadUtils.runOnUiThread(() ->
                        provider.getGroupAvatar(groupId)
                                .observe(ViewUtils.WebViewUtils.getLifeCycleOwner(),
                                        bitmap -> {
                                            Callback.observeGroupAvatar(
                                                    groupId,
                                                    Base64Utils.encode(BitmapUtils.toBytes(bitmap))
                                            );
                                        }
                                )
                );

            }
        }
    }

    /**
     * 获取用户头像
     *
     * @param userCode
     */
    @JavascriptInterface
    public void getUserAvatarById(String userCode) {
        WebView webView = ViewUtils.WebViewUtils.getWebView();
        Log.d(TAG, Thread.currentThread().getName());
        if (webView != null) {
            // The user-info provider loads the avatar asynchronously with a chat-message icon as
            // placeholder, and the observer is bound to the WebView's Lifecycle.
            ProviderUtils.getUserInfoProvider()
                    .getUserAvatarAsync(
                            userCode,
                            PlaceholderUtils.create(
                                    DrawableUtils.getDrawable(R.drawable.main_alarms_chat_message_icon)
                            )
                    )
                    .subscribe(new CustomObserver<Bitmap>(ViewUtils.WebViewUtils.getLifeCycle()) {
                              @Override
                              public void onNext(@NonNull Bitmap bitmap) {
                                  // Each bitmap is turned into bytes and then Base64 before
                                  // Callback wraps it in quotes for observeUserAvatar.
                                  byte[] bytes = BitmapUtils.toBytes(bitmap);
                                  Callback.observeUserAvatar(
                                          userCode,
                                          Base64Utils.encode(bytes)
                                  );
                              }
                          }
                    );
        }
    }

    /**
     * 注册群聊监听
     */
    @JavascriptInterface
    @MainThread
    public void observeGroups() {
        WebView webView = ViewUtils.WebViewUtils.getWebView();
        // With no WebView held, the call returns without registering any observer.
        if (webView != null) {
            IGroupListProvider imGroupListProvider = ProviderUtils.getImGroupListProvider();
            // Observation is posted to the main handler because the JavaScript call runs off the
            // UI thread; the observer's owner is the WebView's context cast to WebActivity.
            ThreadUtils.getMainHandler()
                    .post(
                            () -> imGroupListProvider.getGroups().observe(
                                    (WebActivity) ViewUtils.WebViewUtils.getWebView().getContext(),
                                    list -> {
                                        String shortGroups = GsonUtils.toJson(list);
                                        Logger2.info(TAG, shortGroups);
                                        // The JSON list is inserted unquoted, so the page's
                                        // observeGroups receives it as an array literal.
                                        webView.loadUrl("javascript:observeGroups(" + shortGroups + ")");
                                    }
                            )
                    );
        }
    }

    @JavascriptInterface
    public void observeMessageList() {
        WebView webView = ViewUtils.WebViewUtils.getWebView();
        if (webView != null) {
            IAlarmProvider imAlarmProvider = ProviderUtils.getImAlarmProvider();

            // The alarm list is observed with the WebView's LifecycleOwner and posted to the main
            // handler, for the same thread reason as observeGroups.
            ThreadUtils.getMainHandler()
                    .post(
                            () -> imAlarmProvider.getAlarms().observe(
                                    ViewUtils.WebViewUtils.getLifeCycleOwner(),
                                    list -> {
                                        String shortGroups = GsonUtils.toJson(list);
                                        Logger2.info(TAG, shortGroups);
                                        // escape for embedding in a single-quoted JS string literal
                                        String escaped = shortGroups == null ? null
                                                : shortGroups.replace("\\", "\\\\").replace("'", "\\'");
                                        // Unlike observeGroups, this passes the JSON as a quoted
                                        // string, which the page's observeMessageList must parse
                                        // itself.
                                        webView.loadUrl("javascript:observeMessageList('" + escaped + "')");
                                    }
                            )
                    );
        }
    }

    @Override
    public String getApiName() {
        return "im";
    }

    @Override
    public String getPermissionName() {
        return "IM";
    }
}
