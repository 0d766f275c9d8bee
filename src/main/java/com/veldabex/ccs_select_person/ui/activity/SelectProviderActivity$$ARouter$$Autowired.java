package com.veldabex.ccs_select_person.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;

import unnamed.y4;
import unnamed.z4;

public class SelectProviderActivity$$ARouter$$Autowired implements y4 {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = z4.d().g(SerializationService.class);
        SelectProviderActivity substitute = (SelectProviderActivity)target;
        // Missing extras or a missing key leave ticket and type at their current values, which are
        // null on a fresh activity.
        substitute.ticket = substitute.getIntent().getExtras() == null ? substitute.ticket : substitute.getIntent().getExtras().getString("ticket", substitute.ticket);
        substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
    }
}
