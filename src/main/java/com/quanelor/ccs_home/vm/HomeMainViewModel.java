package com.quanelor.ccs_home.vm;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quanelor.ccs_home.bean.ContactListBean;
import com.quanelor.cs.base.data.data.UserInfoData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiManager;
import unnamed.Observable2;
import unnamed.Emitter2;
import unnamed.SchedulerHelper;
import unnamed.Logger2;
import unnamed.MainSchedulers;
import unnamed.Consumer2;

public class HomeMainViewModel extends ViewModel {

    // eventName -> badge count
    public Map<String, MutableLiveData<Integer>> badgeCounts = new HashMap<>();


    public Observable2<List<ContactListBean>> getRootPersonTree() {
        return getPersonTree(null);
    }

    public Observable2<List<ContactListBean>> getPersonTree(String personId) {
        if(TextUtils.isEmpty(personId)) {
            return Observable2.create(this::emitDefaultTenantPersons);
        } else {
            return queryPersonTree(personId);
        }
    }

    public final Observable2<List<ContactListBean>> queryPersonTree(String personId) {
        return ApiManager.getInstance().
                getPersonTreeList(UserInfoData.getTenantId(), personId, "tree_type_person")
                .subscribeOn(SchedulerHelper.ioScheduler())
                .observeOn(MainSchedulers.mainThread());
    }

    private void emitDefaultTenantPersons(Emitter2<List<ContactListBean>> emitter) throws Throwable {
        Observable2<String> tenantId = getDefaultTenantId();
        tenantId.subscribe(nodeId -> emitPersons(emitter, nodeId), new Consumer2<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Logger2.error("HomeMainViewModel", throwable.toString());
            }
        });
    }

    private void emitPersons(Emitter2<List<ContactListBean>> emitter, String id) throws Throwable {
        Observable2<List<ContactListBean>> personTree = queryPersonTree(id);
        personTree.subscribe(emitter::onNext);
    }

    public final Observable2<String> getDefaultTenantId() {
        String tenantId = UserInfoData.getTenantId();
        Observable2<List<ContactListBean>> contactList = ApiManager.getInstance().getContactList(tenantId);
        return contactList
                .subscribeOn(SchedulerHelper.ioScheduler())
                .observeOn(MainSchedulers.mainThread())
                .map(contactListBeans -> {
                    for(ContactListBean contactListBean : contactListBeans) {
                        if (contactListBean.getTenantID().equals(UserInfoData.getTenantId())){
                            return contactListBean.getId();
                        }
                    }
                    return "";
                });
    }

    public LiveData<Integer> getBadgeCount(String eventName) {
        MutableLiveData<Integer> badgeCount = badgeCounts.get(eventName);
        if (badgeCount == null) {
            badgeCount = new MutableLiveData<>();
            badgeCounts.put(eventName, badgeCount);
        }
        return badgeCount;
    }

    public void setBadgeCount(String eventName, int count) {
        MutableLiveData<Integer> badgeCount = badgeCounts.get(eventName);
        if(badgeCount == null) {
            badgeCount = new MutableLiveData<>();
            badgeCounts.put(eventName, badgeCount);
        }
        badgeCount.postValue(count);
    }
}
