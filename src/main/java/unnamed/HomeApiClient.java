/*
 * Declares two GET endpoints, both queried by tenantId and userId. getService builds their
 * Retrofit proxy from the shared HttpClientConfig instance on every call. getApplications returns
 * the raw body for the caller to parse, while Gson converts getCarousels to CarouseListBean.
 */
package unnamed;

import com.quanelor.ccs_home.bean.CarouseListBean;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 应用页的后台接口: 应用列表与轮播图
 */
public final class HomeApiClient {

    public interface Service {
        @GET("baas/app/getApplications")
        Observable<ResponseBody> getApplications(@Query("tenantId") String tenantId, @Query("userId") String userId);

        @GET("baas/app/getCarousels")
        Observable<CarouseListBean> getCarousels(@Query("tenantId") String tenantId, @Query("userId") String userId);
    }

    private HomeApiClient() {
    }

    public static Service getService() {
        return HttpClientConfig.getInstance().create(Service.class);
    }
}
