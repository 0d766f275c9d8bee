/*
 * Resolves the /service/updateToken provider and subscribes a test observer to updateFinished().
 * Nothing may be emitted, completed or failed, and only what happens during subscription is
 * checked, since no time is allowed to pass.
 */
package com.quanelor.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.cs.base.base.binders.UpdateTokenProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The token-update route answers with a stream that reports nothing: no update is ever run. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTokenServiceTest {

    @Test
    public void updateFinishedStaysSilent() throws Exception {
        AppLauncher.start();
        UpdateTokenProvider provider = (UpdateTokenProvider) ARouter.getInstance().build("/service/updateToken").navigation();

        provider.updateFinished().test().assertNoValues().assertNotComplete().assertNoErrors();
    }
}
