/*
 * Builds the login screen with no backend, finds the first clickable span in the privacy text and
 * clicks it. The started Intent is then opened as a WebActivity. The test waits until content has
 * been loaded as data rather than from a URL and checks the page's heading.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.web.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {

    /** The login screen's 《隐私政策》 link opens the asset page as data in /web/webActivity. */
    @Test
    public void privacyLinkShowsTheAssetPage() throws Exception {
        // No backend URL is passed because the privacy page comes from the app's assets and needs
        // no server.
        Intent launch = AppLauncher.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        TextView text = login.findViewById(R.id.activity_login_privacy_policy_text);
        // Spans are taken over the whole text, and links[0] is taken to be the privacy link, the
        // first clickable span.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);

        Intent next = WebPages.nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = WebPages.open(next);
        // The content is loaded after setup returns, so the test polls until the shadow records a
        // loadData call.
        AppLauncher.waitFor(() -> WebPages.shadow(web).getLastLoadData() != null);

        assertTrue(WebPages.shadow(web).getLastLoadData().data.contains("<h3>隐私政策</h3>"));
        // A null last URL shows the page was given as data and no URL was ever loaded.
        assertNull(WebPages.shadow(web).getLastLoadedUrl());
        assertNotNull(WebPages.shadow(web).getWebChromeClient());
    }
}
