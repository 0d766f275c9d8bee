/*
 * Retrofit declaration for a multipart POST to baas/log/upload. The log file travels as the only
 * body part. The tenant, user, log type and the device, app and OS details go as query parameters.
 * The data part of the response carries nothing, so it is typed as ObjectUtils.Null.
 */
package unnamed;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.AbsRetrofitRequestTagBean;

import org.apache.commons.lang3.ObjectUtils;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Tag;

/**
 * 日志上传接口: 一个日志文件加上设备与应用信息
 */
public interface LogUploadApi {
    @Multipart
    @POST("baas/log/upload")
    Observable<BaseMessageBean<ObjectUtils.Null>> uploadLog(@Query("tenantId") String tenantId,
                                                            @Query("userId") String userId,
                                                            @Part MultipartBody.Part file,
                                                            @Query("logType") String logType,
                                                            @Query("deviceId") String deviceId,
                                                            @Query("versionName") String versionName,
                                                            @Query("versionCode") int versionCode,
                                                            @Query("manufacturer") String manufacturer,
                                                            @Query("model") String model,
                                                            @Query("packageName") String packageName,
                                                            @Query("osVersion") String osVersion,
                                                            @Query("decryptType") String decryptType,
                                                            @Tag AbsRetrofitRequestTagBean tag);
}
