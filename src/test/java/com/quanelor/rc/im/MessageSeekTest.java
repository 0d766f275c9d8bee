/*
 * Walks Alice through message search. Bob fills group g1 with eleven texts and also sends her one
 * private text. The search screen is then opened from the conversation list's title bar. The test
 * checks the per-conversation summary, the drill-down into the group's own matches, and the chat
 * opened at the chosen match. Each level of the search is a new AllSeekActivity started from the
 * previous one, with the query carried along.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quanelor.ccs_home.ui.activity.AllSeekActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_home.ui.view.CustomeTitleBar;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Messages tab's search (/seek/seek): matches grouped per conversation, a conversation's
 * matches one by one, and a match opens its chat at that message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSeekTest {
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
    public void aliceFindsMessagesAndOpensTheChatAtOne() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);
        GroupScreens.sendGroupText(bob, "Bob", "g1", "周五交周报");
        GroupScreens.sendGroupText(bob, "Bob", "g1", "会议改到三点");
        GroupScreens.sendGroupText(bob, "Bob", "g1", "周报模板在共享盘");
        // The eight filler messages make the group's history longer than the list shows at once,
        // so opening at a match means scrolling to it. Together with the three earlier texts the
        // group holds eleven messages.
        for (int i = 1; i <= 8; i++) {
            GroupScreens.sendGroupText(bob, "Bob", "g1", "第" + i + "件事");
        }
        // The row count would already be 1 after the first message, so the test also waits until
        // all eleven are in the local group store before searching.
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 1
                && Const.getIMClientManager().getGroupsMessagesProvider().getMessages(home, "g1").getDataList().size() == 11);
        // This private text adds a second conversation, so the search results contain both a group
        // row and a friend row.
        bob.sendText("u1", "你的周报写好了吗");
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 2);

        CustomeTitleBar titleBar = home.findViewById(R.id.main_alarms_list_titleBar);
        titleBar.getLeftGeneralButton().performClick();
        AllSeekActivity seek = GroupScreens.open(ChatScreens.nextStarted());
        seek.seekEditText.setText("周报");
        RecyclerView results = seek.listView;
        // Two rows are expected: the group, with its two matches, and the private chat, with one.
        ChatScreens.waitFor(() -> GroupScreens.rowCount(results) == 2);
        List<String> titles = GroupScreens.rowTitles(results, R.id.main_alarms_list_item_titleView);
        List<String> lines = GroupScreens.rowTitles(results, R.id.main_alarms_list_item_msgView);
        // The rows are looked up by title because the order of the two conversations is not
        // asserted.
        assertEquals("2条相关的聊天记录", lines.get(titles.indexOf("项目组")));
        assertEquals("你的周报写好了吗", lines.get(titles.indexOf("Bob")));

        // the group's two matches, each on its own
        results.getChildAt(titles.indexOf("项目组")).performClick();
        AllSeekActivity inGroup = GroupScreens.open(ChatScreens.nextStarted());
        // The drill-down screen starts with the original query already filled in.
        assertEquals("周报", inGroup.seekEditText.getText().toString());
        RecyclerView matches = inGroup.listView;
        ChatScreens.waitFor(() -> GroupScreens.rowCount(matches) == 2);
        // The matches are listed in the order Bob sent them.
        assertEquals(List.of("周五交周报", "周报模板在共享盘"), GroupScreens.rowTitles(matches, R.id.main_alarms_list_item_msgView));

        // the second opens the group's chat at that message (the screen is touched, as a device is)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        matches.getChildAt(1).performClick();
        Intent open = ChatScreens.nextStarted();
        // The second match is the group's third message, so the chat is asked to open at index 2,
        // counting from 0.
        assertEquals(2, open.getBundleExtra("_bundle_").getInt("__index__"));
        GroupChattingActivity chat = GroupScreens.open(open);
        ListView list = chat.findViewById(R.id.multi_chatting_list_view_listView);
        // The list is measured and laid out at a fixed 1080 by 600, so that
        // getFirstVisiblePosition reflects the jump to the requested message.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        assertEquals("周报模板在共享盘", GroupScreens.messages(list).get(list.getFirstVisiblePosition()).getText());
    }
}
