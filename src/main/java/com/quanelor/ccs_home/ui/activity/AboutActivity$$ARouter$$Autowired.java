package com.quanelor.ccs_home.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.quanelor.cmc.provider.ICheckVersionProvider;

import unnamed.Injector;
import unnamed.RouterHub;

/**
 * Injector for AboutActivity. It fills checkVersionProvider from the same "/version/checkVersion"
 * route that checkVersion() uses.
 */
public class AboutActivity$$ARouter$$Autowired implements Injector {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = RouterHub.getInstance().getService(SerializationService.class);
    AboutActivity substitute = (AboutActivity)target;
    substitute.checkVersionProvider = (ICheckVersionProvider) RouterHub.getInstance().build("/version/checkVersion").navigation();
  }
}
