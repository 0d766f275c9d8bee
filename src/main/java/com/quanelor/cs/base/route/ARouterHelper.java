/*
 * Wraps ARouter navigation so that routes marked with extra bit 1 open the login page first, while
 * the intended postcard is kept until login finishes. ARouterHelper hands out PostcardWrapper
 * objects whose fluent setters forward to a single Postcard. Their navigation methods resolve the
 * route, then either navigate directly or store the postcard in the static MAP_LINK_POSTCARD keyed
 * by its path and open /login/LoginActivity with that path in the TAG_TARGET extra. The receiving
 * screen reads that extra from its Intent and calls hasNextNavigation, getNextNavigation or
 * destroyNextNavigation to resume or drop the stored postcard. The class also detects launcher
 * starts and injects autowired fields.
 */
package com.quanelor.cs.base.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.blankj.utilcode.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.Logger2;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.core.LogisticsCenter;

/**
 * Holds only static state plus a lazily created singleton; its instance methods just build
 * wrappers and inject fields.
 */
public final class ARouterHelper {

    /**
     * Declared volatile for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile ARouterHelper helper;
    private static final ARouter AROUTER = ARouter.getInstance();
    /**
     * Maps a target route path to the queue of postcards waiting behind the login page.
     * addPostcards creates entries, and they are removed when getNextNavigation drains the queue
     * or destroyNextNavigation drops it. Example: a guarded '/order/detail' postcard gives the key
     * '/order/detail', mapped to one pair with a null callback.
     */
    private static final Map<String, LinkedList<Pair<Postcard, NavCallback>>> MAP_LINK_POSTCARD
            = new HashMap<>();
    private static final String TAG = "ARouterHelper";
    /**
     * Extra key under which the target path is written into both the stored postcard and the login
     * postcard; the lookup methods read the same key back from the Intent.
     */
    private static final String TAG_TARGET = "89c4f3edf41e439e861c2f79bbfada4a";

    /**
     * Fluent builder around one Postcard; each with or set method changes that postcard and
     * returns this, so a chain configures the same route that navigation later sends.
     */
    public static class PostcardWrapper {

        private Postcard postcard;

        public PostcardWrapper(ARouter aRouter, String path) {
            this.postcard = aRouter.build(path);
        }

        public PostcardWrapper(ARouter aRouter, Uri uri) {
            this.postcard = aRouter.build(uri);
        }

        public PostcardWrapper addFlags(int flag) {
            postcard.addFlags(flag);
            return this;
        }

        public PostcardWrapper greenChannel() {
            postcard.greenChannel();
            return this;
        }

        public String getAction() {
            return postcard.getAction();
        }

        public int getEnterAnim() {
            return postcard.getEnterAnim();
        }

        public int getExitAnim() {
            return postcard.getExitAnim();
        }

        public Bundle getExtras() {
            return postcard.getExtras();
        }

        public int getFlags() {
            return postcard.getFlags();
        }

        public Bundle getOptionsBundle() {
            return postcard.getOptionsBundle();
        }

        public IProvider getProvider() {
            return postcard.getProvider();
        }

        public Object getTag() {
            return postcard.getTag();
        }

        public int getTimeout() {
            return postcard.getTimeout();
        }

        public Uri getUri() {
            return postcard.getUri();
        }

        public boolean isGreenChannel() {
            return postcard.isGreenChannel();
        }

        /**
         * Passes a null context through navigation(Context, NavigationCallback), so the login gate
         * and the lost-route handling apply here too.
         */
        public <T> T navigation() {
            return navigation(null);
        }

        public PostcardWrapper setProvider(IProvider content) {
            postcard.setProvider(content);
            return this;
        }

        public PostcardWrapper setTag(Object tag) {
            postcard.setTag(tag);
            return this;
        }

        public PostcardWrapper setTimeout(int timeout) {
            postcard.setTimeout(timeout);
            return this;
        }

        public PostcardWrapper setUri(Uri uri) {
            postcard.setUri(uri);
            return this;
        }

        public PostcardWrapper with(Bundle bundle) {
            postcard.with(bundle);
            return this;
        }

        public PostcardWrapper withAction(String action) {
            postcard.withAction(action);
            return this;
        }

        public PostcardWrapper withBoolean(@Nullable String key, boolean value) {
            postcard.withBoolean(key, value);
            return this;
        }

        public PostcardWrapper withBundle(@Nullable String key, @Nullable Bundle value) {
            postcard.withBundle(key, value);
            return this;
        }

        public PostcardWrapper withByte(@Nullable String key, byte value) {
            postcard.withByte(key, value);
            return this;
        }

        public PostcardWrapper withByteArray(@Nullable String key, @Nullable byte[] value) {
            postcard.withByteArray(key, value);
            return this;
        }

        public PostcardWrapper withChar(@Nullable String key, char value) {
            postcard.withChar(key, value);
            return this;
        }

        public PostcardWrapper withCharArray(@Nullable String key, @Nullable char[] value) {
            postcard.withCharArray(key, value);
            return this;
        }

        public PostcardWrapper withCharSequence(@Nullable String key, @Nullable CharSequence value) {
            postcard.withCharSequence(key, value);
            return this;
        }

        public PostcardWrapper withCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
            postcard.withCharSequenceArray(key, value);
            return this;
        }

        public PostcardWrapper withCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
            postcard.withCharSequenceArrayList(key, value);
            return this;
        }

        public PostcardWrapper withDouble(@Nullable String key, double value) {
            postcard.withDouble(key, value);
            return this;
        }

        /**
         * Replaces the Intent flags, whereas addFlags adds to the flags already set.
         */
        public PostcardWrapper withFlags(int flag) {
            postcard.withFlags(flag);
            return this;
        }

        public PostcardWrapper withFloat(@Nullable String key, float value) {
            postcard.withFloat(key, value);
            return this;
        }

        public PostcardWrapper withFloatArray(@Nullable String key, @Nullable float[] value) {
            postcard.withFloatArray(key, value);
            return this;
        }

        public PostcardWrapper withInt(@Nullable String key, int value) {
            postcard.withInt(key, value);
            return this;
        }

        public PostcardWrapper withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
            postcard.withIntegerArrayList(key, value);
            return this;
        }

        public PostcardWrapper withLong(@Nullable String key, long value) {
            postcard.withLong(key, value);
            return this;
        }

        public PostcardWrapper withObject(@Nullable String key, @Nullable Object value) {
            postcard.withObject(key, value);
            return this;
        }

        public PostcardWrapper withParcelable(@Nullable String key, @Nullable Parcelable value) {
            postcard.withParcelable(key, value);
            return this;
        }

        public PostcardWrapper withParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
            postcard.withParcelableArray(key, value);
            return this;
        }

        public PostcardWrapper withParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
            postcard.withParcelableArrayList(key, value);
            return this;
        }

        public PostcardWrapper withSerializable(@Nullable String key, @Nullable Serializable value) {
            postcard.withSerializable(key, value);
            return this;
        }

        public PostcardWrapper withShort(@Nullable String key, short value) {
            postcard.withShort(key, value);
            return this;
        }

        public PostcardWrapper withShortArray(@Nullable String key, @Nullable short[] value) {
            postcard.withShortArray(key, value);
            return this;
        }

        public PostcardWrapper withSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
            postcard.withSparseParcelableArray(key, value);
            return this;
        }

        public PostcardWrapper withString(@Nullable String key, @Nullable String value) {
            postcard.withString(key, value);
            return this;
        }

        public PostcardWrapper withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
            postcard.withStringArrayList(key, value);
            return this;
        }

        public PostcardWrapper withTransition(int enterAnim, int exitAnim) {
            postcard.withTransition(enterAnim, exitAnim);
            return this;
        }

        @RequiresApi(16)
        public PostcardWrapper withOptionsCompat(ActivityOptionsCompat compat) {
            return this;
        }

        public <T> T navigation(Context context) {
            return navigation(context, null);
        }

        public <T> T navigation(Context context, NavigationCallback callback) {
            try {
                // Fills the route metadata, including the group, the destination and the extra
                // flags, from the route table. This must run before getExtra is read, and it
                // throws NoRouteFoundException for an unknown path, which the catch below handles.
                LogisticsCenter.completion(postcard);
                // Routes flagged with extra bit 1 go through the login page first
                if ((postcard.getExtra() & 1) == 1) {
                    // Stores the original postcard under its own path and tags it with that path,
                    // so the login screen can fetch it after a successful login.
                    ARouterHelper.addPostcard(postcard);
                    Postcard post = ARouter
                            .getInstance()
                            .build("/login/LoginActivity");
                    // The login postcard carries the target path as the TAG_TARGET extra, which
                    // becomes the Intent extra that getNextNavigation and hasNextNavigation read.
                    ARouterHelper.addTargetPathData(post, postcard.getPath());
                    post.navigation(context, callback);
                    return (T) new Object();
                } else {
                   // Routes without the flag navigate directly and return ARouter's own result.
                   return (T) postcard.navigation(context, callback);
                }
            } catch (NoRouteFoundException e) {
                // Debug builds also show the unmatched path and group.
                if (ARouter.debuggable()) {
                    ToastUtils.showLong("There's no route matched!\n" +
                                    " Path = [" + postcard.getPath() + "]\n" +
                                    " Group = [" + postcard.getGroup() + "]",
                            Toast.LENGTH_LONG);
                }
                // A supplied callback takes precedence; otherwise a registered DegradeService, if
                // there is one, handles the lost route.
                if (null != callback) {
                    callback.onLost(postcard);
                } else {
                    DegradeService degradeService = ARouter.getInstance().navigation(DegradeService.class);
                    if (null != degradeService) {
                        degradeService.onLost(context, postcard);
                    }
                }
            }

            // Reached only when the route was not found.
            return null;
        }

        public void navigation(Activity mContext, int requestCode) {
            navigation(mContext, requestCode, null);
        }

        /**
         * Applies the same login gate as the Context overload, but starts the target for a result
         * with requestCode. When the flag is set, the login activity rather than the target is the
         * one started with that code.
         */
        public void navigation(Activity mContext, int requestCode, NavigationCallback callback) {
            try {
                LogisticsCenter.completion(postcard);
                if ((postcard.getExtra() & 1) == 1) {
                    ARouterHelper.addPostcard(postcard);
                    Postcard post = ARouter
                            .getInstance()
                            .build("/login/LoginActivity");
                    ARouterHelper.addTargetPathData(post, postcard.getPath());
                    post.navigation(mContext, requestCode, callback);
                } else {
                    postcard.navigation(mContext, requestCode, callback);
                }
            } catch (NoRouteFoundException e) {
                // On an unknown route this overload only shows a short toast and logs the message;
                // neither the callback nor DegradeService is told.
                ToastUtils.showShort("没有找到指定应用");
                Logger2.error(TAG, e.getMessage());
            }
        }

    }

    /**
     * Returns '/home/home' only for an ACTION_MAIN intent with no MIME type. Any other non-null
     * intent shows a long toast and gives an empty string, and a null intent gives an empty string
     * with no toast.
     */
    public static String getAfterLauncherPath(Intent intent) {
        if (intent != null) {
            String type = intent.getType();
            String action = intent.getAction();
            //判断是否从桌面点击图标进来的
            if (Intent.ACTION_MAIN.equals(action) && null == type) {
                //直接跳转到主界面
                return "/home/home";
            } else {
                ToastUtils.showLong("其他的启动方式");
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * The unsynchronized check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static ARouterHelper getInstance() {
        if (helper == null) {
            synchronized (ARouterHelper.class) {
                if (helper == null) {
                    helper = new ARouterHelper();
                }
            }
        }
        return helper;
    }

    public void inject(Object object) {
        // Looks up ARouter's autowired service by its built-in path. When it resolves, it fills
        // the object's autowired fields; otherwise the call does nothing.
        AutowiredService service = (AutowiredService) ARouter.getInstance().build("/arouter/service/autowired").navigation();
        if (null != service) {
            service.autowire(object);
        }
    }

    /**
     * Each call returns a new wrapper with its own Postcard, so navigations never share a wrapper.
     */
    public PostcardWrapper build(String path) {
        return new PostcardWrapper(AROUTER, path);
    }

    public PostcardWrapper build(Uri uri) {
        return new PostcardWrapper(AROUTER, uri);
    }

    /**
     * Queues a single postcard with no callback.
     */
    private static void addPostcard(Postcard postcard) {
        addPostcards(new Pair<Postcard, NavCallback>(postcard, null));
    }

    private static void addPostcards(Pair<Postcard, NavCallback> ... postcards) {
        addPostcards(Arrays.asList(postcards));
    }

    /**
     * The last pair's path becomes both the map key and the value written into every pair. For
     * example, a list [A, B] with B at '/pay' stores both under '/pay'. If a queue already exists
     * for that path it is left as is and the new list is not stored, though its postcards are
     * still tagged. Null or empty input is ignored.
     */
    private static void addPostcards(List<Pair<Postcard, NavCallback>> postcards) {
        if (postcards != null && postcards.size() > 0) {
            Pair<Postcard, NavCallback> temp = postcards.get(postcards.size() - 1);
            String path = temp.first.getPath();
            addTargetPathData(postcards, path);
            List<Pair<Postcard, NavCallback>> entity = MAP_LINK_POSTCARD.get(path);
            if (entity == null) {
                MAP_LINK_POSTCARD.put(path, new LinkedList<Pair<Postcard, NavCallback>>(postcards));
            }
        }
    }

    private static void addTargetPathData(List<Pair<Postcard, NavCallback>> postcards, String targetPath) {
        for (Pair<Postcard, NavCallback> pair : postcards) {
            addTargetPathData(pair.first, targetPath);
        }
    }

    private static void addTargetPathData(Postcard postcard, String targetPath) {
        postcard.withString(TAG_TARGET, targetPath);
    }

    /**
     * Drops the whole queue for the Intent's target path without navigating; nothing happens if
     * the Intent has no TAG_TARGET extra or the queue is empty.
     */
    public static void destroyNextNavigation(@NonNull Intent intent) {
        String targetPath = intent.getStringExtra(TAG_TARGET);
        if (targetPath != null) {
            LinkedList<Pair<Postcard, NavCallback>> link = MAP_LINK_POSTCARD.get(targetPath);
            if (link != null && link.size() > 0) {
                MAP_LINK_POSTCARD.remove(targetPath);
            }
        }
    }

    /**
     * Returns the oldest queued pair and removes it from the queue. The map entry goes away once
     * its queue empties, so a second call on a queue that held one postcard returns null.
     */
    @Nullable
    public static Pair<Postcard, NavCallback> getNextNavigation(@NonNull Intent intent) {
        String targetPath = intent.getStringExtra(TAG_TARGET);
        if (targetPath != null) {
            LinkedList<Pair<Postcard, NavCallback>> link = MAP_LINK_POSTCARD.get(targetPath);
            if (link != null && link.size() > 0) {
                Pair<Postcard, NavCallback> post = link.getFirst();
                link.removeFirst();
                if (link.size() == 0) {
                    MAP_LINK_POSTCARD.remove(targetPath);
                }
                return post;
            }
        }
        return null;
    }

    /**
     * Checks for a waiting postcard without taking it, so callers can test before calling
     * getNextNavigation. It returns false when the Intent has no extras, no target path or an
     * empty queue.
     */
    public static boolean hasNextNavigation(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        String targetPath = bundle != null ? bundle.getString(TAG_TARGET) : null;
        if (targetPath != null) {
            LinkedList<Pair<Postcard, NavCallback>> link = MAP_LINK_POSTCARD.get(targetPath);
            if (link != null && link.size() > 0) {
                return true;
            }
        }
        return false;
    }

}
