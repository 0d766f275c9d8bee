/*
 * Hosts GroupFragment in a bare FragmentActivity after Alice's login has loaded two groups. It
 * waits for both rows and checks their titles and the title bar. A tap on a row must start the
 * group chat, with the group id and name inside a bundle extra.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.ccs_home.ui.fragment.GroupFragment;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * GroupFragment, the group list as a fragment (no screen of the app shows it yet): hosted in an
 * activity after Alice logged in, it lists her groups by name and a tap opens the group's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        im.groups().add("g1", "项目组", "u1", "u1", "u2", "u3");
        im.groups().add("g2", "读书会", "u2", "u2", "u1");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void theFragmentListsAlicesGroupsAndOpensOne() throws Exception {
        // Login comes first, so the groups are already known when the fragment is created; the
        // count passed is two, matching both groups.
        GroupScreens.loginAsAlice(backend.url(), im, 2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupFragment fragment = new GroupFragment();
        // commitNow attaches the fragment at once, so its recyclerView and titleBar fields can be
        // read right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.recyclerView;
        ChatScreens.waitFor(() -> GroupScreens.rowCount(list) == 2);
        // Rows follow the order in which the groups were added, g1 then g2.
        assertEquals(List.of("项目组", "读书会"), GroupScreens.rowTitles(list, R.id.itemFragmentAppTitle_title));
        assertEquals("群聊列表", fragment.titleBar.getTitleView().getText().toString());

        list.getChildAt(1).performClick();
        Intent chat = ChatScreens.nextStarted();
        assertEquals(GroupChattingActivity.class.getName(), chat.getComponent().getClassName());
        // Both values travel inside the "_bundle_" extra rather than as top-level intent extras.
        assertEquals("g2", chat.getBundleExtra("_bundle_").getString("__gid__"));
        assertEquals("读书会", chat.getBundleExtra("_bundle_").getString("__gname__"));
    }
}
