/*
 * Declares an ARouter provider for privacy policy consent: callers check whether consent is given,
 * show the policy, and report the user's confirmation or cancellation.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IPrivacyPolicyAuthorizeProvider extends IProvider {

    /**
     * 是否已经得到了隐私政策的用户授权
     */
    boolean isAuthorized();

    /**
     * 展示隐私政策
     */
    void showPrivacyPolicy();

    /**
     * 当用户确认授权了
     */
    void confirmAuthorization();

    /**
     * 当用户取消授权
     */
    void cancelAuthorization();

    @Override
    void init(Context context);
}
