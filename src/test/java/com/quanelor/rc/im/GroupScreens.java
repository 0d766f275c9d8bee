/*
 * Test helpers that drive the app's group screens through Robolectric and play the other group
 * members against the IM server. Screen helpers tap views, then idle the main looper or poll with
 * ChatScreens.waitFor before reading lists, and take each newly started activity off the
 * application's started-activity queue with ChatScreens.nextStarted before building it through
 * AppLauncher.open, so every tap that starts a screen must be matched by exactly one take from
 * that queue, in start order. Member-side helpers send user type 44 packets through ImTestClient,
 * read its packet queue, or post JSON to the server's rest_post endpoint with OkHttp. Everything
 * is static; the only shared state is one Gson.
 */
package com.quanelor.rc.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.GroupListActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_home.ui.view.CustomeTitleBar;
import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupInfoActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupMemberActivity;
import com.quanelor.stubs.im.ImServer;
import com.veldabex.ccs_select_person.ui.activity.SelectProviderActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectUserActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reaches the group screens the way a user does (Messages tab, "+", "群聊列表", a group) and
 * lets the other members (plain IM clients) speak in a group or act on it over the IM server's
 * HTTP service, as their own apps would.
 */
final class GroupScreens {
    /**
     * One Gson serialises every outgoing body; bodies are built as LinkedHashMaps so the JSON keys
     * come out in insertion order.
     */
    private static final Gson GSON = new Gson();

    private GroupScreens() {
    }

    /** Alice logs in (after the other members) and the app has fetched her groups. */
    static HomeMainActivity loginAsAlice(String backendUrl, ImServer im, int groups) throws Exception {
        // Logs in along the normal login path, then waits for two things before returning: the IM
        // server reporting uid u1 online, and the groups provider holding the expected number of
        // groups.
        HomeMainActivity home = ChatScreens.loginToHome(backendUrl, im, "alice", "alice123").get();
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        // The count must match exactly; if the app holds more groups than the caller passes, this
        // wait never succeeds.
        ChatScreens.waitFor(() -> Const.getIMClientManager().getGroupsProvider().size() == groups);
        return home;
    }

    /** Taps "+" on the Messages tab, then the menu entry with this title. */
    static void plusMenu(HomeMainActivity home, String entry) {
        CustomeTitleBar titleBar = home.findViewById(R.id.main_alarms_list_titleBar);
        titleBar.getRightGeneralButton().performClick();
        // Robolectric records the most recent popup window, which the "+" tap is expected to have
        // opened; every child of its content is cast to TextView, so any other kind of child
        // throws ClassCastException.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            if (entry.equals(item.getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Reached only when no child's text equals the entry, which fails the test.
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * The person picker the app just asked for (/select/provider): a search for each name and a
     * tap on the person found, then confirm; the platform hands the picker's result to the relay.
     */
    static void pickPeople(String... names) throws Exception {
        // Two activities start in order, first the relay and then the picker it launches; taking
        // them in the other order would open the wrong classes.
        SelectProviderActivity relay = open(ChatScreens.nextStarted());
        Intent pickerIntent = ChatScreens.nextStarted();
        SelectUserActivity picker = open(pickerIntent);
        RecyclerView tree = picker.contactRecyclerView;
        // the organisation's top level shows, and the people to search are there
        ChatScreens.waitFor(() -> tree.getAdapter().getItemCount() == 2 && !picker.searchSource.isEmpty());
        for (String name : names) {
            picker.searchView.setText(name);
            // Each search must narrow the tree to exactly one row, so a name that matches no one
            // or several people makes this wait time out; child 0 is then the person tapped.
            ChatScreens.waitFor(() -> rowCount(tree) == 1);
            click(tree.getChildAt(0));
        }
        picker.confirmView.performClick();
        // The confirm tap brings up an AlertDialog whose OK view is tapped next; if no such dialog
        // shows, shownDialog returns null and the next line throws NullPointerException.
        AlertDialog dialog = shownDialog(AlertDialog.class);
        dialog.findViewById(R.id.office_dialog_send_user_ok).performClick();
        // Robolectric does not route the result back by itself, so the picker's result code and
        // intent are handed to the relay by hand, keyed on the intent the relay started; idling
        // then runs the relay's handling.
        shadowOf(relay).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "+", "群聊列表": the group list. */
    static GroupListActivity openGroupList(HomeMainActivity home) throws Exception {
        plusMenu(home, "群聊列表");
        return open(ChatScreens.nextStarted());
    }

    /** The group list, then a tap on the group with this name: its chat. */
    static GroupChattingActivity openGroupChat(HomeMainActivity home, String name) throws Exception {
        GroupListActivity list = openGroupList(home);
        RecyclerView groups = list.recyclerView;
        // Row titles follow child order, so the index of the name is the index of the child to
        // tap, e.g. titles ["A", "B"] and name "B" taps child 1.
        ChatScreens.waitFor(() -> rowTitles(groups, R.id.groupchat_groups_list_item_nameView).contains(name));
        groups.getChildAt(rowTitles(groups, R.id.groupchat_groups_list_item_nameView).indexOf(name)).performClick();
        return open(ChatScreens.nextStarted());
    }

    /** The chat's "group info" button: the group's info screen, once the server answered. */
    static GroupInfoActivity openGroupInfo(GroupChattingActivity chat) throws Exception {
        chat.findViewById(R.id.widget_title_right_viewGroupInfoBtn).performClick();
        return open(ChatScreens.nextStarted());
    }

    /**
     * The intent of the activity this one started for a result last (taken off the app's list of
     * started activities too).
     */
    static Intent nextStartedForResult(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent;
    }

    /** The text of the view with this id in each row the list shows. */
    static List<String> rowTitles(RecyclerView list, int textId) {
        // Laying out first creates child views for the rows that fit; only those children are
        // read, and a row without the text view adds null so positions stay aligned with children.
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(textId);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    /** The rows the list shows (none while it shows its empty view). */
    static int rowCount(RecyclerView list) {
        layout(list);
        // A BaseQuickAdapter showing its empty view still has that view as a child, so counting
        // children would give 1 for an empty list; this case returns 0 instead.
        if (list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) list.getAdapter()).hasEmptyView()) {
            return 0;
        }
        return list.getChildCount();
    }

    static void layout(RecyclerView list) {
        // Measures with zero (unspecified) specs, then lays out in a fixed 1080 by 4000 pixel box
        // so rows get views; idling runs adapter updates posted to the main looper.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages a chat screen's list shows. */
    static List<Message> messages(ListView list) {
        List<Message> shown = new ArrayList<>();
        // Reads adapter items rather than views, so off-screen messages count too; every item is
        // cast to Message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((Message) list.getAdapter().getItem(i));
        }
        return shown;
    }

    /** The texts of the messages a chat screen's list shows. */
    static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (Message m : messages(list)) {
            texts.add(m.getText());
        }
        return texts;
    }

    /** The text a chat list's row shows as the message's content. */
    static String shownText(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so any position works, on screen
        // or not.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.mv_chatcontent)).getText().toString();
    }

    /** The names of the members a member list holds, top to bottom. */
    static List<String> memberNames(ListView members) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            names.add(((GroupMemberEntity) members.getAdapter().getItem(i)).getNickname());
        }
        return names;
    }

    /** A row of a member list, as the list draws it. */
    static View memberRow(ListView members, int position) {
        return members.getAdapter().getView(position, null, members);
    }

    /** The chat's "@" button, the member with this name picked in the member list, OK. */
    static void mention(GroupChattingActivity chat, String name) throws Exception {
        chat.findViewById(R.id.multi_chatting_list_view_ait).performClick();
        Intent pickIntent = nextStartedForResult(chat);
        GroupMemberActivity pick = open(pickIntent);
        ListView members = pick.findViewById(R.id.groupchat_groupmember_list_listView);
        ChatScreens.waitFor(() -> memberNames(members).contains(name));
        // Clicks the content layout of a freshly built row, running whatever listener the adapter
        // attached there, then the title bar's right button to confirm.
        click(memberRow(members, memberNames(members).indexOf(name)).findViewById(R.id.groupchat_groupmember_list_item_contentLL));
        click(pick.getCustomeTitleBar().getRightGeneralButton());
        // The member picker's result is handed back by hand, as in pickPeople.
        shadowOf(chat).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /** A member's group message (typeu 44, to the server), as the member's app sends it. */
    static String sendGroupText(ImTestClient member, String nickName, String gid, String text) throws IOException {
        return sendGroupMessage(member, nickName, gid, 0, text);
    }

    static String sendGroupMessage(ImTestClient member, String nickName, String gid, int ty, String text) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        // One random fingerprint serves both as the body's parentFp and as the packet's
        // fingerprint, and is returned to the caller.
        String fp = UUID.randomUUID().toString();
        body.put("ty", ty);
        body.put("f", member.uid);
        body.put("nickName", nickName);
        body.put("t", gid);
        body.put("m", text);
        body.put("parentFp", fp);
        // Sent as data type 2 with user type 44, the body serialised to a JSON string.
        member.send(2, GSON.toJson(body), "0", true, fp, 44);
        return fp;
    }

    /** The text of the group's row in Alice's Messages tab, or null while it has none. */
    static String groupRow(String gid) {
        IAlarmProvider.Alarm row = ChatScreens.conversationWith(gid);
        return row == null ? null : row.getAlarmContent();
    }

    /** The body of the next group message the member gets (typeu 45). */
    static JsonObject nextGroupMessage(ImTestClient member) throws InterruptedException {
        // The packet's dataContent is itself a JSON string, so it is parsed a second time into an
        // object.
        return JsonParser.parseString(member.nextData(45).get("dataContent").getAsString()).getAsJsonObject();
    }

    /** The bodies of the next data packets of each of these user types, in whatever order they come. */
    static Map<Integer, JsonObject> nextBodies(ImTestClient member, Integer... typeus) throws InterruptedException {
        Map<Integer, JsonObject> bodies = new LinkedHashMap<>();
        // Polls every 50 ms until every type has arrived or 10 s pass. Packets of other types are
        // taken off the queue and dropped; a repeated type keeps only its latest body, so passing
        // the same type twice can never reach the count and always fails after 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (bodies.size() < typeus.length && System.currentTimeMillis() < end) {
            JsonObject p = member.packets.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (p != null && p.get("type").getAsInt() == 2 && java.util.Arrays.asList(typeus).contains(p.get("typeu").getAsInt())) {
                bodies.put(p.get("typeu").getAsInt(), JsonParser.parseString(p.get("dataContent").getAsString()).getAsJsonObject());
            }
        }
        // Fails listing the types that did arrive.
        if (bodies.size() < typeus.length) {
            throw new AssertionError("only " + bodies.keySet() + " for " + member.uid);
        }
        return bodies;
    }

    /**
     * A group action (processor 1016, job 24) on the IM server's HTTP service, as another member's
     * app submits it; returns the answer's value.
     */
    static String groupAction(ImServer im, int action, Map<String, Object> args) throws IOException {
        Map<String, Object> dfc = new LinkedHashMap<>();
        dfc.put("processorId", 1016);
        dfc.put("jobDispatchId", 24);
        dfc.put("actionId", action);
        // The args are serialised to a string and nested inside the outer JSON, so that field is
        // JSON encoded twice.
        dfc.put("newData", GSON.toJson(args));
        Request request = new Request.Builder().url(im.httpRootUrl() + "rest_post")
                .post(RequestBody.create(GSON.toJson(dfc), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject dfs = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A JSON null returnValue becomes Java null; any other value is read as a string.
            return dfs.get("returnValue").isJsonNull() ? null : dfs.get("returnValue").getAsString();
        }
    }

    /** The dialog shown last that still shows. */
    static <T extends Dialog> T shownDialog(Class<T> type) {
        AppLauncher.latestToast();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog backwards, skipping dialogs of other types and
        // ones already dismissed, which stay in Robolectric's list.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click runs work the click posted to the main looper before the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Intent intent) throws Exception {
        return AppLauncher.open(intent);
    }
}
