/*
 * Supplies robot names and avatars, reading a local cache first and refreshing it from a
 * robot-data HTTP endpoint. Each network fetch goes through getRobotDataFromNet, whose map step
 * writes the name and a downloaded avatar bitmap into the cache on success. Callers therefore read
 * fresh values on a later call or, in getRobotNameSync, after waiting for the request. The
 * asynchronous variants wrap the synchronous ones on the io scheduler and deliver on the main
 * thread with fallback values. RetrofitFactory picks either the real Retrofit service or an
 * asset-backed mock.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.provider.IRobotDataProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import lombok.Data;

import unnamed.AppContext;
import unnamed.AvatarLoader;
import com.blankj.utilcode.util.ImageUtils;
import unnamed.HttpClientConfig;
import unnamed.CacheUtils;
import unnamed.Logger2;
import com.blankj.utilcode.util.ResourceUtils;
import retrofit2.http.Query;
import com.bumptech.glide.Glide;
import retrofit2.mock.BehaviorDelegate;
import retrofit2.http.GET;
import retrofit2.http.Header;
import com.blankj.utilcode.util.GsonUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.core.Observable;
import java8.util.Optional;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import java8.util.stream.StreamSupport;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

@Route(path = "/chat/robotData")
public class RobotDataProvider implements IRobotDataProvider {
    
    private final static String TAG = "RobotDataProvider";

    /**
     * Avatar loader created reflectively in init; it stays null if its constructor cannot be found
     * or invoked.
     */
    private AvatarLoader helper;

    // 上一次刷新机器人头像的时间
    private static final Map<String, Long> LAST_RELOAD_AVATAR_TIME_MAP = new ConcurrentHashMap<>();

    // 刷新机器人头像的间隔: 10分钟
    private static final long RELOAD_TIME = 10 * 60 * 1000L;

    @Override
    public Observable<Bitmap> getRobotAvatar(String robotId) {
        // The emitter work runs on the io thread pool because getRobotAvatarSync reads the cache
        // and starts a request. The bitmap is delivered on the main thread.
        return Observable.<Bitmap>create(e -> emitRobotAvatar(robotId, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Bitmap getRobotAvatarSync(String robotId) {
        // Returns whatever is cached now, possibly null on the first call. The request below
        // refreshes the cache in the background for later calls, and its errors are only logged.
        final Bitmap cachedAvatarBitmap = getRobotAvatarBitmapFromLocal(robotId);
        getRobotDataFromNet(robotId).subscribe(bean -> { }, throwable -> Logger2.error(TAG, throwable.toString()));
        return cachedAvatarBitmap;
    }

    @Override
    public Observable<String> getRobotName(String robotId) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Throwable {
                final String robotName = getRobotNameSync(robotId);
                // An empty or null name is replaced by the default label, so subscribers get that
                // label instead of an empty string.
                if (TextUtils.isEmpty(robotName)) {
                    e.onNext("机器人");
                } else {
                    e.onNext(robotName);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getRobotNameSync(String robotId) {
        String localRobotName = getRobotNameFromLocal(robotId);
        if (!TextUtils.isEmpty(localRobotName)) {
            return localRobotName;
        }
        // 添加计数器
        CountDownLatch latch = new CountDownLatch(1);
        // The latch blocks this thread until the request finishes; both the success and the error
        // callbacks count it down.
        try {
            // 从网络获取数据
            getRobotDataFromNet(robotId).subscribe(new Consumer<BaseMessageBean<RobotData>>() {
                @Override
                public void accept(BaseMessageBean<RobotData> robotDataBaseMessageBean) throws Throwable {
                    if (latch != null) {
                        // 请求完成后释放计数器
                        latch.countDown();
                    }
                }
            }, throwable -> latch.countDown());
            // 等待网络请求完成
            latch.await();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the cache is still read below and may hold nothing for
            // this id.
            e.printStackTrace();
        }
        // Reads the cache again because the map step in getRobotDataFromNet writes the name only
        // when the response reports success. Otherwise this returns the same value as the first
        // lookup.
        return getRobotNameFromLocal(robotId);
    }

    @Override
    public void init(Context context) {
        // getDeclaredConstructor also finds a non-public constructor, and setAccessible allows it
        // to be invoked.
        try {
            // 通过反射调用私有构造方法创建头像加载器
            Constructor<AvatarLoader> loaderConstructor = AvatarLoader.class.getDeclaredConstructor();
            loaderConstructor.setAccessible(true);
            this.helper = loaderConstructor.newInstance();
            // The loader receives the app context, a lookup that resolves a sender's avatar
            // through the user info provider, and a default chat icon bitmap.
            helper.setup(AppContext.getContext(),
                    senderId -> ProviderUtils.getUserInfoProvider().getUserAvatarSync(senderId),
            ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_chat_message_icon)));
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException
                | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
            Logger2.error(TAG, e.toString());
        }

    }

    private void refreshCacheData(RobotData robotData) {
        // 缓存名称
        String id = robotData.getId();
        // Cache keys are a fixed prefix plus the id; for example, id 42 is stored under
        // robotName42.
        setRobotNameToLocal(id, robotData.getName());

        // 缓存bitmap
        Bitmap bitmapWithUrl = getBitmapWithUrl(robotData.getIconUrl());
        // getBitmapWithUrl falls back to a bundled robot icon when the download fails, so a failed
        // download still caches that icon.
        if (bitmapWithUrl != null) {
            setRobotAvatarBitmapToLocal(id, bitmapWithUrl);
        }
    }

    private Bitmap getBitmapWithUrl(String url) {
        try {
            // submit().get() blocks until Glide finishes loading, so this must run off the main
            // thread. Here it is reached from the map step on the io scheduler.
            return (Bitmap) Glide.with(AppContext.getContext())
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.icon_robot));
    }

    /**
     * Each call builds a new request from the current tenant and user headers and the robot id.
     * publish().autoConnect() starts it on the first subscription and shares its result with any
     * other subscribers of the same returned Observable.
     */
    private Observable<BaseMessageBean<RobotData>> getRobotDataFromNet(String robotId) {
        // 更新本地数据
        return RetrofitFactory.getRetrofit()
                .getRobotData(UserInfoData.getTenantId(), UserInfoData.getUserId(), robotId)
                .map(new Function<BaseMessageBean<RobotData>, BaseMessageBean<RobotData>>() {
                    @Override
                    public BaseMessageBean<RobotData> apply(BaseMessageBean<RobotData> robotDataBaseMessageBean) throws Throwable {
                        // Only successful responses update the cache. The bean is passed on either
                        // way, so subscribers also see failures.
                        if (robotDataBaseMessageBean.isSuccess()) {
                            refreshCacheData(robotDataBaseMessageBean.getData());
                        }
                        return robotDataBaseMessageBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .publish().autoConnect(); // 转为热数据流
    }

    /**
     * The cache helpers below share one scheme: a fixed prefix for each kind of value joined to
     * the robot id, for example robotAvatarBitmap42.
     */
    private String getRobotNameFromLocal(String robotId) {
        return CacheUtils.getString("robotName" + robotId);
    }

    private void setRobotNameToLocal(String robotId, String robotName) {
        CacheUtils.putString("robotName" + robotId, robotName);
    }

    private String getRobotAvatarUrlFromLocal(String robotId) {
        return CacheUtils.getString("robotAvatarUrl" + robotId);
    }

    private void setRobotAvatarUrlToLocal(String robotId, String robotAvatarUrl) {
        CacheUtils.putString("robotAvatarUrl" + robotId, robotAvatarUrl);
    }

    private Bitmap getRobotAvatarBitmapFromLocal(String robotId) {
        return CacheUtils.getBitmap("robotAvatarBitmap" + robotId);
    }

    private void setRobotAvatarBitmapToLocal(String robotId, Bitmap robotAvatarBitmap) {
        CacheUtils.putBitmap("robotAvatarBitmap" + robotId, robotAvatarBitmap);
    }

    private void emitRobotAvatar(String robotId, ObservableEmitter e) throws Throwable {
        // getRobotAvatarSync also starts a background refresh, so an avatar missing now may be
        // cached for the next subscription. Meanwhile the app logo is emitted.
        final Bitmap localRobotAvatarBitmap = getRobotAvatarSync(robotId);
        if (localRobotAvatarBitmap != null) {
            e.onNext(localRobotAvatarBitmap);
            return;
        }

        e.onNext(ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.about_logo)));
    }

    public static class RetrofitFactory {
        private final static String TAG = "RetrofitFactory";

        private static boolean DEBUG = false;

        private RetrofitFactory() {
        }

        public static RobotDataRetrofit getRetrofit() {
            // While DEBUG is false, the real service from HttpClientConfig is used. Otherwise a
            // BehaviorDelegate from the mock factory backs MockRobotDataRetrofit.
            if (!DEBUG) {
                //关闭mock
                return HttpClientConfig.getInstance().create(RobotDataRetrofit.class);
            } else {
                //开启mock
                BehaviorDelegate<RobotDataRetrofit> robotDataRetrofitMockDelegate = HttpClientConfig.getMockFactory().create(RobotDataRetrofit.class);
                return new MockRobotDataRetrofit(robotDataRetrofitMockDelegate);
            }
        }
    }

    public static class MockRobotDataRetrofit implements RobotDataRetrofit {

        private BehaviorDelegate<RobotDataRetrofit> delegate;

        public MockRobotDataRetrofit(BehaviorDelegate<RobotDataRetrofit> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Observable<BaseMessageBean<RobotData>> getRobotData(String tenantId, String userId, String id) {
            // Builds a success response (code 0) around the robot with the requested id from the
            // robot.json asset. When no entry matches, it uses a generated test robot carrying
            // that id.
            BaseMessageBean rtData = new BaseMessageBean();
            rtData.setCode(0);
            rtData.setSuccess(true);
            rtData.setMsg("成功");
            final Optional targetRobotData = StreamSupport.stream(
                    (List<RobotData>) GsonUtils.fromJson(ResourceUtils.readAssets2String("robot.json"), new TypeToken<List<RobotData>>() {
                    }.getType())
            ).filter(robotData -> id.equals(((RobotData) robotData).getId())).findFirst();
            if (targetRobotData.isPresent()) {
                rtData.setData((RobotData) targetRobotData.get());
            } else {
                RobotData data = new RobotData();
                data.setId(id);
                data.setIconUrl("http://192.168.137.1:7055/fileManager-baas/files/9f08cae64e7445c481a1c631a7f53151.jpg");
                data.setName("测试机器人");
                rtData.setData(data);
            }
            // returningResponse lets the delegate apply the mock factory's network behavior before
            // the bean is emitted.
            return delegate.returningResponse(rtData).getRobotData(tenantId, userId, id);
        }
    }

    /**
     * Retrofit service for robot details: the tenant and user travel in auth headers, and the
     * robot id goes as a query parameter.
     */
    public interface RobotDataRetrofit {
        // 获取机器人信息
        @GET("https://api.example/baas/robot/getRobotData")
        Observable<BaseMessageBean<RobotData>> getRobotData(@Header("auth-tenantId") String tenantId,
                                                     @Header("auth-userId") String userId,
                                                     @Query("id") String id);
    }

    @Data
    public static class RobotData {
        private String id;
        private String name;
        private String app;
        private String parameters;
        private String description;
        private String iconUrl;
    }
}
