package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupMemberActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupsActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.GroupRoutes;
import com.quanelor.stubs.im.ImServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat module's own group list (GroupsActivity, the legacy portal's "群聊" tab) creates a
 * group through the member list's create mode: her friends to choose from, one at least.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsScreenCreateTest {
    private BackendServer backend;
    private ImServer im;

    /**
     * New servers for every test mean no group exists beforehand, and the fixed group id checked
     * below relies on that.
     */
    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceCreatesAGroupOfHerFriends() throws Exception {
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 0);
        // The picker is opened only after both friends are in the roster, so the list it shows can
        // be compared with exactly two names.
        ChatScreens.waitFor(() -> Const.getIMClientManager().getFriendsListProvider().getRosterData(home, false).getDataList().size() == 2);
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        Button create = groups.getCustomeTitleBar().getRightGeneralButton();
        create.performClick();
        Intent pickIntent = GroupScreens.nextStartedForResult(groups);
        GroupMemberActivity pick = GroupScreens.open(pickIntent);
        assertEquals("创建群聊", pick.getTitle().toString());
        ListView friends = pick.findViewById(R.id.groupchat_groupmember_list_listView);
        // Polls until the picker lists exactly these two friends in this order, not merely until
        // the list is non-empty.
        ChatScreens.waitFor(() -> GroupScreens.memberNames(friends).equals(List.of("Bob", "Carol")));

        // nobody chosen yet: nothing to confirm
        Button ok = pick.getCustomeTitleBar().getRightGeneralButton();
        // The confirm button starts disabled and only becomes usable once a row is picked.
        assertFalse(ok.isEnabled());

        // The click goes to the row's content layout, which toggles the selection; one chosen
        // friend makes the confirm label show a count of one.
        GroupScreens.click(GroupScreens.memberRow(friends, 0).findViewById(R.id.groupchat_groupmember_list_item_contentLL));
        assertEquals("确定(1)", ok.getText().toString());
        GroupScreens.click(ok);
        ChatScreens.waitFor(pick::isFinishing);
        assertEquals("建群成功了！", AppLauncher.latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The server's own record is checked: the owner is the creator, and the member list puts
        // the creator before the chosen friend.
        GroupRoutes.Group group = im.groups().group("100001");
        assertEquals("u1", group.owner);
        assertEquals(List.of("u1", "u2"), group.members);

        // the new group's chat opens, and the list shows the group
        Intent chat = ChatScreens.nextStarted();
        assertEquals(GroupChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("100001", chat.getBundleExtra("_bundle_").getString("__gid__"));
        ListView list = groups.findViewById(R.id.groupchat_groups_list_listView);
        // The group list does not count the new group at once, so the test polls until exactly one
        // row is there.
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
