/*
 * Checks the conversation picker through the same provider-and-relay path a module uses. The stub
 * server holds one group, g1; a test client logged in as u2 sends both a one-to-one text and a
 * group text, so the home list has two conversations before the picker opens. selectAlarm returns
 * LiveData that the test observes forever; the call starts SelectProviderActivity, which starts
 * SelectAlarmActivity. The picker's result has to be handed back to the relay by hand, and the
 * main looper idled, before the LiveData value reaches results.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;
import com.veldabex.ccs_select_person.ui.activity.SelectAlarmActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectProviderActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The conversation picker (/select/provider selectAlarm): it lists the group and one-to-one
 * conversations, a search narrows them by title, and "选择联系人" adds people from the person
 * picker, which ends the choice at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAlarmPickerTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        im = ImServer.start();
        // u1 is among the users passed for g1, so the group shows up among her conversations.
        im.groups().add("g1", "项目组", "u2", "u2", "u1");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aSearchNarrowsTheChatsAndPeopleCanBeAdded() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);
        bob.sendText("u1", "在吗");
        GroupScreens.sendGroupText(bob, "Bob", "g1", "开会了");
        // Both conversations must be on the home list before the picker opens, because the picker
        // lists these same conversations.
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 2);

        List<ArrayList<ISelectUserProvider.Alarm>> results = new ArrayList<>();
        // observeForever needs no lifecycle owner; every emitted list is appended here, and
        // exactly one emission is expected at the end.
        ProviderUtils.getSelectUserProvider().selectAlarm().observeForever(results::add);
        // The intents come in order: the relay first, then the picker it starts.
        SelectProviderActivity relay = GroupScreens.open(ChatScreens.nextStarted());
        Intent pickerIntent = ChatScreens.nextStarted();
        SelectAlarmActivity picker = GroupScreens.open(pickerIntent);
        RecyclerView rows = picker.recyclerView;
        ChatScreens.waitFor(() -> GroupScreens.rowCount(rows) == 2);
        // The one-to-one conversation is titled with the sender's display name, not with the id
        // u2.
        assertTrue(GroupScreens.rowTitles(rows, R.id.main_alarms_list_item_titleView).containsAll(List.of("项目组", "Bob")));

        picker.searchEditText.setText("项目");
        // The search matches on title, so "项目" keeps only the group row.
        assertEquals(List.of("项目组"), GroupScreens.rowTitles(rows, R.id.main_alarms_list_item_titleView));
        // Tapping the group while the list is filtered picks it; clearing the search restores both
        // rows and keeps the pick, as the final result shows.
        GroupScreens.click(rows.getChildAt(0));
        picker.searchEditText.setText("");
        assertEquals(2, GroupScreens.rowCount(rows));

        // Carol from the person picker: the choice ends with the chat picked so far and her
        picker.newButton.performClick();
        GroupScreens.pickPeople("Carol");
        // The picker finishes as soon as the person picker returns, without a done press.
        assertTrue(picker.isFinishing());
        // Forwards the picker's result to the relay, then idles the main looper so the relay's
        // value reaches the observer.
        shadowOf(relay).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        List<String> picked = new ArrayList<>();
        for (ISelectUserProvider.Alarm alarm : results.get(0)) {
            picked.add(alarm.getId() + " " + alarm.getName() + " " + alarm.getType());
        }
        // a person added this way comes without a name
        assertEquals(List.of("g1 项目组 group", "u3 null user"), picked);
    }
}
