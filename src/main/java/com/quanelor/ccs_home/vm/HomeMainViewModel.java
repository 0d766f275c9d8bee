/*
 * Supplies person trees and per-event badge counts to a home screen. A tree with a given id is
 * fetched directly. With no id it is fetched in two stages: the contact list is searched for the
 * stored tenant's entry, then that entry's id is queried and the results are relayed through an
 * Observable.create emitter. Badge counts sit in a map of LiveData that the getter or the setter
 * creates on first use.
 */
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
import unnamed.Logger2;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class HomeMainViewModel extends ViewModel {

    // eventName -> badge count
    public Map<String, MutableLiveData<Integer>> badgeCounts = new HashMap<>();


    public Observable<List<ContactListBean>> getRootPersonTree() {
        return getPersonTree(null);
    }

    /**
     * Both null and "" count as empty, so either one triggers the default-tenant lookup; in that
     * case nothing runs until the returned Observable is subscribed.
     */
    public Observable<List<ContactListBean>> getPersonTree(String personId) {
        if(TextUtils.isEmpty(personId)) {
            return Observable.create(this::emitDefaultTenantPersons);
        } else {
            return queryPersonTree(personId);
        }
    }

    /**
     * The tree type is fixed to "tree_type_person", and the tenant id is read from UserInfoData at
     * call time.
     */
    public final Observable<List<ContactListBean>> queryPersonTree(String personId) {
        return ApiManager.getInstance().
                getPersonTreeList(UserInfoData.getTenantId(), personId, "tree_type_person")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void emitDefaultTenantPersons(ObservableEmitter<List<ContactListBean>> emitter) throws Throwable {
        Observable<String> tenantId = getDefaultTenantId();
        // Errors in the tenant lookup are only logged here and are not passed to emitter.
        tenantId.subscribe(nodeId -> emitPersons(emitter, nodeId), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Logger2.error("HomeMainViewModel", throwable.toString());
            }
        });
    }

    private void emitPersons(ObservableEmitter<List<ContactListBean>> emitter, String id) throws Throwable {
        Observable<List<ContactListBean>> personTree = queryPersonTree(id);
        // Relays each list, the error and the completion of the tree query to the outer emitter;
        // tryOnError does not throw when the emitter is already disposed.
        personTree.subscribe(emitter::onNext, emitter::tryOnError, emitter::onComplete);
    }

    public final Observable<String> getDefaultTenantId() {
        String tenantId = UserInfoData.getTenantId();
        Observable<List<ContactListBean>> contactList = ApiManager.getInstance().getContactList(tenantId);
        return contactList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
        // Storing the new LiveData means a later setBadgeCount for the same name posts into the
        // object that is already being observed.
        if (badgeCount == null) {
            badgeCount = new MutableLiveData<>();
            badgeCounts.put(eventName, badgeCount);
        }
        return badgeCount;
    }

    public void setBadgeCount(String eventName, int count) {
        MutableLiveData<Integer> badgeCount = badgeCounts.get(eventName);
        // Example: setBadgeCount("x", 3) before any getBadgeCount("x") creates the entry, and the
        // later getter returns that LiveData holding 3 once the post has run.
        if(badgeCount == null) {
            badgeCount = new MutableLiveData<>();
            badgeCounts.put(eventName, badgeCount);
        }
        badgeCount.postValue(count);
    }
}
