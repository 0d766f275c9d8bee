package com.quanelor.web.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;

import unnamed.AutowiredInjector;
import unnamed.RouterHub;

public class WebActivity$$ARouter$$Autowired implements AutowiredInjector {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = RouterHub.getInstance().getService(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.webId = substitute.getIntent().getExtras() == null ? substitute.webId : substitute.getIntent().getExtras().getString("id", substitute.webId);
  }
}
