package unnamed;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.WebConfigBean;

/**
 * 获取 web 配置 api 接口类
 */
public interface WebConfigApi {

    /**
     * Fetches one web config by id for the given tenant and user. The URL is absolute.
     */
    @s32("https://cloud.example/baas/appModule/getWebConfigById")
    Observable2<BaseMessageBean<WebConfigBean>> fetchWebConfig(
            @v32("auth-tenantId") String tenantId,
            @v32("auth-userId") String userId,
            @g42("id") String id);
}
