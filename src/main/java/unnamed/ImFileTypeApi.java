/*
 * Fetches one IM file-type configuration by id. It subscribes on the io scheduler and delivers the
 * result on the Android main thread.
 */
package unnamed;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.ImFileTypeConfigBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * IM 文件类型配置
 */
public final class ImFileTypeApi {

    public interface Service {
        @GET("baas/imFileType/getById")
        Observable<BaseMessageBean<ImFileTypeConfigBean>> getById(@Query("id") String id);
    }

    private ImFileTypeApi() {
    }

    public static Observable<BaseMessageBean<ImFileTypeConfigBean>> getById(String projectId) {
        // The argument named projectId is sent as the id query parameter, and a new service proxy
        // is created for each call.
        return HttpClientConfig.getInstance().create(Service.class).getById(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
