/*
 * Logs in, then hosts ContactOrgFragment in a bare AppCompatActivity and waits for the root's two
 * departments. It taps the first to open ContactListActivity for it, then taps that screen's first
 * row to open a nested group. Each tap's intent is taken from the started-activity queue and built
 * by HomeScreens.open. The row helpers lay each RecyclerView out by hand before reading or tapping
 * rows.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.ContactListActivity;
import com.quanelor.ccs_home.ui.fragment.ContactOrgFragment;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The org drill-down: the tenant's root organisation's children, then one department a screen.
 * No screen of the app shows ContactOrgFragment (the Contacts tab is ContactFragment), so the
 * test puts it on a screen of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactOrgDrillDownTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void departmentsOpenOneLevelAScreen() throws Exception {
        // Only the login's effects are needed: session and backend domain; the home screen it
        // builds is not used.
        HomeScreens.loginToHome(backend.url(), "alice", "alice123");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContactOrgFragment org = new ContactOrgFragment();
        // commitNow attaches the fragment at once, so its adapter and list exist before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, org).commitNow();
        AppLauncher.waitFor(() -> org.adapter.getItemCount() == 2);
        assertEquals(List.of("研发部", "市场部"), titles(org.recyclerView));

        tap(org.recyclerView, 0);
        Intent next = HomeScreens.nextStarted();
        // The first row's department id travels to the next screen as the "id" extra.
        assertEquals("d1", next.getStringExtra("id"));
        ContactListActivity rd = HomeScreens.open(next);
        assertEquals("研发部", ((Toolbar) rd.findViewById(R.id.kit_toolbar_layout_toolbar)).getTitle().toString());
        AppLauncher.waitFor(() -> rd.contactAdapter.getItemCount() == 3);
        // A department's screen lists its sub-group ahead of its two people.
        assertEquals(List.of("前端组", "Alice", "Carol"), titles(rd.contactRecyclerView));

        tap(rd.contactRecyclerView, 0);
        ContactListActivity frontEnd = HomeScreens.open(HomeScreens.nextStarted());
        AppLauncher.waitFor(() -> frontEnd.contactAdapter.getItemCount() == 1);
        assertEquals(List.of("单田芳"), titles(frontEnd.contactRecyclerView));
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, since spec 0 is size 0 in UNSPECIFIED mode. A
     * 1080x4000 layout then lets every row bind as a child, and idling runs any posted layout
     * work.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * row indexes laid-out children, which match adapter positions only while the list is
     * unscrolled.
     */
    private static void tap(RecyclerView list, int row) {
        layout(list);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Titles are read by reflection from the private titleTextView field of each row's
     * itemFragmentContact_item view; every row must carry that view.
     */
    private static List<String> titles(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView title = ReflectionHelpers.getField(
                    list.getChildAt(i).findViewById(R.id.itemFragmentContact_item), "titleTextView");
            names.add(title.getText().toString());
        }
        return names;
    }
}
