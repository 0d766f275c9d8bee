/*
 * Runs the two network requests of the login screen and hands their results to the UI as LiveData.
 * Each method gets an RxJava request from ServiceHolder, runs it on the io scheduler and observes
 * it on the Android main thread. It posts what arrives into a new MutableLiveData, which it
 * returns at once, before any response comes. fetchTenants passes the tenant list through
 * unchanged, while login decodes the raw body into a UserBean or null.
 */
package com.quanelor.ccs_login.activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.quanelor.ccs_login.bean.TenantsBean;
import com.quanelor.ccs_login.bean.UserBean;

import java.util.List;

import okhttp3.ResponseBody;

import unnamed.ResponseDecoder;
import unnamed.ServiceHolder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public class LoginViewModel extends ViewModel {
    public LiveData<List<TenantsBean>> fetchTenants(String userName) {
        // A new holder is made on every call, so callers must observe the instance returned here.
        // It has no value until onNext runs, and it never gets one if the request fails.
        MutableLiveData<List<TenantsBean>> tenantsBeanList = new MutableLiveData<>();

        ServiceHolder.getInstance()
                .requestTenants(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TenantsBean>>() {
                    @Override
                    public void onNext(List<TenantsBean> value) {
                        tenantsBeanList.postValue(value);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Nothing is posted on failure, so an observer of the returned LiveData
                        // never fires and this short toast is the only sign of the error.
                        ToastUtils.showShort("出现点问题:" + throwable.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable handle) {
                    }
                });

        return tenantsBeanList;
    }

    public LiveData<UserBean> login(String tenantCode, String userCode, String passWd) {
        MutableLiveData<UserBean> result = new MutableLiveData<>();
        ServiceHolder.getInstance()
                .requestLogin(tenantCode, userCode, passWd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody value) {
                        // Any exception while reading, decoding or parsing ends in the catch and
                        // posts null. A missing ns2:message key leaves responseObject null, so the
                        // next line throws and lands there too. The observer therefore gets null
                        // both for a refused login and for an unreadable body.
                        try {
                            // decode the response body and read the "ns2:message" object from it
                            String json = ResponseDecoder.decode(value.string()).toString();
                            JSONObject responseObject = (JSONObject) JSON.parseObject(json).get("ns2:message");
                            // The literal comes first, so a missing status gives false instead of
                            // throwing. Example:
                            // {"ns2:message":{"status":"success","msg":"{...}"}} takes this
                            // branch, and msg, itself a JSON string (a non-String msg fails the
                            // cast), is parsed a second time into UserBean.
                            if ("success".equals((String) responseObject.get("status"))) {
                                UserBean bean = JSON.parseObject((String) responseObject.get("msg"), UserBean.class);
                                result.postValue(bean);
                            } else {
                                result.postValue(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result.postValue(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort("出现点问题:" + throwable.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable handle) {
                    }
                });
        return result;
    }
}
