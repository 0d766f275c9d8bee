/*
 * Loads the current user's people list for a contact search screen and exposes it, together with a
 * loading flag, as LiveData. loadPeople starts a request keyed by the stored tenant and user ids
 * on the io scheduler, receives it on the main thread, and pushes each emitted list into people.
 */
package com.quanelor.ccs_home.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quanelor.ccs_home.bean.PersonInfoBean;
import com.quanelor.cs.base.data.data.UserInfoData;

import java.util.List;

import unnamed.PersonApiManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public class ContactSeekViewModel  extends ViewModel {
    public MutableLiveData<List<PersonInfoBean>> people = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * Returns the same people LiveData right away; the list arrives later, when the request emits,
     * and every call starts a new request.
     */
    public LiveData<List<PersonInfoBean>> loadPeople() {
        PersonApiManager.getInstance().getPersons(UserInfoData.getTenantId(), UserInfoData.getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<PersonInfoBean>>() {
            @Override
            public void onNext(List<PersonInfoBean> personInfoBeans) {
                people.postValue(personInfoBeans);
            }
            @Override
            public void onError(Throwable e){

            }
            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {
            }
        });
        return people;
    }


    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public void showLoading(){

        // postValue lets this be called off the main thread; in this class only true is ever
        // posted to loading.
        loading.postValue(true);
    }
}
