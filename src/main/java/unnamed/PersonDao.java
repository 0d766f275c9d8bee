package unnamed;

import com.quanelor.cmc.bean.UserInfoBean;

import io.reactivex.rxjava3.core.Single;

/**
 * 人员信息表: 批量写入 (同 id 覆盖) 与按 id 查询
 */
public interface PersonDao {
    void insertAll(UserInfoBean.PersonBean... personBeans);

    Single<UserInfoBean.PersonBean> findById(String id);
}
