/*
 * Fills the dependencies of an AboutActivity: inject casts the given target, fetches a
 * SerializationService into its own field, then assigns the provider found at the route to the
 * activity's public field, so the target must be an AboutActivity.
 */
package com.quanelor.ccs_home.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.quanelor.cmc.provider.ICheckVersionProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;


/**
 * ISyringe for AboutActivity. It fills checkVersionProvider from the same "/version/checkVersion"
 * route that checkVersion() uses.
 */
public class AboutActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AboutActivity substitute = (AboutActivity)target;
    substitute.checkVersionProvider = (ICheckVersionProvider) ARouter.getInstance().build("/version/checkVersion").navigation();
  }
}
