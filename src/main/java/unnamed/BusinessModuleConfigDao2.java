/*
 * DAO contract for WebConfigBean rows: store one row, and look one up by id as an Observable.
 */
package unnamed;

import com.quanelor.cmc.bean.WebConfigBean;

import io.reactivex.rxjava3.core.Observable;

/**
 * web 页面配置表
 */
public interface BusinessModuleConfigDao2 {
    void insert(WebConfigBean webConfig);

    /**
     * Emits the row with this id, or completes empty when there is none.
     */
    Observable<WebConfigBean> queryById(String id);
}
