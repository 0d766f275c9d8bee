/*
 * Creates a chat group on the server for callers routed via "/chat/createGroup". createGroup wraps
 * subscribeCreateGroup in an Observable that runs on the io scheduler and delivers on the main
 * thread; the body builds the member list, sends one blocking request, and on success registers
 * the new group locally, adds a local system message about the invited members, and emits the
 * group converted to IGroupListProvider.Group. init must set the context before a group is
 * created, because the system message uses it.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;

import com.eva.epc.common.util.RestHashMap;
import com.eva.framework.dto.DataFromClient;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.quanelor.cmc.provider.ICreateGroupProvider;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpServiceFactory4AJASONImpl;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.core.ObservableEmitter;
import com.blankj.utilcode.util.GsonUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.schedulers.Schedulers;


@Route(path = "/chat/createGroup")
public class CreateGroupProvider implements ICreateGroupProvider {

    private Context context;

    private void subscribeCreateGroup(List<GroupMember> groupMembers, ObservableEmitter<IGroupListProvider.Group> emitter) throws Throwable {
        List<GroupMember> groupMemberList = new ArrayList<>();
        // A null or empty selection is replaced by the creator alone, so the request never goes
        // out without members.
        if (groupMembers == null || groupMembers.isEmpty()) {
            GroupMember groupMember = new GroupMember();
            groupMember.setUser_uid(UserInfoData.getUserId());
            groupMember.setNickname(UserInfoData.getUserName());
            groupMember.setNickname_ingroup(UserInfoData.getUserName());
            groupMember.setSelected(true);
            groupMemberList.add(groupMember);
        } else {
            groupMemberList.addAll(groupMembers);
        }
        //拼接请求数据
        RestHashMap restMap = RestHashMap.n()
                .p("owner_uid", UserInfoData.getUserId())
                .p("owner_nickname", UserInfoData.getUserName())
                .p("members", new Gson().toJson(groupMemberList));

        // The map is serialized again into the new-data field of the request envelope.
        DataFromClient data2Server = DataFromClient.n().setProcessorId(1016)
                .setJobDispatchId(24)
                .setActionId(7)
                .setNewData(new Gson().toJson(restMap));
        // This call blocks until the server answers, which is why createGroup subscribes on the io
        // scheduler.
        DataFromServer dataFromServer = HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(data2Server);
        //解析响应的数据
        if (dataFromServer != null && dataFromServer.isSuccess()) {
            GroupEntity ge = HttpRestHelper.parseCreateGroupFromServer(dataFromServer.getReturnValue().toString());
            //回写的新创建的群加入到本地群列表中
            Const.getIMClientManager().getGroupsProvider().putGroup(ge);
            //创建成功的系统消息
            GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(context,
                    (ArrayList<GroupMemberEntity>) GsonUtils.fromJson(GsonUtils.toJson(groupMemberList),
                    new TypeToken<List<GroupMemberEntity>>() {
                    }.getType()), ge.getG_id(), ge.getG_name());
            // Gson round trips convert the members into GroupMemberEntity for the system message
            // and the returned entity into Group, matching fields by name.
            emitter.onNext((IGroupListProvider.Group) GsonUtils.fromJson(GsonUtils.toJson(ge), new TypeToken<IGroupListProvider.Group>() {
            }.getType()));
        } else {
            // A failed or missing response still emits, but an empty Group, so subscribers must
            // check its fields to tell failure from success; exceptions thrown above reach them
            // through onError instead.
            emitter.onNext(new IGroupListProvider.Group());
        }
    }


    @Override
    public Observable<IGroupListProvider.Group> createGroup(List<GroupMember> groupMemberList) {
        return Observable.<IGroupListProvider.Group>create(emitter -> {
            subscribeCreateGroup(groupMemberList, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
