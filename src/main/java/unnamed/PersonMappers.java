/*
 * Holds an RxJava Function that maps a stored PersonBean row to itself, so it can sit in a map()
 * step without changing anything.
 */
package unnamed;

import com.quanelor.cmc.bean.UserInfoBean;

import io.reactivex.rxjava3.functions.Function;

/**
 * 本地库的人员记录转为人员信息
 */
public final class PersonMappers {
    private PersonMappers() {
    }

    /**
     * 库里存的就是人员信息本身, 转换时原样取出
     */
    public static final Function<UserInfoBean.PersonBean, UserInfoBean.PersonBean> TO_PERSON_BEAN = row -> row;
}
