package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.LoginActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.PortalActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl.LoginInfoToSave;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupsActivity;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy start without a saved account: splash, login form, update prompt, portal, logout. */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginTest {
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
    public void loginFormLogsInToThePortalAndBackLogsOut() throws Exception {
        LegacyScreens.startSplash(backend.url(), im);
        Intent next = ChatScreens.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = LegacyScreens.open(next);
        EditText name = login.findViewById(R.id.login_form_uidEdit);

        // a name of blanks is no name
        LegacyScreens.submitLogin(login, "   ", "dave123");
        assertEquals("请输入帐号", String.valueOf(name.getError()));

        // a wrong password: the server's answer is told in a dialog, the form stays
        LegacyScreens.submitLogin(login, "dave@im.example", "wrong1");
        AlertDialog[] error = new AlertDialog[1];
        ChatScreens.waitFor(() -> (error[0] = LegacyScreens.latestDialog()) != null && error[0].isShowing());
        assertEquals("登录失败", LegacyScreens.title(error[0]));
        assertEquals("用户名或密码错误", LegacyScreens.message(error[0]));
        LegacyScreens.press(error[0], DialogInterface.BUTTON_POSITIVE);
        assertFalse(login.isFinishing());
        assertFalse(im.isOnline("400001"));

        // the mail is trimmed and lower-cased; the server has a newer APK, the user puts it off
        LegacyScreens.submitLogin(login, " Dave@IM.example ", "dave123");
        LegacyScreens.putOffUpdate();
        Intent portalIntent = ChatScreens.nextStarted();
        assertEquals(PortalActivity.class.getName(), portalIntent.getComponent().getClassName());
        ChatScreens.waitFor(() -> im.isOnline("400001"));
        assertTrue(login.isFinishing());
        LoginInfoToSave saved = PreferencesToolkits.getDefaultLoginName(login);
        assertEquals("dave@im.example", saved.getLoginName());
        assertEquals("dave123", saved.getLoginPsw());

        // the portal's tabs: the conversation list and the groups
        PortalActivity portal = LegacyScreens.open(portalIntent);
        assertEquals(AlarmsActivity.class.getName(), LegacyScreens.tab(portal, "消息").getComponent().getClassName());
        assertEquals(GroupsActivity.class.getName(), LegacyScreens.tab(portal, "群聊").getComponent().getClassName());
        LegacyScreens.open(LegacyScreens.tab(portal, "消息"));
        LegacyScreens.open(LegacyScreens.tab(portal, "群聊"));

        // back asks first, then logs out of the IM server
        portal.onBackPressed();
        AlertDialog confirm = LegacyScreens.latestDialog();
        assertEquals("确定要退出吗？", LegacyScreens.message(confirm));
        LegacyScreens.press(confirm, DialogInterface.BUTTON_POSITIVE);
        ChatScreens.waitFor(() -> !im.isOnline("400001"));
        ChatScreens.waitFor(portal::isFinishing);
    }
}
