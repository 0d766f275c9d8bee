package unnamed;

import com.quanelor.ccs_login.bean.TenantsBean;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 登录相关的后台接口
 */
public interface RemoteService {

    /**
     * 登录名所属的租户列表
     */
    @GET("baas/login/getTenants")
    Observable<List<TenantsBean>> requestTenants(@Query("loginName") String userName);

    /**
     * 用户名与密码摘要登录, 应答是 XML: ns2:message 中的 status 与 msg (用户 JSON)
     */
    @FormUrlEncoded
    @POST("baas/login/login")
    Observable<ResponseBody> requestLogin(@Field("tenantCode") String tenantCode,
                                          @Field("userCode") String userCode,
                                          @Field("passWd") String passWd);
}
