/*
 * Drives forwarding end to end under Robolectric, with a stub backend and IM server and raw IM
 * clients for Bob (u2) and Carol (u3). Bob's direct message and Carol's group message first give
 * Alice two conversations. A long press on Carol's message then opens a popup whose second item
 * starts a relay activity, and the relay starts the picker. The picker's result is handed back by
 * hand, and the test checks that one copy reaches Bob privately and one reaches the group.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;
import com.veldabex.ccs_select_person.ui.activity.SelectAlarmActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectProviderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Forwarding: a long press on a group message, "转发", the conversation picker
 * (/select/provider selectAlarm), and the message goes to each conversation chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        im.groups().add("g1", "项目组", "u2", "u2", "u1", "u3");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceForwardsAGroupMessageToBobAndBackToTheGroup() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ImTestClient carol = ImTestClient.login(im.host(), im.imPort(), "u3");
        // The last argument matches the number of groups set up for u1 in each of these tests,
        // here one.
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);
        bob.sendText("u1", "在吗");
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 1);
        GroupScreens.sendGroupText(carol, "Carol", "g1", "周五下午开会");
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 2);
        // Draining this copy empties Bob's queue, so the read after the forward sees only what the
        // forward sent.
        GroupScreens.nextGroupMessage(bob); // Bob's copy of Carol's message

        GroupChattingActivity chat = GroupScreens.openGroupChat(home, "项目组");
        ListView list = chat.findViewById(R.id.multi_chatting_list_view_listView);
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        // The long press must land on the content layout of the row the adapter builds; the popup
        // it opens is read back as the shadow application's latest popup window.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mv_chatcontent_main_layout).performLongClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            items.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("复制内容", "转发", "引用", "删除"), items);
        // Index 1 is the second item in the order asserted above, the forward action.
        menu.getChildAt(1).performClick();

        // the conversation picker lists the group and Bob's chat
        SelectProviderActivity relay = GroupScreens.open(ChatScreens.nextStarted());
        Intent pickerIntent = ChatScreens.nextStarted();
        SelectAlarmActivity picker = GroupScreens.open(pickerIntent);
        RecyclerView rows = picker.recyclerView;
        ChatScreens.waitFor(() -> GroupScreens.rowCount(rows) == 2);
        List<String> titles = GroupScreens.rowTitles(rows, R.id.main_alarms_list_item_titleView);
        // Titles and child views share positions, so each title's index selects its row; both rows
        // are chosen before confirming.
        GroupScreens.click(rows.getChildAt(titles.indexOf("Bob")));
        GroupScreens.click(rows.getChildAt(titles.indexOf("项目组")));
        shadowOf(picker).clickMenuItem(R.id.action_done);
        // Robolectric does not route the picker's result back by itself, so it is handed to the
        // relay together with the intent that started the picker; draining the main looper then
        // lets the sends run.
        shadowOf(relay).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Bob gets it in his chat with Alice, Bob and Carol get it in the group
        Map<Integer, JsonObject> toBob = GroupScreens.nextBodies(bob, 3, 45);
        assertEquals("周五下午开会", toBob.get(3).get("m").getAsString());
        assertEquals("u2", toBob.get(3).get("t").getAsString());
        for (JsonObject again : List.of(toBob.get(45), GroupScreens.nextGroupMessage(carol))) {
            assertEquals("周五下午开会", again.get("m").getAsString());
            assertEquals("g1", again.get("t").getAsString());
            assertEquals("u1", again.get("f").getAsString());
        }
        // Alice's own group list ends with Carol's original and the forwarded copy, the same text
        // twice.
        ChatScreens.waitFor(() -> GroupScreens.texts(list).equals(List.of("周五下午开会", "周五下午开会")));
    }
}
