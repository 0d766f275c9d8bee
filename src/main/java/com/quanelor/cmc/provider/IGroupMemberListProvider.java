/*
 * Declares an ARouter provider that looks up the members of one group by its ID and delivers them
 * as a list through an RxJava Observable.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.GroupMemberBean;

import java.util.List;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IGroupMemberListProvider extends IProvider {
    // 根据组ID获取成员
    Observable<List<GroupMemberBean>> getGroupMemberList(String groupId);

    @Override
    void init(Context context);
}
