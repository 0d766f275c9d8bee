package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanelor.AppLauncher;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.AboutActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.CommonWebActivity2;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.SendMailActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The legacy About (reached by its class: nothing in the app opens it): the version, the in-app
 * browser for the website (reload, copy the link, open it in a browser) and for the terms (a
 * "safe" page whose link stays in the app), and the mail to the makers.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAboutTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aboutOpensPagesInTheInAppBrowserAndWritesMail() throws Exception {
        // the legacy start (its splash makes the IM client, which points the IM pages at the server)
        LegacyScreens.startSplash(backend.url(), im);
        // Consumes the activity the splash starts, so later nextStarted calls see only intents
        // that come from About.
        ChatScreens.nextStarted();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0(1)", ((TextView) about.findViewById(R.id.main_about_versionView)).getText().toString());

        // the website: loaded in the app's browser
        about.findViewById(R.id.main_about_official_website).performClick();
        Intent pageIntent = ChatScreens.nextStarted();
        assertEquals(CommonWebActivity2.class.getName(), pageIntent.getComponent().getClassName());
        CommonWebActivity2 page = LegacyScreens.open(pageIntent);
        WebView web = page.findViewById(R.id.common_web_view2_webview);
        // The WebView shadow records the requested URL; no page is fetched.
        assertEquals("http://www.imsite.example", shadowOf(web).getLastLoadedUrl());
        assertEquals("官方网站", page.getCustomeTitleBar().getTitleView().getText().toString());

        // more: reload, copy the link, open it in the system browser
        moreMenu(page).findViewById(R.id.common_web_activity_more_choice_dialog_btn_reload).performClick();
        // One reload call exactly, and no second load is made.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        moreMenu(page).findViewById(R.id.common_web_activity_more_dialog_btn_pick_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.imsite.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", AppLauncher.latestToast());
        moreMenu(page).findViewById(R.id.common_web_activity_more_dialog_btn_pick_openwith).performClick();
        Intent browser = ChatScreens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.imsite.example", browser.getDataString());

        // the terms are served by the IM server and stay in the app: no copy, no browser
        about.findViewById(R.id.main_about_terms_conditions).performClick();
        CommonWebActivity2 terms = LegacyScreens.open(ChatScreens.nextStarted());
        WebView termsWeb = terms.findViewById(R.id.common_web_view2_webview);
        // The terms URL is built from the IM server's HTTP root, which only exists once the splash
        // has created the IM client.
        assertEquals(im.httpRootUrl() + "clause/agreement.html", shadowOf(termsWeb).getLastLoadedUrl());
        moreMenu(terms).findViewById(R.id.common_web_activity_more_dialog_btn_pick_openwith).performClick();
        assertEquals("此页面不可在浏览器中打开", LegacyScreens.message(LegacyScreens.latestDialog()));
        // After the refusal, nothing is queued to start.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // mail: an empty letter is refused, a written one goes to the mail app
        about.findViewById(R.id.main_about_mail).performClick();
        SendMailActivity mail = LegacyScreens.open(ChatScreens.nextStarted());
        mail.findViewById(R.id.main_more_send_mail_sendBtn).performClick();
        // With the content empty, the send button starts nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ((EditText) mail.findViewById(R.id.main_more_send_mail_content)).setText("你们好");
        mail.findViewById(R.id.main_more_send_mail_sendBtn).performClick();
        // Once text is written, the same button starts a sendto intent to a fixed mailto address,
        // with the text as EXTRA_TEXT.
        Intent letter = ChatScreens.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, letter.getAction());
        assertEquals("mailto:contact@mail.example", letter.getDataString());
        assertEquals("你们好", letter.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the page's "more" menu (the title bar's right button). */
    private static android.view.View moreMenu(CommonWebActivity2 page) {
        // The menu is a PopupWindow rather than part of the activity's views, so it is found
        // through the application shadow's latest popup.
        page.getCustomeTitleBar().getRightGeneralButton().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView();
    }
}
