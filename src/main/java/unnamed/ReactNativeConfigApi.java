/*
 * Retrofit lookup of a React Native module configuration by id, wrapped in BaseMessageBean.
 * getById runs the request on the io scheduler and delivers the result on the Android main thread,
 * so subscribers may touch views.
 */
package unnamed;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.ReactNativeConfigBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * React Native 模块配置
 */
public final class ReactNativeConfigApi {

    public interface Service {
        @GET("baas/reactNative/getById")
        Observable<BaseMessageBean<ReactNativeConfigBean>> getById(@Query("id") String id);
    }

    private ReactNativeConfigApi() {
    }

    public static Observable<BaseMessageBean<ReactNativeConfigBean>> getById(String projectId) {
        // A new Service is requested on each call, and projectId is sent as the query parameter
        // id.
        return HttpClientConfig.getInstance().create(Service.class).getById(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
