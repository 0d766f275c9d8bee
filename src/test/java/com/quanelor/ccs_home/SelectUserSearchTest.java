/*
 * Drives the picker's search box and checks the rows it shows. Setup adds user u6, who belongs to
 * department d2 and whose name contains the letters "ou". This checks that the department is read
 * from the ou part of the directory name and not from an "ou" inside the person's name. The picker
 * is reached through the create-group menu and the relay activity. Typing starts only once the two
 * root departments and the search source have loaded. Clearing the text brings back the department
 * tree.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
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

import tellh.com.recyclertreeview_lib.TreeNode;

/**
 * The person picker's search: every person of the tenant whose name holds the typed text, each
 * shown with the department (the "ou" part of the person's directory name).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectUserSearchTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        // a name with "ou" in it: cn=Louis,ou=市场部,o=acme
        JsonObject louis = new JsonObject();
        louis.addProperty("tenant", "acme");
        louis.addProperty("id", "u6");
        louis.addProperty("loginName", "louis");
        louis.addProperty("password", "louis123");
        louis.addProperty("name", "Louis");
        louis.addProperty("deptId", "d2");
        // Added before login, so the picker's search source, which loads later, includes this
        // user.
        backend.data.getAsJsonArray("users").add(louis);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void searchMatchesNamesAndShowsEachPersonsDepartment() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        HomeScreens.open(Pickers.createGroupChat(home));
        SelectUserActivity picker = HomeScreens.open(HomeScreens.nextStarted());
        RecyclerView tree = picker.contactRecyclerView;
        // Both conditions are needed: the tree must show its two root departments, and the search
        // source must have loaded, because typing any earlier would search an empty list.
        AppLauncher.waitFor(() -> tree.getAdapter().getItemCount() == 2 && !picker.searchSource.isEmpty());
        EditText search = picker.searchView;

        search.setText("a");
        // The typed text is matched against names, and each match is shown as name(department).
        assertEquals(List.of("Carol(研发部)"), searchRows(picker));
        search.setText("Lou");
        assertEquals(List.of("Louis(市场部)"), searchRows(picker));
        // Text that matches no one gives an empty list, not the tree.
        search.setText("nobody");
        assertEquals(List.of(), searchRows(picker));
        // Empty text goes back to the collapsed tree of the two root departments.
        search.setText("");
        assertEquals(List.of("研发部", "市场部"), Pickers.rows(tree));
    }

    /** The rows, once each result's department has been looked up. */
    private static List<String> searchRows(SelectUserActivity picker) throws InterruptedException {
        // A shown contact's dn stays null until its department lookup returns, so the wait ends
        // only when no shown node has a null dn. An empty result list ends the wait at once.
        AppLauncher.waitFor(() -> {
            for (TreeNode node : picker.getDisplayNodesFromAdapter(picker.treeAdapter)) {
                if (((SelectUserActivity.SelectableContact) node.getContent()).getDn() == null) {
                    return false;
                }
            }
            return true;
        });
        return Pickers.rows(picker.contactRecyclerView);
    }
}
