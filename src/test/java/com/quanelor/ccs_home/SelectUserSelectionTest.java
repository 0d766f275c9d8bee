/*
 * Walks the selection rules of the person picker with the tree opened at its first department. The
 * rows are then that department, its sub-department, two people, and the second department. Each
 * step checks both the chips, read from selectedContacts, and the row's shown state, because a
 * change to one must show in the other. A chip is dropped by clicking the chip list, which the
 * test lays out itself. A search for a person already picked must then show that person as
 * selected.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.veldabex.ccs_select_person.ui.activity.SelectUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Selection rules of the person picker: a tap on a person toggles the person, a tap on a chip
 * drops it, and a person counts as one whether picked in the tree or in the search results.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectUserSelectionTest {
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
    public void tapsToggleAPersonOnceWhereverThePersonIsShown() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        HomeScreens.open(Pickers.createGroupChat(home));
        SelectUserActivity picker = HomeScreens.open(HomeScreens.nextStarted());
        RecyclerView tree = picker.contactRecyclerView;
        AppLauncher.waitFor(() -> tree.getAdapter().getItemCount() == 2);
        Pickers.openDepartment(picker, 0);
        // Rows 2 and 3 are the two people, and rows 0, 1 and 4 are departments.
        assertEquals(List.of("研发部", "前端组", "Alice", "Carol", "市场部"), Pickers.rows(tree));

        // tap, tap again
        Pickers.tap(tree, 3);
        // The first tap on row 3 adds one chip and greys the row; the second tap removes both.
        assertEquals(List.of("Carol"), Pickers.chips(picker));
        assertTrue(Pickers.shownSelected(tree, 3));
        Pickers.tap(tree, 3);
        assertEquals(List.of(), Pickers.chips(picker));
        assertFalse(Pickers.shownSelected(tree, 3));

        // a chip tap drops the person and clears the row
        Pickers.tap(tree, 2);
        // Tapping row 2 and then row 3 gives chips in tap order, so child 0 of the chip list below
        // is the row 2 person.
        Pickers.tap(tree, 3);
        assertEquals(List.of("Alice", "Carol"), Pickers.chips(picker));
        // The chip list is laid out at 1080 x 200 so that its first chip exists as a child view to
        // click.
        picker.selectedRecyclerView.measure(0, 0);
        picker.selectedRecyclerView.layout(0, 0, 1080, 200);
        picker.selectedRecyclerView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Carol"), Pickers.chips(picker));
        // Dropping a chip also clears that person's tree row, while the other person stays
        // selected.
        assertFalse(Pickers.shownSelected(tree, 2));
        assertTrue(Pickers.shownSelected(tree, 3));

        // Carol, picked in the tree, shows as picked among the search results; a tap there
        // drops her rather than adding her twice
        EditText search = picker.searchView;
        // Typing waits for the search source; otherwise the search would run over an empty list.
        AppLauncher.waitFor(() -> !picker.searchSource.isEmpty());
        search.setText("Car");
        // Results replace the tree rows, so row 0 is now the person who was found.
        AppLauncher.waitFor(() -> Pickers.rows(tree).equals(List.of("Carol(研发部)")));
        assertTrue(Pickers.shownSelected(tree, 0));
        Pickers.tap(tree, 0);
        assertEquals(List.of(), Pickers.chips(picker));
        assertFalse(Pickers.shownSelected(tree, 0));
    }
}
