package com.quanelor.privacy.policy;

import android.content.Context;

import com.quanelor.cmc.provider.ILogoutProvider;

import unnamed.Route;
import unnamed.PrivacyPolicyManager;

@Route(path = "/privacyPolicy/logout")
public class LogoutProvider implements ILogoutProvider {

    /**
     * All logout state lives in PrivacyPolicyManager; init keeps nothing, so logout works without
     * it.
     */
    @Override
    public void logout() {
        PrivacyPolicyManager.logout();
    }

    @Override
    public void init(Context context) {

    }
}
