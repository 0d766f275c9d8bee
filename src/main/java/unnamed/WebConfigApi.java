/*
 * Retrofit declaration of one GET request that fetches a web configuration by id, sending tenant
 * and user ids as headers and the id as a query parameter.
 */
package unnamed;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.WebConfigBean;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 获取 web 配置 api 接口类
 */
public interface WebConfigApi {

    @GET("https://cloud.example/baas/appModule/getWebConfigById")
    Observable<BaseMessageBean<WebConfigBean>> fetchWebConfig(
            @Header("auth-tenantId") String tenantId,
            @Header("auth-userId") String userId,
            @Query("id") String id);
}
