/*
 * Looks up a web configuration entry by id in three sources tried in order: a bundled asset JSON
 * file, the server and the local database. load joins them in sequence, keeps only successful
 * results and takes the first, falling back to a failure bean with no data. A successful server
 * result is also written to the database in the background by cacheAfterFetch. load and
 * loadFromServer replay their result to later subscribers.
 */
package unnamed;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mars.xlog.Log;
import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.WebConfigBean;
import com.quanelor.cs.base.data.data.UserInfoData;

import java.util.List;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java8.util.Optional;
import java8.util.function.Predicate;

public final class WebConfigCenter {
    // 本地 json 文件名
    public static final String CONFIG_FILE_NAME = AppRestarter.getPackageName().equals("com.example.vendor") ? "webConfig.json" :
            "webConfig_yun_an_xin.json";

    public static Observable<BaseMessageBean<WebConfigBean>> loadFromLocal(final String id) {
        return Observable.create(e -> {
            // A success bean is built first but is emitted only when an entry with a matching id
            // is found.
            BaseMessageBean<WebConfigBean> webConfigResult = new BaseMessageBean<>();
            webConfigResult.setCode(0);
            webConfigResult.setSuccess(true);
            webConfigResult.setMsg("成功");
            // The whole asset is read and parsed again on each subscription, because
            // Observable.create runs this body for every subscriber.
            List<WebConfigBean> configBeanList =
                    GsonUtils.fromJson(AssetUtils.readText(CONFIG_FILE_NAME), new TypeToken<List<WebConfigBean>>() {
                    }.getType());

            Optional<WebConfigBean> webConfigBeanOptional = StreamSupport.stream(configBeanList)
                    .filter(new Predicate<WebConfigBean>() {
                        @Override
                        public boolean test(WebConfigBean config) {
                            // The first entry in file order whose id equals the requested id wins.
                            return config.getId().equals(id);
                        }
                    })
                    .findFirst();
            // Emits only when an entry's id equals the requested id; otherwise nothing is emitted.
            // It completes either way, so that load goes on to the next source.
            if (webConfigBeanOptional.isPresent()) {
                webConfigResult.setData(webConfigBeanOptional.get());
                e.onNext(webConfigResult);
            }
            e.onComplete();
        });
    }

    /**
     * 从数据库中获取数据
     */
    public static Observable<BaseMessageBean<WebConfigBean>> loadFromDatabase(String id) {
        // firstElement takes at most one result from the query, so an empty query completes
        // without emitting, and the fallback in load applies.
        return AppDatabase.getInstance()
                .webConfigDao()
                .queryById(id)
                .firstElement().toObservable()
                .map(webConfigBean -> {
                    if (webConfigBean != null) {
                        Log.d("WebConfigCenter", "从数据库中获取数据成功:::" + webConfigBean.toString());
                    }
                    return
                            BaseMessageBean.<WebConfigBean>getBean(webConfigBean != null,
                                    webConfigBean);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * 从服务器中获取数据
     */
    public static Observable<BaseMessageBean<WebConfigBean>> loadFromServer(final String id) {
        // replay with autoConnect subscribes upstream when the first subscriber arrives and shares
        // that one network result, along with the cacheAfterFetch side effect, with all later
        // subscribers.
        return WebConfigRepository
                .getInstance()
                .fetchWebConfig(UserInfoData.getTenantId(), UserInfoData.getUserId(), id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(WebConfigCenter::cacheAfterFetch)
                .replay()
                .autoConnect();
    }

    /**
     * 从三种不同的数据源中获取数据
     * 缓存的与服务器的数据
     */
    public static Observable<BaseMessageBean<WebConfigBean>> load(final String id) {
        // concat subscribes to each source only after the one before it completes, and first
        // cancels the rest once a success arrives, so a local hit skips the server and a server
        // success skips the database.
        return Observable.concat(
                loadFromLocal(id),
                loadFromServer(id),
                loadFromDatabase(id)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .filter(BaseMessageBean::isSuccess)
                .first(BaseMessageBean.<WebConfigBean>getBean(false, null))
                .toObservable()
                .replay()
                .autoConnect();
    }

    /**
     * Returns the bean unchanged. A successful bean is inserted into the database by a task
     * submitted through ThreadUtils.getSinglePool() without waiting for it. Insert errors are only logged.
     */
    public static <T> BaseMessageBean<T> cacheAfterFetch(final BaseMessageBean<T> bean) throws Throwable {
        Logger2.info("WebConfigCenter", "从服务器中获取到的数据:::::" + bean);
        if (bean.isSuccess()) {
            try {
                // 向数据库中插入数据
                ThreadUtils.getSinglePool()
                        .submit(() -> {
                            try {
                                AppDatabase.getInstance()
                                        .webConfigDao()
                                        .insert((WebConfigBean) bean.getData());
                            } catch (Exception e) {
                                Logger2.error("WebConfigCenter", "向服务器中插入数据失败::::" + e);
                            }
                        });
            } catch (Exception e) {
                // Catches a failure to submit the task, so the bean is still returned to the
                // stream.
                Logger2.error("WebConfigCenter", e.toString());
            }
        }
        return bean;
    }

}
