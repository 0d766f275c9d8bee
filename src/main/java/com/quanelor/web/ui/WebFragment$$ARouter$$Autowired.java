package com.quanelor.web.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;

import unnamed.AutowiredInjector;
import unnamed.RouterHub;

public class WebFragment$$ARouter$$Autowired implements AutowiredInjector {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = RouterHub.getInstance().getService(SerializationService.class);
    WebFragment substitute = (WebFragment)target;
    substitute.webId = substitute.getArguments().getString("id", substitute.webId);
    substitute.webUrl = substitute.getArguments().getString("url", substitute.webUrl);
    substitute.parentWebId = substitute.getArguments().getString("parentId", substitute.parentWebId);
  }
}
