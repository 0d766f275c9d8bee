/*
 * Serves a user's name, avatar URL and avatar bitmap from a key/value cache, filling it from the
 * network on a miss. Each sync getter reads the cache first. On a miss it subscribes to
 * getUserInfoFromNet and blocks on a one-count latch until that request emits or fails, then reads
 * the cache again; processUserInfo has already written the database row and cache entries inside
 * the request's map step. Each async getter wraps its sync counterpart in Observable.create, runs
 * it on the io scheduler and delivers on the main thread. getUserInfo instead merges the stored
 * database row with a network fetch and keeps the first bean.
 */
package com.quanelor.person.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quanelor.cmc.bean.UserInfoBean;
import com.quanelor.cmc.provider.IUserInfoProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.person.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import kotlin.Triple;

import unnamed.AppContext;
import unnamed.AppDatabase;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.PersonApi;
import unnamed.PersonMappers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.CacheUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ResourceUtils;

/**
 * Keeps each user's name, avatar URL and avatar bitmap in CacheUtils under "userName",
 * "avatarUrl" and "avatarBitmap" followed by the user id. The sync getters read that cache first
 * and fall back to a blocking network fetch that refills it.
 */
@Route(path = "/personInfo/userInfo")
public class UserInfoProvider implements IUserInfoProvider {

    /**
     * Log tag for logAvatar's debug output.
     */
    private static final String TAG = "UserInfoProvider";

    /**
     * 10 * 60 * 1000 = 600000 ms, i.e. ten minutes, the minimum gap between two reloadUserInfo
     * fetches for one user.
     */
    private static final long RELOAD_TIME = 10 * 60 * 1000; //重新加载时间，毫秒
    /**
     * Static, so every instance shares one map of user id to the System.currentTimeMillis value of
     * that user's last reload; a ConcurrentHashMap accepts puts from different threads without
     * outside locking.
     */
    private static final Map<String, Long> LAST_RELOAD_USER_INFO_TIME_MAP = new ConcurrentHashMap<>();

    private Context context;

    /**
     * Logs the bean's avatar URL and returns the same bean unchanged, so it can sit in a stream as
     * a mapping function.
     */
    public static UserInfoBean.PersonBean logAvatar(UserInfoBean.PersonBean bean) throws Throwable {
        Logger2.debug(TAG, bean.getAvator());
        return bean;
    }

    /**
     * Blocks until ImageLoader has fetched and decoded the bitmap, so it runs on io threads inside
     * the network stream. It returns null for a null or empty URL and when the load fails or is
     * interrupted.
     */
    private Bitmap getBitmapWithUrl(String avatarUrl) {

        if (TextUtils.isEmpty(avatarUrl)) {
            return null;
        }

        try {
            return ImageLoader.with(AppContext.get()).asBitmap().load(avatarUrl).submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null result counts as a miss for getUserAvatarSync and hasAvatarCache.
     */
    private Bitmap getUserAvatarBitmap(String userId) {
        return CacheUtils.getBitmap("avatarBitmap" + userId);
    }

    private String getUserAvatarUrl(String userId) {
        return CacheUtils.getString("avatarUrl" + userId);
    }

    /**
     * The DAO result is turned into an Observable, replayed to later subscribers by cache(), and
     * mapped to a PersonBean; getUserInfo races this against the network fetch.
     */
    private Observable<UserInfoBean.PersonBean> getUserInfoFromDatabase(String userId) {
        return AppDatabase.get()
                .userInfoDao().queryById(userId)
                .toObservable()
                .cache()
                .map(PersonMappers.TO_PERSON_BEAN);
    }

    /**
     * Every call builds a new request. processUserInfo runs inside map(), so the database row and
     * the CacheUtils entries are already written when a subscriber receives the bean. share()
     * lets subscribers of this one Observable use a single request.
     */
    private Observable<UserInfoBean.PersonBean> getUserInfoFromNet(String userId) {
        // doOnError leaves errors flowing on to subscribers, and observeOn(io) puts their
        // callbacks on an io thread, not the main thread.
        return PersonApi.get()
                .getUserInfo(UserInfoData.getTenantId(), userId)
                .map(this::processUserInfo)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                    // 错误不做处理
                })
                .observeOn(Schedulers.io())
                .share();
    }

    private String getUserName(String userId) {
        return CacheUtils.getString("userName" + userId);
    }

    /**
     * Persists the bean so that later getUserInfoFromDatabase calls can find this user.
     */
    private void insertOrUpdateUserInfo(UserInfoBean.PersonBean userBean) {
        AppDatabase.get().userInfoDao().insertOrUpdate(userBean);
    }

    /**
     * Writes the name, then downloads the bitmap, then writes the URL even if it is empty.
     */
    private void refreshCacheData(UserInfoBean.PersonBean userBean) {
        String userId = userBean.getId();
        setUserName(userId, userBean.getName());

        Bitmap bitmap = getBitmapWithUrl(userBean.getAvator());
        setUserAvatarUrl(userId, userBean.getAvator());

        // The bitmap entry is written only after a successful download, so a failed download
        // leaves any earlier cached bitmap in place.
        if (bitmap != null) {
            setUserAvatarBitmap(userId, bitmap);
        }
    }

    /**
     * Starts at most one background refresh per user per RELOAD_TIME. Example: last reload at
     * 1000000, a call at 1500000 gives 500000 ≤ 600000 and is skipped; a call at 1700000 gives
     * 700000 and fetches. The bean and errors are ignored because processUserInfo fills the cache
     * itself. The timestamp is written whether or not the fetch later succeeds.
     */
    private void reloadUserInfo(String userId) {
        Long lastReloadUserInfoTime = LAST_RELOAD_USER_INFO_TIME_MAP.get(userId);
        if (lastReloadUserInfoTime == null || System.currentTimeMillis() - lastReloadUserInfoTime > RELOAD_TIME) {
            getUserInfoFromNet(userId).subscribe(bean -> { }, throwable -> { });
            LAST_RELOAD_USER_INFO_TIME_MAP.put(userId, System.currentTimeMillis());
        }
    }

    private void setUserAvatarBitmap(String userId, Bitmap bitmap) {
        CacheUtils.putBitmap("avatarBitmap" + userId, bitmap);
    }

    private void setUserAvatarUrl(String userId, String userAvatarUrl) {
        CacheUtils.putString("avatarUrl" + userId, userAvatarUrl);
    }

    private void setUserName(String userId, String userName) {
        CacheUtils.putString("userName" + userId, userName);
    }

    /**
     * Only a bean with a non-empty id is stored and cached. Any other input yields a fresh empty
     * PersonBean and writes nothing, so a sync getter's second cache read still misses.
     */
    private UserInfoBean.PersonBean processUserInfo(UserInfoBean.PersonBean bean) {

        if (bean != null && !TextUtils.isEmpty(bean.getId())) {
            // The bureau name is set before the insert, so the stored row and the returned bean
            // both carry it.
            bean.setBureauName(cutName(bean.getDn()));
            insertOrUpdateUserInfo(bean);
            refreshCacheData(bean);
            return bean;
        } else {
            return new UserInfoBean.PersonBean();
        }
    }

    /**
     * Returns the value after the last "=" in the first comma-separated segment that contains
     * "ou". For example, "cn=x,ou=sales,dc=y" picks "ou=sales" and returns "sales". The match is
     * by substring, so "cn=group,ou=sales" picks "cn=group" and returns "group". Input without a
     * comma gives "", and null or empty input is returned as is.
     */
    private static final String cutName(final String rawName) {
        if (TextUtils.isEmpty(rawName)) {
            return rawName;
        }
        List<String> result = new ArrayList<>();
        if (rawName.contains(",")) {
            String[] split = rawName.split(",");
            if (split.length > 0) {

                for (int i = 0; i < split.length; i++) {
                    if (split[i].contains("ou")) {
                        // String.split drops trailing empty strings, so "ou=" splits to ["ou"],
                        // has length 1, and gives "".
                        if (split[i].split("=").length > 1) {
                            result.add(split[i].split("=")[split[i].split("=").length - 1]);
                        } else {
                            result.add("");
                        }
                        break;
                    }
                }

            }
        }


        // The break keeps at most one entry in result, so this returns that entry or "".
        return result.isEmpty() ? "" : result.get(0);
    }

    @Override
    public Observable<Bitmap> getUserAvatarAsync(String userId,
                                                  final Bitmap defaultBitmap) {

        return Observable.<Bitmap>create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Throwable {
                // Runs the blocking sync getter on the io thread and emits the default bitmap when
                // it returns null.
                Bitmap bitmap = getUserAvatarSync(userId);
                emitter.onNext(bitmap == null ? defaultBitmap : bitmap);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Bitmap> getUserAvatarAsync(String userId) {

        // The fallback bitmap is decoded from a drawable resource on every call, on the caller's
        // thread.
        return getUserAvatarAsync(userId, ImageUtils.drawable2Bitmap(
                ResourceUtils.getDrawable(R.drawable.main_alarms_chat_message_icon)
        ));
    }

    @Override
    public Bitmap getUserAvatarSync(String userId) {
        Bitmap bitmap = getUserAvatarBitmap(userId);
        if (bitmap != null) {
            return bitmap;
        }

        // Count 1: either the success consumer or the error consumer releases it. The emitted bean
        // is ignored because the cache already holds its data.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        try {
            getUserInfoFromNet(userId)
                    .subscribe(new Consumer<UserInfoBean.PersonBean>() {
                        @Override
                        public void accept(UserInfoBean.PersonBean bean) throws Throwable {
                            if (countDownLatch != null) {
                                countDownLatch.countDown();
                            }
                        }
                    }, throwable -> countDownLatch.countDown());
            // Waits with no timeout until the request finishes, so a call from the main thread
            // blocks it for the whole network round trip.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A second read picks up what processUserInfo stored. It stays null if the fetch failed or
        // the avatar download failed.
        return getUserAvatarBitmap(userId);
    }

    @Override
    public Bitmap getUserAvatarSync(String userId, final Bitmap defaultBitmap) {

        Bitmap bitmap = getUserAvatarSync(userId);
        return bitmap == null ? defaultBitmap : bitmap;
    }

    @Override
    public Observable<String> getUserAvatarUrlAsync(String userId) {
        // The order of subscribeOn and observeOn makes no difference here: the create block still
        // runs on io and the value arrives on the main thread.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Throwable {
                emitter.onNext(getUserAvatarUrlSync(userId));
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public String getUserAvatarUrlSync(String userId) {

        // An empty cached URL counts as a miss, so users without an avatar trigger a network fetch
        // on every call.
        String userAvatarUrl = getUserAvatarUrl(userId);
        if (!TextUtils.isEmpty(userAvatarUrl)) {
            return userAvatarUrl;
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);

        try {
            getUserInfoFromNet(userId)
                    .subscribe(new Consumer<UserInfoBean.PersonBean>() {
                        @Override
                        public void accept(UserInfoBean.PersonBean bean) throws Throwable {
                            if (countDownLatch != null) {
                                countDownLatch.countDown();
                            }
                        }
                    }, throwable -> countDownLatch.countDown());
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return getUserAvatarUrl(userId);
    }

    @Override
    public Observable<Triple<String, String, Bitmap>> getUserBaseDataAsync(String userId) {
        return Observable.create(new ObservableOnSubscribe<Triple<String, String, Bitmap>>() {
            @Override
            public void subscribe(ObservableEmitter<Triple<String, String, Bitmap>> emitter) throws Throwable {
                emitter.onNext(getUserBaseDataSync(userId));
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Triple<String, String, Bitmap> getUserBaseDataSync(String userId) {

        // Only the name decides whether this is a hit; on a hit the URL and bitmap in the returned
        // triple may still be null.
        String userAvatarUrl = getUserAvatarUrl(userId);
        String userName = getUserName(userId);
        Bitmap userAvatarBitmap = getUserAvatarBitmap(userId);

        if (!TextUtils.isEmpty(userName)) {
            return new Triple<>(userName, userAvatarUrl, userAvatarBitmap);
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            getUserInfoFromNet(userId)
                    .subscribe(new Consumer<UserInfoBean.PersonBean>() {
                        @Override
                        public void accept(UserInfoBean.PersonBean bean) throws Throwable {
                            if (countDownLatch != null) {
                                countDownLatch.countDown();
                            }
                        }
                    }, throwable -> countDownLatch.countDown());
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Each part is read again separately after the fetch, so any part that the fetch did not
        // store comes back as it was.
        return new Triple<>(getUserName(userId), getUserAvatarUrl(userId), getUserAvatarBitmap(userId));
    }

    @Override
    public Observable<UserInfoBean.PersonBean> getUserInfo(String userId) {

        // Both sources are subscribed and take(1) keeps whichever bean arrives first. The inner
        // retry() resubscribes to the network without limit on error, so network errors never
        // reach the merge. cache() replays that one bean to later subscribers, and share() makes
        // them use one upstream subscription.
        return Observable.merge(getUserInfoFromDatabase(userId), getUserInfoFromNet(userId).retry())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(1)
                .cache()
                .retry()
                .share();

    }

    @Override
    public Observable<String> getUserNameAsync(String userId) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Throwable {
                // getUserNameSync is called twice. If the first call fetched and filled the cache,
                // the second returns the cached name. If it is still null, nothing is emitted.
                if (getUserNameSync(userId) != null) {
                    emitter.onNext(getUserNameSync(userId));
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public String getUserNameSync(String userId) {

        // An empty cached name counts as a miss, just as a missing one does.
        String userName = getUserName(userId);
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);

        try {
            getUserInfoFromNet(userId)
                    .subscribe(new Consumer<UserInfoBean.PersonBean>() {
                        @Override
                        public void accept(UserInfoBean.PersonBean bean) throws Throwable {
                            if (countDownLatch != null) {
                                countDownLatch.countDown();
                            }
                        }
                    }, throwable -> countDownLatch.countDown());
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return getUserName(userId);
    }

    @Override
    public boolean hasAvatarCache(String userId) {

        // Checks only the bitmap cache and never goes to the network.
        return getUserAvatarBitmap(userId) != null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
