/*
 * insertAll writes rows and findById reads one row as a Single. The default methods wrap them, so
 * a single write reuses insertAll and a missing row becomes an empty Maybe.
 */
package unnamed;

import com.quanelor.cmc.bean.UserInfoBean;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

/**
 * 人员信息表: 批量写入 (同 id 覆盖) 与按 id 查询
 */
public interface PersonDao {
    void insertAll(UserInfoBean.PersonBean... personBeans);

    Single<UserInfoBean.PersonBean> findById(String id);

    /**
     * 写入或更新一个人员
     */
    default void insertOrUpdate(UserInfoBean.PersonBean personBean) {
        insertAll(personBean);
    }

    /**
     * 按 id 查询; 没有这一行时为空 (不是错误)
     */
    default Maybe<UserInfoBean.PersonBean> queryById(String id) {
        // Converting to Maybe first lets onErrorComplete turn Room's EmptyResultSetException into
        // plain completion, while any other error still reaches the subscriber.
        return findById(id).toMaybe().onErrorComplete(e -> e instanceof androidx.room.rxjava3.EmptyResultSetException);
    }
}
