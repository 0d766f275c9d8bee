/*
 * Lets page JavaScript read the current user id and tenant id from UserInfoData under the API name
 * userInfo, behind its own permission string. Unlike ReadUserInfoJs, it offers no phone number.
 */
package com.quanelor.web.apis;

import android.webkit.JavascriptInterface;

import com.quanelor.cs.base.data.data.UserInfoData;

public class ReadUserInfoEncryptionJs implements IJsApis {

    private static final String TAG = "ReadUserInfoEncryptionJs";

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
     * 获取用户租户Id
     *
     * @return tenantId
     */
    @JavascriptInterface
    public String getTenantId() {

        return UserInfoData.getTenantId();
    }

    @Override
    public String getApiName() {
        return "userInfo";
    }

    @Override
    public String getPermissionName() {
        return "READ_USER_INFO_ENCRYPTION";
    }
}
