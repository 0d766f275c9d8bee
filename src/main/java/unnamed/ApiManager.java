/*
 * Retrofit-style service interface for home-page endpoints. The implementation is created once, by
 * HttpClientConfig, the first time getInstance or getApi is called. Each call returns an RxJava
 * Observable that sends its request when subscribed. Several methods are aliases that send the
 * same path with the same query parameters.
 */
package unnamed;

import com.quanelor.ccs_home.bean.CalendarBean;
import com.quanelor.ccs_home.bean.ContactListBean;
import com.quanelor.ccs_home.bean.NoticeBean;
import com.quanelor.ccs_home.bean.OnlyMsgBean;
import com.quanelor.ccs_home.bean.RecommendBean;
import com.quanelor.ccs_home.bean.TodoBean;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 首页相关的后台接口: 组织与人员树, 头像上传, 首页资讯
 */
public interface ApiManager {

    static ApiManager getInstance() {
        return Holder.INSTANCE;
    }

    static ApiManager getApi() {
        return getInstance();
    }

    /**
     * Initialization-on-demand holder: the JVM initialises INSTANCE thread-safely when Holder is
     * first used, so getInstance needs no locking.
     */
    final class Holder {
        private static final ApiManager INSTANCE = HttpClientConfig.getInstance().create(ApiManager.class);

        private Holder() {
        }
    }

    /**
     * 租户的根组织
     */
    @GET("baas/org/getRootOrgs")
    Observable<List<ContactListBean>> getContactList(@Query("tenantId") String tenantId);

    /**
     * Sends exactly the same request as getContactList.
     */
    @GET("baas/org/getRootOrgs")
    Observable<List<ContactListBean>> getRootOrgs(@Query("tenantId") String tenantId);

    /**
     * 一个组织或部门的直接下级: 部门与人员
     */
    @GET("baas/org/getChildren")
    Observable<List<ContactListBean>> getPersonTreeList(@Query("tenantId") String tenantId,
                                                        @Query("id") String id,
                                                        @Query("treeType") String treeType);

    /**
     * getPersonTreeList, getContactTree and getOrgChildren send identical requests, so choosing
     * one over another changes nothing on the wire.
     */
    @GET("baas/org/getChildren")
    Observable<List<ContactListBean>> getContactTree(@Query("tenantId") String tenantId,
                                                     @Query("id") String id,
                                                     @Query("treeType") String treeType);

    @GET("baas/org/getChildren")
    Observable<List<ContactListBean>> getOrgChildren(@Query("tenantId") String tenantId,
                                                     @Query("id") String id,
                                                     @Query("treeType") String treeType);

    @POST("baas/person/uploadAvatar")
    Observable<OnlyMsgBean> uploadAvatar(@Query("tenantId") String tenantId,
                                         @Query("userId") String userId,
                                         @Body MultipartBody body);

    /**
     * The parameter order here is pageNo then pageSize, while getRecommends takes pageSize then
     * pageNo. Both are ints, so swapped arguments still compile and go out as the wrong query
     * values.
     */
    @GET("baas/home/getNotices")
    Observable<NoticeBean> getNotices(@Query("tenantId") String tenantId, @Query("userId") String userId,
                                      @Query("type") String type, @Query("pageNo") int pageNo,
                                      @Query("pageSize") int pageSize);

    @GET("baas/home/getRecommends")
    Observable<RecommendBean> getRecommends(@Query("tenantId") String tenantId, @Query("userId") String userId,
                                            @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    @GET("baas/home/getTodos")
    Observable<TodoBean> getTodos(@Query("tenantId") String tenantId, @Query("userId") String userId);

    @GET("baas/home/getCalendar")
    Observable<List<CalendarBean>> getCalendar(@Query("tenantId") String tenantId, @Query("userId") String userId,
                                               @Query("month") String month);
}
