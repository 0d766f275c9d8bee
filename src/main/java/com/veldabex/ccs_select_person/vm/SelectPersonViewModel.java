/*
 * Turns backend org-tree and person lists into SelectableContact lists and returns them as
 * Observables. Each Observable does its network work on the IO scheduler and delivers results on
 * the main thread. loadAllUsers fetches the tenant's root orgs and then chains into loadDepartment
 * for the matching root. searchResults fetches the flat person list used for search. searchState
 * is a separate LiveData flag that the screen observes to know when search data has been
 * refreshed.
 */
package com.veldabex.ccs_select_person.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.veldabex.ccs_select_person.ui.activity.SelectUserActivity.SelectableContact;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.ApiManager;
import unnamed.PersonApiManager;

/**
 * 选人页的数据: 本租户组织下的第一层, 点开部门时的下一层, 以及搜索用的全部人员
 */
public class SelectPersonViewModel extends ViewModel {

    /**
     * Starts as false. refreshSearch only ever sets it to true, so observers see at most one
     * change coming from this class.
     */
    private final MutableLiveData<Boolean> searchState = new MutableLiveData<>(false);

    /**
     * 本租户根组织的直接下级 (部门与人员)
     */
    public Observable<List<SelectableContact>> loadAllUsers() {
        String tenantId = UserInfoData.getTenantId();
        return ApiManager.getInstance().getContactList(tenantId)
                .flatMap(roots -> {
                    // Only the first root whose tenantID equals the current tenant is expanded. If
                    // none matches, the stream completes without emitting, so subscribers get
                    // neither a list nor an error.
                    for (Object root : roots) {
                        SelectableContact contact = toContact(root);
                        if (tenantId.equals(contact.getTenantID())) {
                            return loadDepartment(contact.getId()).subscribeOn(Schedulers.io());
                        }
                    }
                    return Observable.<List<SelectableContact>>empty();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 部门的直接下级
     */
    public Observable<List<SelectableContact>> loadDepartment(String id) {
        return ApiManager.getInstance().getPersonTreeList(UserInfoData.getTenantId(), id, "tree_type_person")
                .map(this::toContacts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 租户的全部人员, 供搜索
     */
    public Observable<List<SelectableContact>> searchResults() {
        return PersonApiManager.getInstance().getPersons(UserInfoData.getTenantId(), UserInfoData.getUserId())
                .map(this::toContacts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 搜索数据是否已就绪
     */
    public LiveData<Boolean> getSearchState() {
        return searchState;
    }

    /**
     * 搜索数据已更新, 通知观察者重新筛选
     */
    public void refreshSearch() {
        searchState.setValue(true);
    }

    /**
     * The raw items are serialised to JSON and parsed back as SelectableContact, so only fields
     * whose JSON names match SelectableContact's fields are carried over.
     */
    private List<SelectableContact> toContacts(List<?> items) {
        return GsonUtils.fromJson(GsonUtils.toJson(items), new TypeToken<List<SelectableContact>>() {
        }.getType());
    }

    private SelectableContact toContact(Object item) {
        return GsonUtils.fromJson(GsonUtils.toJson(item), SelectableContact.class);
    }
}
