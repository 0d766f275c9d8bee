/*
 * Logs in, switches to the work tab and checks the contacts tree. The root shows two departments,
 * and a tap on the first expands it in place with its group and two people. The rows helper lays
 * the list out and reads each title from the ViewHolder's item by reflection.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_home.ui.fragment.ContactFragment;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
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

    private static List<String> rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ContactFragment.ContactNodeBinder.ViewHolder holder =
                    (ContactFragment.ContactNodeBinder.ViewHolder) list.getChildViewHolder(list.getChildAt(i));
            TextView title = org.robolectric.util.ReflectionHelpers.getField(holder.item, "titleTextView");
            names.add(title.getText().toString());
        }
        return names;
    }

    @Test
    public void contactsShowTheOrganisationTreeAndExpandADepartment() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        home.findViewById(R.id.work).performClick();
        RecyclerView list = home.findViewById(R.id.fragmentContactOrg_recyclerView);
        // Waits for the two root departments.
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("研发部", "市场部"), rows(list));

        // the departments' children are loaded at once; a tap expands one
        AppLauncher.waitFor(() -> {
            // Each round lays the list out again so child 0 exists, then taps it. The loop stops
            // on the first tap that takes the count above two, so no second tap can collapse the
            // department again.
            rows(list);
            list.getChildAt(0).performClick();
            return list.getAdapter().getItemCount() > 2;
        });
        // Expanded rows are inserted right after their parent, which pushes the second department
        // to the end.
        assertEquals(List.of("研发部", "前端组", "Alice", "Carol", "市场部"), rows(list));
    }
}
