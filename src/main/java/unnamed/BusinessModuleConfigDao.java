/*
 * DAO contract for business module configs: insert any number of rows, and read all rows or one by
 * id as a Single.
 */
package unnamed;

import com.quanelor.cmc.bean.BusinessModuleConfigBean;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

/**
 * 业务模块配置表
 */
public interface BusinessModuleConfigDao {
    void insert(BusinessModuleConfigBean... business);

    Single<List<BusinessModuleConfigBean>> getAll();

    Single<BusinessModuleConfigBean> findById(String id);
}
