/*
 * Fills WebActivity.webId from the launching intent's extra under the key id. The field keeps its
 * current value when the intent has no extras or no such key.
 */
package com.quanelor.web.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;


public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.webId = substitute.getIntent().getExtras() == null ? substitute.webId : substitute.getIntent().getExtras().getString("id", substitute.webId);
  }
}
