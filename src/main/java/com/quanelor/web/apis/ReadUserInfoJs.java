/*
 * Gives page JavaScript read access to the user id, phone number and tenant id held in
 * UserInfoData, plus a login status notice. WriteUserInfoJs extends it, so these getters are also
 * offered under the write permission.
 */
package com.quanelor.web.apis;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomObserver;

public class ReadUserInfoJs implements IJsApis {

    private static final String TAG = "ReadUserInfoJs";

    /**
     * 获取用户Id
     *
     * @return userId
     */
    @JavascriptInterface
    public String getUserId() {
        return UserInfoData.getUserId();
    }

    /**
     * 获取手机号
     *
     * @return 手机号
     */
    @JavascriptInterface
    public String getPhoneNumber() {
        return UserInfoData.getUserPhone();
    }

    /**
     * 获取用户租户Id
     *
     * @return tenantId
     */
    @JavascriptInterface
    public String getTenantId() {
        return UserInfoData.getTenantId();
    }

    /**
     * 监听登录状态变化
     */
    @JavascriptInterface
    public void observeLoginStatus() {
        // Each call adds a new subscription, and its first emitted status is passed to
        // Callback.observeLoginStatus before disposable() is called.
        UserInfoData.observeLoginStatus().subscribe(new CustomObserver<Boolean>() {
            @Override
            public void onNext(@NonNull Boolean aBoolean) {
                Callback.observeLoginStatus(aBoolean);
                disposable();
            }
        });
    }

    @Override
    public String getApiName() {
        return "userInfo";
    }

    @Override
    public String getPermissionName() {
        return "READ_USER_INFO";
    }
}
