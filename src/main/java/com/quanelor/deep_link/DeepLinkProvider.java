/*
 * Opens a link string and is registered as an ARouter provider. A string recognized as a URL is
 * sent as a deeplink-action intent through the context given to init. If starting that intent
 * throws, the string goes to the web page route as url. A non-URL string goes to the web page
 * route as data. The optional calling activity is finished after a successful start, or when the
 * web route arrives or is lost. A lost route also shows a retry toast. init must come before
 * deepLinkJump, because both paths use the stored context.
 */
package com.quanelor.deep_link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.blankj.utilcode.util.ToastUtils;
import com.quanelor.cmc.provider.IDeepLinkProvider;
import com.quanelor.cs.base.route.ARouterHelper;

import unnamed.Logger2;
import unnamed.UrlUtils;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ObjectUtils;

/**
 * @desc ：深度链接跳转
 * 使用方法
 * 1.拿到当前类的实例
 * 2.调用 {@link #init(Context)}
 * 3.调用 {@link #deepLinkJump(String, Activity)}
 */
@Route(path = "/deeplink/provider")
public class DeepLinkProvider implements IDeepLinkProvider {
    private static final String TAG = "DeepLinkProvider";
    /**
     * Set only by init; used to start activities and as the navigation context.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void deepLinkJump(String str) {
        // Passing null means no activity is finished afterwards.
        deepLinkJump(str,null);
    }

    @Override
    public void deepLinkJump(final String str, final Activity activity) {
        if (UrlUtils.isUrl(str)) {
            try {
                Uri uri = Uri.parse(str);
                Intent intent = new Intent("com.yayueyun.cloud.action.deeplink", uri);
                // NEW_TASK is needed because the stored context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // If no activity handles the action, startActivity throws and the catch falls back
                // to the web page.
                finish(activity);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(TAG,"跳转到需要的页面出现了问题");
                // The fallback passes the original string under url, whereas the non-URL branch
                // passes it under data.
                ARouterHelper.getInstance().build("/web/webActivity").withString("url", str).navigation(context, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ToastUtils.showShort("打开失败，请重试");
                        finish(activity);
                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        finish(activity);
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
            }
        } else {
            ARouterHelper.getInstance().build("/web/webActivity").withString("data", str).navigation(context, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {

                }

                @Override
                public void onLost(Postcard postcard) {
                    ToastUtils.showShort("打开失败，请重试");
                    finish(activity);
                }

                @Override
                public void onArrival(Postcard postcard) {
                    finish(activity);
                }

                @Override
                public void onInterrupt(Postcard postcard) {

                }
            });
        }
    }

    private void finish(Activity activity) {
        // ObjectUtils.isEmpty treats null as empty, so a null activity is skipped.
        if (ObjectUtils.isEmpty(activity)) {
            return;
        }
        activity.finish();
    }
}
