/*
 * Follows group-chat creation from the Messages menu through to the picker's result. The menu
 * starts SelectProviderActivity with type "person", and that activity starts SelectUserActivity.
 * The test picks one person from the opened tree and one from search, then confirms in the dialog
 * that lists both. It reads the result set on the picker. A tree pick survives a search and the
 * clearing of that search, and the result keeps chip order.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.stubs.backend.BackendServer;
import com.veldabex.ccs_select_person.ui.activity.SelectProviderActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectUserTest {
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
    public void createGroupChatPicksPeopleFromTheTreeAndFromSearch() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        Intent dispatch = Pickers.createGroupChat(home);
        // The menu starts the relay activity with a "person" type extra, not the picker itself.
        assertEquals(SelectProviderActivity.class.getName(), dispatch.getComponent().getClassName());
        assertEquals("person", dispatch.getStringExtra("type"));
        SelectProviderActivity relay = HomeScreens.open(dispatch);
        // The picker comes from the next started intent once the relay has been opened.
        SelectUserActivity picker = HomeScreens.open(HomeScreens.nextStarted());

        // the tenant's root organisation, one level at a time
        RecyclerView tree = picker.findViewById(R.id.officeSendUser_recyclerView);
        AppLauncher.waitFor(() -> tree.getAdapter().getItemCount() == 2);
        assertEquals(List.of("研发部", "市场部"), Pickers.rows(tree));
        Pickers.openDepartment(picker, 0);
        // Opening the first department inserts its sub-department and two people below it, ahead
        // of the second department.
        assertEquals(List.of("研发部", "前端组", "Alice", "Carol", "市场部"), Pickers.rows(tree));
        Pickers.tap(tree, 3);
        assertEquals(List.of("Carol"), Pickers.chips(picker));

        // search covers every person; a result shows the person's department
        EditText search = picker.findViewById(R.id.activity_select_user_search_view);
        AppLauncher.waitFor(() -> !picker.searchSource.isEmpty());
        search.setText("张");
        // The wait polls because a result row gains its department only after the lookup returns.
        AppLauncher.waitFor(() -> Pickers.rows(tree).equals(List.of("张伟(市场部)")));
        Pickers.tap(tree, 0);
        // A search pick is appended after the tree pick, so the chips keep selection order.
        assertEquals(List.of("Carol", "张伟"), Pickers.chips(picker));
        search.setText("");
        // Clearing the search restores the opened tree unchanged, rather than collapsing it again.
        assertEquals(List.of("研发部", "前端组", "Alice", "Carol", "市场部"), Pickers.rows(tree));

        picker.findViewById(R.id.activity_select_user_confirm).performClick();
        AlertDialog dialog = HomeScreens.shownDialog(AlertDialog.class);
        RecyclerView names = dialog.findViewById(R.id.office_dialog_send_user_recyclerView);
        // The confirm dialog lists both chosen people before any result is set.
        assertEquals(2, names.getAdapter().getItemCount());
        dialog.findViewById(R.id.office_dialog_send_user_ok).performClick();

        // The result code checked here is the one the picker sets when the dialog's OK is pressed.
        assertEquals(102, shadowOf(picker).getResultCode());
        ArrayList<ISelectUserProvider.Alarm> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("result");
        // Results come back in chip order as "id name type": u3 and then u5, both of type user.
        assertEquals(List.of("u3 Carol user", "u5 张伟 user"), Pickers.describe(result));
        // the picker finishes; the relay, which takes the result, and home stay
        assertTrue(picker.isFinishing());
        assertFalse(relay.isFinishing());
        assertFalse(home.isFinishing());
    }
}
