/*
 * Fetches a group's member list from the server for callers routed via "/chat/groupMemberList".
 * getGroupMemberList runs submit on the io scheduler and delivers on the main thread; submit sends
 * one blocking request and emits either the parsed members or an empty list.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;

import com.eva.framework.dto.DataFromServer;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.quanelor.cmc.bean.GroupMemberBean;
import com.quanelor.cmc.provider.IGroupMemberListProvider;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;

import java.util.List;
import io.reactivex.rxjava3.core.ObservableEmitter;
import com.blankj.utilcode.util.GsonUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.schedulers.Schedulers;


@Route(path = "/chat/groupMemberList")
public class GroupMemberListProvider implements IGroupMemberListProvider {

    private Context context;

    private void submit(String groupId, ObservableEmitter<List<GroupMemberBean>> emitter) throws Throwable {
        // Blocking request, which is why the work is subscribed on io.
        DataFromServer dataFromServer = HttpRestHelper.submitGetGroupMembersListFromServer(groupId);
        if (dataFromServer != null && dataFromServer.isSuccess()) {
            // The return value's string form is parsed as a JSON array of GroupMemberBean.
            List<GroupMemberBean> groupMemberBeans = (List<GroupMemberBean>) GsonUtils.fromJson(dataFromServer.getReturnValue().toString(), new TypeToken<List<GroupMemberBean>>() {
            }.getType());
            emitter.onNext(groupMemberBeans);
        } else {
            // A failed or missing response emits an empty list rather than an error, so the group
            // avatar builder falls back to the default icon; thrown exceptions reach subscribers
            // through onError.
            emitter.onNext(Lists.newArrayList());
        }
    }

    @Override
    public Observable<List<GroupMemberBean>> getGroupMemberList(String groupId) {
        return Observable.<List<GroupMemberBean>>create(emitter -> {
            submit(groupId, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public void init(Context context) {
        this.context = context;
    }
}
