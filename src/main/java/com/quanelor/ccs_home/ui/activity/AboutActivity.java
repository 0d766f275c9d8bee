/*
 * Shows the About screen: initView sends clicks from the back button and three rows into onClick.
 * Depending on the row, onClick opens the web screen with either an asset page or a contact URL,
 * starts an update check through the version provider, or closes the activity.
 */
package com.quanelor.ccs_home.ui.activity;

import android.view.View;

import com.quanelor.ccs_home.R;
import com.quanelor.cmc.provider.ICheckVersionProvider;
import com.quanelor.cs.base.base.BaseActivity;
import com.quanelor.cs.base.route.ARouterHelper;

import unnamed.AssetUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public so the injector can assign it; checkVersion looks up its own provider rather than
     * reading this field.
     */
    public ICheckVersionProvider checkVersionProvider;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        findViewById(R.id.about_back).setOnClickListener(this);
        findViewById(R.id.about_orgClick).setOnClickListener(this);
        findViewById(R.id.about_contactClick).setOnClickListener(this);
        findViewById(R.id.about_check_for_updatesClick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == R.id.about_orgClick) {
           // The company page is read from an asset and sent as raw text under "data", whereas the
           // contact row sends a URL under "url".
           ARouterHelper.getInstance().build("/web/webActivity").withString("data", AssetUtils.readText("company.html")).navigation();
       } else if (id == R.id.about_contactClick) {
           ARouterHelper.getInstance().build("/web/webActivity")
                   .withString("url","http://www.vendor.example/contact.html").navigation();
       } else if (id == R.id.about_check_for_updatesClick) {
           checkVersion();
       } else if (id == R.id.about_back) {
           finish();
       }
    }

    public final void checkVersion(){
        ICheckVersionProvider checkVersionProvider = (ICheckVersionProvider) ARouterHelper.getInstance().build("/version/checkVersion").navigation();
        if (checkVersionProvider != null){
            checkVersionProvider.upVersionProvider(this, true);
        }
    }
}
