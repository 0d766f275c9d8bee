/*
 * Drives the robot chat end to end under Robolectric with fresh stub backend and IM servers for
 * each test. A test IM client acting as the approval robot pushes a Markdown message to the
 * logged-in user u1. The test then follows that message through the home conversation list, the
 * robot chat screen and the business module it opens. Screens update asynchronously, so each check
 * polls with ChatScreens.waitFor, and each started intent is taken from ChatScreens.nextStarted
 * and launched by hand. A final pause and resume of the chat checks that a message already opened
 * is redrawn folded.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.RobotChattingActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;
import com.quanelor.web.ui.WebActivity;

import io.noties.markwon.core.spans.StrongEmphasisSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RobotChatTest {
    /**
     * The robot's message body: robotData names the robot and the module, along with a parameter
     * object that must come back unchanged as JSON in the module's bundle. msgContent carries the
     * Markdown whose heading and bold text the test later checks are rendered.
     */
    private static final String APPROVAL = "{\"robotType\":\"approval\","
            + "\"robotData\":{\"robotId\":\"r1\",\"appModuleId\":\"notice\",\"subId\":\"notice\",\"parameter\":{\"formId\":\"F-1024\"}},"
            + "\"msgContent\":{\"msgType\":\"markdown\",\"markdown\":{\"title\":\"请假审批\",\"text\":\"### 请假审批\\n**张伟** 申请 3 天年假\"}}}";

    private BackendServer backend;
    private ImServer im;

    /**
     * Runs before every test, so each test gets its own servers and starts with no conversations.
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

    /** The title of the conversation list's first row, or "" while it has none. */
    private static String title(RecyclerView alarms) {
        // Returns null until the list has bound a first row, so both lookups are null-guarded;
        // waitFor polls this helper, and an empty result keeps it waiting instead of throwing.
        RecyclerView.ViewHolder first = alarms.findViewHolderForAdapterPosition(0);
        TextView title = first == null ? null : first.itemView.findViewById(R.id.main_alarms_list_item_titleView);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void theRobotsMarkdownMessageOpensItsBusinessModule() throws Exception {
        HomeMainActivity home = ChatScreens.loginToHome(backend.url(), im, "alice", "alice123").get();
        // Waits until the IM server sees u1 connected, so the robot's push has a recipient that is
        // online.
        ChatScreens.waitFor(() -> im.isOnline("u1"));

        // the approval robot posts a message (a robot reply: temp chat, cy 3)
        ImTestClient robot = ImTestClient.login(im.host(), im.imPort(), "r1");
        // The body Gson serialises: ty 0, cy 3, f the robot's id, t the current time as a string,
        // m the APPROVAL payload and m2 a fingerprint; LinkedHashMap keeps that key order in the
        // JSON.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ty", 0);
        body.put("cy", 3);
        body.put("f", "r1");
        body.put("t", String.valueOf(System.currentTimeMillis()));
        body.put("m", APPROVAL);
        // The same random fingerprint goes both into the body as m2 and into the packet as send's
        // fingerprint argument.
        String fp = UUID.randomUUID().toString();
        body.put("m2", fp);
        robot.send(2, new Gson().toJson(body), "u1", true, fp, 43);

        // the conversation list shows the robot under its name from /chat/robotData; a tap opens it
        RecyclerView alarms = home.findViewById(R.id.fragment_alarm_recycler_view);
        // The row title comes from the robot name the backend serves, not from the id r1, so only
        // the prefix is matched.
        ChatScreens.waitFor(() -> title(alarms).startsWith("审批助手"));
        alarms.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the intent, so the test checks its target class and then builds
        // RobotChattingActivity with that intent itself.
        Intent open = ChatScreens.nextStarted();
        assertEquals(RobotChattingActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<RobotChattingActivity> controller = Robolectric.buildActivity(RobotChattingActivity.class, open).setup();
        RobotChattingActivity chat = controller.get();
        TextView name = chat.findViewById(R.id.chatting_list_view_nickNameView);
        ChatScreens.waitFor(() -> "审批助手".equals(name.getText().toString()));

        // the message is rendered from its Markdown: a heading and a bold name, no markup left
        RecyclerView list = chat.findViewById(R.id.chatting_list_view_listView);
        ChatScreens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView content = row.findViewById(R.id.item_robot_chatting_markdown_content);
        String shown = content.getText().toString();
        // A heading line followed by a bold line must render as plain text, with no Markdown
        // markup left.
        assertTrue(shown, shown.startsWith("请假审批") && shown.contains("张伟 申请 3 天年假"));
        assertFalse(shown, shown.contains("**") || shown.contains("#"));
        Spanned spanned = (Spanned) content.getText();
        // The bold name is two characters long, so the range from at to at + 2 covers it exactly;
        // one StrongEmphasisSpan must cover it.
        int at = shown.indexOf("张伟");
        assertEquals(1, spanned.getSpans(at, at + 2, StrongEmphasisSpan.class).length);
        // A message that has not been opened yet is shown in full, with its folded area GONE.
        assertEquals(View.GONE, row.findViewById(R.id.item_robot_chatting_folded_area).getVisibility());

        // a tap opens the message's business module (a web module) with its parameters
        content.performClick();
        Intent module = ChatScreens.nextStarted();
        assertEquals(WebActivity.class.getName(), module.getComponent().getClassName());
        // The id extra equals "notice" from robotData, and the parameter object is passed on as a
        // JSON string inside the "_bundle_" bundle.
        assertEquals("notice", module.getStringExtra("id"));
        assertEquals("{\"formId\":\"F-1024\"}", module.getBundleExtra("_bundle_").getString("parameter"));

        // back in the chat, the opened message is folded under its title
        controller.pause().resume();
        ChatScreens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_robot_chatting_folded_area).getVisibility() == View.VISIBLE);
        TextView folded = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_robot_chatting_folded_area_title);
        assertTrue(folded.getText().toString().startsWith("请假审批"));
    }
}
