/*
 * Entry screen for incoming links. On creation it sends a logged-in user to the home page through
 * the navigation provider. Once home is reached, it reads the launching intent's URI to open a
 * chat or a scan-login page. A logged-out user is sent to login instead. Every creation also marks
 * the app as built in AppRebuildCheckUtils.
 */
package com.quanelor.deep_link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.quanelor.cmc.provider.IBadgeProvider;
import com.quanelor.cmc.provider.INavigateControlCenterProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.AppRebuildCheckUtils;
import com.quanelor.cs.base.utils.ProviderUtils;

import unnamed.Logger2;
import unnamed.WildcardUtils;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.blankj.utilcode.util.ActivityUtils;

public class DeepLinkActivity extends AppCompatActivity {

    public INavigateControlCenterProvider navigationProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean loginStatus = UserInfoData.getLoginStatus();
        INavigateControlCenterProvider provider = ProviderUtils.getNavigationProvider();
        navigationProvider = provider;
        if (loginStatus) {
            ActivityUtils.finishAllActivities();

            // The intent is handled only in onArrival, after home has opened, so the chat or login
            // screen lands on top of home.
            navigationProvider.navigateWithName("home", new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    handleArrivalAtHome(DeepLinkActivity.this);
                }
            });

        } else {
            // When logged out, the link itself is not acted on; this screen closes once the login
            // page arrives.
            if (provider != null) {
                provider.navigateWithName("login", new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
            }
        }

        // This runs on every creation, so isAppRebuild reads false from here on in this process.
        AppRebuildCheckUtils.firstBuild();

    }

    /**
     * Static bridge that lets the anonymous callback run handleIntent on the given activity.
     */
    public static void handleArrivalAtHome(DeepLinkActivity deepLinkActivity) {
        deepLinkActivity.handleIntent();
    }

    public final void cleanNotificationBadge() {
        // Called after a chat is opened from a link, so the unread badge is cleared once the user
        // is in the conversation.
        IBadgeProvider iBadgeProvider = (IBadgeProvider) ARouterHelper.getInstance().build("/notification/badge").navigation();
        if (iBadgeProvider != null) {
            iBadgeProvider.cleanBadge();
        } else {
            Logger2.warn("DeepLinkActivity", "IBadgeProvider == null");
        }
    }

    public final void handleIntent() {
        Intent intent = getIntent();
        // A null intent is only logged, and the screen is not finished.
        if (intent == null) {
            Logger2.error("DeepLinkActivity", "getIntent().toString()为" + null);
        } else {
            Uri data = intent.getData();
            String scheme = data.getScheme();
            String host = data.getHost();
            String path = data.getPath();
            // Custom-scheme links carry the chat target as query parameters. For example,
            // type=friendChat with id=42 opens a friend chat with 42. Any other type, including a
            // missing one, opens group chat id together with the name parameter.
            if ("yscsn".equals(scheme)) {
                String query = data.getQuery();
                String id = data.getQueryParameter("id");
                String type = data.getQueryParameter("type");
                String userGroupName = data.getQueryParameter("name");
                if ("friendChat".equals(type)) {
                    ProviderUtils.getImStartChattingProvider().startFriendChatting(id);
                } else {
                    ProviderUtils.getImStartChattingProvider().startGroupChatting(id, userGroupName);
                }
                cleanNotificationBadge();
            } else {
                // Other schemes act only when the host matches the wildcard and the path is
                // /sso/login. In that case the whole URI is forwarded to the scan-login page;
                // anything else is ignored.
                if (WildcardUtils.matches("*.cloudapp.example", host) && "/sso/login".equals(path)) {
                    //启动登录后，拦截解析登录链接
                    ARouterHelper.getInstance().build("/scanLogin/login").withString("url", data.toString()).navigation();
                }
            }
            // Both scheme branches reach this point, so the screen closes whatever the link was.
            finish();
        }
    }
}
