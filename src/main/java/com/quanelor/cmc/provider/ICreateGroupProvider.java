/*
 * ARouter provider contract that creates a group from GroupMember beans. It emits the resulting
 * IGroupListProvider.Group through an Observable.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import java.util.List;

import lombok.Data;
import com.alibaba.android.arouter.facade.template.IProvider;
import io.reactivex.rxjava3.core.Observable;

/**
 * 新建群，获取群信息provider
 */
public interface ICreateGroupProvider extends IProvider {

    @Data
    final class GroupMember {
        private String user_uid;
        private String g_id;
        private String nickname_ingroup;
        private String nickname;
        private String userAvatarFileName;
        /**
         * transient keeps this field out of Java serialization and out of Lombok's generated
         * equals and hashCode. It starts as false.
         */
        private transient boolean selected = false;
    }


    /**
     * 新建群组
     */
    Observable<IGroupListProvider.Group> createGroup(List<GroupMember> members);


    @Override
    void init(Context context);
}
