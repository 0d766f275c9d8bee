/*
 * ARouter provider at "/privacyPolicy/logout" that hands logout to PrivacyPolicyManager; init
 * keeps no state and does not use its context.
 */
package com.quanelor.privacy.policy;

import android.content.Context;

import com.quanelor.cmc.provider.ILogoutProvider;

import unnamed.PrivacyPolicyManager;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/privacyPolicy/logout")
public class LogoutProvider implements ILogoutProvider {

    @Override
    public void logout() {
        PrivacyPolicyManager.logout();
    }

    @Override
    public void init(Context context) {

    }
}
