/*
 * Fetches business module configs through Retrofit and RxJava. getAll caches each successful list
 * in the local DAO and falls back to the stored rows on any error. getById falls back to the
 * stored row, and getByName has no fallback. Every call builds the Service from HttpClientConfig
 * on demand, runs the request on the io scheduler and delivers on the Android main thread.
 */
package unnamed;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.BusinessModuleConfigBean;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 业务模块配置: 从后台取, 取到的存入本地库; 后台不可用时读本地库
 */
public final class BusinessModuleApi {

    public interface Service {
        @GET("baas/appModule/getAll")
        Observable<BaseMessageBean<List<BusinessModuleConfigBean>>> getAll();

        @GET("baas/appModule/getById")
        Observable<BaseMessageBean<BusinessModuleConfigBean>> getById(@Query("id") String id);

        @GET("baas/appModule/getByName")
        Observable<BaseMessageBean<BusinessModuleConfigBean>> getByName(@Query("name") String name);
    }

    private BusinessModuleApi() {
    }

    private static Service service() {
        return HttpClientConfig.getInstance().create(Service.class);
    }

    public static Observable<BaseMessageBean<List<BusinessModuleConfigBean>>> getAll() {
        // A network error switches to the stored list. Its success flag is true only when the list
        // is non-empty, so an empty cache reports failure with an empty list.
        return service().getAll()
                .doOnNext(bean -> {
                    // Only a successful response with data is cached. The insert runs in doOnNext
                    // on the io thread, before the item reaches the subscriber.
                    if (bean.isSuccess() && bean.getData() != null) {
                        AppDatabase.getInstance().businessModuleDao()
                                .insert(bean.getData().toArray(new BusinessModuleConfigBean[0]));
                    }
                })
                .onErrorResumeNext(e -> AppDatabase.getInstance().businessModuleDao().getAll()
                        .map(list -> BaseMessageBean.getBean(!list.isEmpty(), list))
                        .toObservable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseMessageBean<BusinessModuleConfigBean>> getById(String id) {
        // On a network error the stored row is read instead. If that lookup also fails, the
        // subscriber gets a failure bean with null data rather than an error.
        return service().getById(id)
                .onErrorResumeNext(e -> AppDatabase.getInstance().businessModuleDao().findById(id)
                        .map(BaseMessageBean::getBean)
                        .onErrorReturnItem(BaseMessageBean.getBean(false, null))
                        .toObservable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseMessageBean<BusinessModuleConfigBean>> getByName(String name) {
        return service().getByName(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
