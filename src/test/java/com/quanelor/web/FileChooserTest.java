/*
 * Opens an empty WebActivity and calls its WebChromeClient's onShowFileChooser directly, the way a
 * WebView would for an image file input. The FileChooserParams object supplies an
 * ACTION_GET_CONTENT intent for images. The test checks that the activity starts that intent for a
 * result and answers it with one content Uri. That Uri must arrive, as the only element, in the
 * callback given to the chooser.
 */
package com.quanelor.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.web.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    /** A page's file input opens the chooser; the picked file's Uri goes back to the page. */
    @Test
    public void fileInputOpensTheChooserAndThePickReachesThePage() throws Exception {
        AppLauncher.start();
        ARouter.getInstance().build("/web/webActivity").navigation();
        WebActivity web = WebPages.open(WebPages.nextStarted());
        // The lambda cannot assign a local, so a one-slot array holds whatever the callback
        // receives.
        Uri[][] picked = new Uri[1][];
        // createIntent() returns this intent, so the activity started for a result can be matched
        // against its action.
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

        // what the WebView does for <input type=file accept="image/*">
        boolean handled = WebPages.shadow(web).getWebChromeClient().onShowFileChooser(WebPages.webView(web),
                uris -> picked[0] = uris, new WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return MODE_OPEN;
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return new String[]{"image/*"};
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return null;
                    }

                    @Override
                    public String getFilenameHint() {
                        return null;
                    }

                    @Override
                    public Intent createIntent() {
                        return chooser;
                    }
                });

        assertEquals(true, handled);
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The result carries the picked image as its data Uri, which is what gets passed on to the
        // callback.
        shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }
}
