/*
 * Copies the fragment arguments id, url and parentId into webId, webUrl and parentWebId, each
 * keeping its current value when the key is absent. It reads getArguments() directly, so the
 * fragment must have arguments when this runs.
 */
package com.quanelor.web.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;


public class WebFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebFragment substitute = (WebFragment)target;
    substitute.webId = substitute.getArguments().getString("id", substitute.webId);
    substitute.webUrl = substitute.getArguments().getString("url", substitute.webUrl);
    substitute.parentWebId = substitute.getArguments().getString("parentId", substitute.parentWebId);
  }
}
