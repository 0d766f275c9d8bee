package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.AppStart;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.PortalActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl.LoginInfoToSave;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy start with the account a former login saved: the splash logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAutoLoginTest {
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
    public void savedAccountLogsInAfterTheUpdateCheckWithoutTheForm() throws Exception {
        PreferencesToolkits.saveDefaultLoginName(RuntimeEnvironment.getApplication(), new LoginInfoToSave("400001", "dave123"));

        AppStart splash = LegacyScreens.startSplash(backend.url(), im);
        LegacyScreens.putOffUpdate();
        Intent next = ChatScreens.nextStarted();
        assertEquals(PortalActivity.class.getName(), next.getComponent().getClassName());
        ChatScreens.waitFor(() -> im.isOnline("400001"));
        assertEquals("400001", UserInfoData.getUserId());
        assertTrue(splash.isFinishing());
    }
}
