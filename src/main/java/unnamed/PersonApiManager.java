/*
 * Retrofit endpoint that returns every person of a tenant as a list. getInstance() is not a cached
 * singleton: it asks the shared HttpClientConfig for a Service on every call.
 */
package unnamed;

import com.quanelor.ccs_home.bean.PersonInfoBean;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 租户全部人员的接口 (通讯录检索用)
 */
public final class PersonApiManager {

    public interface Service {
        @GET("baas/person/getPersons")
        Observable<List<PersonInfoBean>> getPersons(@Query("tenantId") String tenantId, @Query("userId") String userId);
    }

    private PersonApiManager() {
    }

    public static Service getInstance() {
        return HttpClientConfig.getInstance().create(Service.class);
    }
}
