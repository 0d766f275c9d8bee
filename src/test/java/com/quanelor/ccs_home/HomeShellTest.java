/*
 * Checks the home shell after a login made through the app: the bottom navigation holds four
 * entries and drives the view pager, one page per entry. A backend server is started before each
 * test and stopped after it, and its data object is edited before login so home sees a chosen app
 * version. The test then walks the pages in menu order (messages, work, apps, mine), checking that
 * each tap moves the pager and that the page shows its expected content.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.adapter.HomeFragmentPagerAdapter;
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
        // Set before login, because home reads the version during its start; reporting the
        // installed version as the newest keeps an update prompt from covering home.
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        BottomNavigationView nav = home.findViewById(R.id.mainNavigationView);
        ViewPager pager = home.findViewById(R.id.mainViewPager);
        assertEquals(4, nav.getMenu().size());
        assertEquals(0, pager.getCurrentItem());

        // Messages: the conversation tabs of the saved groups; the list comes from the chat
        // module (/chat/alarm), so the tab has no failure to report
        TabLayout tabs = home.findViewById(R.id.main_alarms_tab_layout);
        // Four conversation tabs; the first tab's title is read from the TextView inside its
        // custom view, not from the tab's own text.
        assertEquals(4, tabs.getTabCount());
        assertEquals("全部", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.view_main_tab_custom_view_title)).getText().toString());
        assertNull(AppLauncher.latestToast());

        // Pages follow the menu order: work is page 1, apps page 2 and mine page 3. Each tap must
        // move the pager and check the matching menu item.
        home.findViewById(R.id.work).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(nav.getMenu().getItem(1).isChecked());

        // Apps: the web page with id 22
        home.findViewById(R.id.apps).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The adapter's getItem(2) gives the apps page's fragment, and its "id" argument selects
        // which web page that fragment shows.
        Fragment apps = ((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertEquals("22", apps.requireArguments().getString("id"));

        home.findViewById(R.id.mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The mine page shows the tenant name the backend holds for the logged-in user.
        assertEquals("Acme 科技", ((TextView) home.findViewById(R.id.mine_tenantName)).getText().toString());
    }
}
