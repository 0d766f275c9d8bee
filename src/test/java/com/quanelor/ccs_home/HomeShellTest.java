package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;

import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void homeOpensAfterLoginWithFourTabs() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        com.google.android.material.bottomnavigation.BottomNavigationView nav = home.findViewById(R.id.mainNavigationView);
        assertEquals(4, nav.getMenu().size());
    }
}
