/*
 * Adds setters that write login status, user name, user id and tenant id into UserInfoData, on top
 * of the inherited readers. It keeps the API name userInfo and only changes the permission string,
 * so it offers the same API name with more methods under a wider permission.
 */
package com.quanelor.web.apis;

import android.webkit.JavascriptInterface;

import com.quanelor.cs.base.data.data.UserInfoData;

public class WriteUserInfoJs extends ReadUserInfoJs {

    /**
     * 设置登录状态
     */
    @JavascriptInterface
    public void setLoginStatus(boolean status) {
        UserInfoData.setLoginStatus(status);
    }

    /**
     * 设置用户名
     *
     * @param name 用户名
     */
    @JavascriptInterface
    public void setUserName(String name) {
        UserInfoData.setUserName(name);
    }


    /**
     * 设置userId
     *
     * @param userId userid
     */
    @JavascriptInterface
    public void setUserId(String userId) {
        UserInfoData.setUserId(userId);
    }

    /**
     * 设置租户信息
     *
     * @param tenantId 租户信息
     */
    @JavascriptInterface
    public void setTenantId(String tenantId) {
        UserInfoData.setTenantId(tenantId);
    }

    @Override
    public String getPermissionName() {
        return "WRITE_USER_INFO";
    }
}
