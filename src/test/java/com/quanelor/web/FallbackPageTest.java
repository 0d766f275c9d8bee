/*
 * Opens /web/webActivity with no id, url or data. The test waits until the web view has been given
 * inline HTML, which must contain the fallback text.
 */
package com.quanelor.web;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.web.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FallbackPageTest {

    /** /web/webActivity opened with no id, url or data shows the asset fallback page. */
    @Test
    public void nothingToOpenShowsTheFallbackPage() throws Exception {
        AppLauncher.start();
        ARouter.getInstance().build("/web/webActivity").navigation();
        Intent next = WebPages.nextStarted();
        WebActivity web = WebPages.open(next);
        // The page content is set asynchronously, so the test polls until loadData has been
        // called.
        AppLauncher.waitFor(() -> WebPages.shadow(web).getLastLoadData() != null);

        assertTrue(WebPages.shadow(web).getLastLoadData().data.contains("没有要打开的页面"));
    }
}
