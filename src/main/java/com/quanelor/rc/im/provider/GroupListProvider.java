/*
 * Exposes the IM client's group list as LiveData for callers routed via "/chat/groupList". init
 * must create the static LiveData and list first; getGroups waits for the client to be ready,
 * fetches the local group list, routes it through an AspectJ join point to getDataFromServerBody,
 * converts the entities to Group objects and posts them, and observes the list for later changes.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eva.framework.dto.DataFromServer;
import com.google.gson.reflect.TypeToken;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.eva.android.ArrayListObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AspectExecutor;
import com.blankj.utilcode.util.GsonUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Route(path = "/chat/groupList")
public class GroupListProvider implements IGroupListProvider {

    private static MutableLiveData<List<Group>> groupLiveData;
    private static List<Group> groupList;
    private List<GroupEntity> groups;
    private Context context;


    private void onGroupsChanged(Observable o, Object arg) {
        updateData(groups);
    }

    private void onClientReady(Boolean ready) {
        if (null != ready && ready) {
            //获取群列表,监听改变
            ArrayListObservable<GroupEntity> memberList = Const.getIMClientManager().getGroupsProvider().getGroupsListData(context, false);
            // Runs before the list is read and observed, so whatever the aspect does happens
            // before the first post.
            getDataFromServer(memberList);
            groups = memberList.getDataList();
            //更新数据
            updateData(groups);
            memberList.addObserver((o, arg) -> onGroupsChanged(o, arg));
        }
    }

    private static JoinPoint.StaticPart getDataFromServerJoinPoint;

    static {
        // Static initialization builds the join point once, before getDataFromServer can use it.
        initJoinPoints();
    }

    //切面织入所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("GroupListProvider.java", GroupListProvider.class);
        // A method-execution static part whose signature gives modifiers "2" (private), the
        // declaring type, the parameter type and name, no exceptions and a void return, matching
        // getDataFromServer.
        getDataFromServerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getDataFromServer",
                        "com.quanelor.rc.im.provider.GroupListProvider",
                        "com.quanelor.rc.im.eva.android.ArrayListObservable",
                        "groupsListData",
                        "",
                        "void"),
                67);
    }

    //经由切面执行getDataFromServerBody
    private void getDataFromServer(ArrayListObservable<GroupEntity> groupsListData) {
        try {
            JoinPoint joinPoint = Factory.makeJP(getDataFromServerJoinPoint, this, this, groupsListData);
            AspectExecutor aspectExecutor = AspectExecutor.getInstance();
            // The closure reads this array by position, so the order provider, list, join point
            // must match GetDataFromServerClosure.run.
            Object[] state = new Object[]{this, groupsListData, joinPoint};
            GetDataFromServerClosure getDataFromServerClosure = new GetDataFromServerClosure(state);
            aspectExecutor.execute(getDataFromServerClosure.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything thrown by the aspect, checked or not, is rethrown unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Wraps the group list as the return value of a DataFromServer marked successful.
     */
    public static final void getDataFromServerBody(GroupListProvider provider, ArrayListObservable groupsListData, JoinPoint joinPoint) {
        DataFromServer dataFromServer = new DataFromServer();
        dataFromServer.setSuccess(true);
        dataFromServer.setReturnValue(groupsListData);
    }

    private void updateData(List<GroupEntity> groups) {
        //更新groups
        groupList.clear();
        // A Gson round trip converts each GroupEntity into a Group by field name; unlike the alarm
        // list, no duplicates are removed.
        List<Group> groupListClone = (ArrayList<Group>) GsonUtils.fromJson(GsonUtils.toJson(groups), new TypeToken<List<Group>>() {
        }.getType());
        groupList.addAll(groupListClone);
        //更新数据
        groupLiveData.postValue(groupList);
    }

    @Override
    public LiveData<List<Group>> getGroups() {
        Const.init(ready -> onClientReady(ready));
        return groupLiveData;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        if (groupLiveData == null) {
            groupLiveData = new MutableLiveData<>();
        }
        if (null == groupList) {
            groupList = new CopyOnWriteArrayList<>();
        }
    }

    //不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape without a throws clause, since T is
        // inferred as RuntimeException at the call site; the RuntimeException return type lets
        // callers write throw rethrow(...) so the compiler treats the path as ending.
        throw (T) thrown;
    }
}
