/*
 * Fills `SelectProviderActivity`'s `ticket` and `type` from the intent extras of the same names. A
 * field keeps its current value when there are no extras or the key is absent.
 * `ARouterHelper.inject` in that activity's `onCreate` leads here.
 */
package com.veldabex.ccs_select_person.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;


public class SelectProviderActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SelectProviderActivity substitute = (SelectProviderActivity)target;
        // `getExtras` is checked first because reading from null extras would throw.
        substitute.ticket = substitute.getIntent().getExtras() == null ? substitute.ticket : substitute.getIntent().getExtras().getString("ticket", substitute.ticket);
        substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
    }
}
