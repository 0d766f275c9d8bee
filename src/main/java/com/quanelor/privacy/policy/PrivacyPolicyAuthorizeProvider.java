/*
 * ARouter provider at "/privacyPolicy/authorize" that reads and sets the authorized flag through
 * PrivacyPolicyManager. It shows the policy by sending the content of the asset
 * privacy_policy.html, as the "data" string, to the "/web/webActivity" route.
 */
package com.quanelor.privacy.policy;

import android.content.Context;

import com.quanelor.cmc.provider.IPrivacyPolicyAuthorizeProvider;
import com.quanelor.cs.base.route.ARouterHelper;

import unnamed.PrivacyPolicyManager;
import unnamed.AssetUtils;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/privacyPolicy/authorize")
public class PrivacyPolicyAuthorizeProvider implements IPrivacyPolicyAuthorizeProvider {
    private static final String TAG = "PrivacyPolicyAuthorizeProvider";
    private Context context;

    @Override
    public boolean isAuthorized() {
        return PrivacyPolicyManager.isAuthorized();
    }

    @Override
    public void confirmAuthorization() {
        PrivacyPolicyManager.setAuthorized(true);
    }

    @Override
    public void cancelAuthorization() {
        PrivacyPolicyManager.setAuthorized(false);
    }

    @Override
    public void showPrivacyPolicy() {
        // The HTML text itself, not a path, is read on each call and travels in the extra.
        ARouterHelper.getInstance().build("/web/webActivity")
                .withString("data", AssetUtils.readAsset("privacy_policy.html"))
                .navigation();
    }

    @Override
    public void init(Context context) {
        this.context= context;
    }
}
