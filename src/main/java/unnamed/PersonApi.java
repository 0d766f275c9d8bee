/*
 * Retrofit endpoint that fetches one person's details by tenant id and user id; get() asks the
 * shared HttpClientConfig for a Service on every call.
 */
package unnamed;

import com.quanelor.cmc.bean.UserInfoBean;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 人员信息接口
 */
public final class PersonApi {

    public interface Service {
        @GET("baas/person/getUserInfo")
        Observable<UserInfoBean.PersonBean> getUserInfo(@Query("tenantId") String tenantId, @Query("userId") String userId);
    }

    private PersonApi() {
    }

    public static Service get() {
        return HttpClientConfig.getInstance().create(Service.class);
    }
}
