/*
 * Drives the app into the chat module's screens. login fills in the login form with performClick
 * and waits for home. openChatFromProfile opens a person's profile by navigation name and taps its
 * send-message control. storedChat and conversationWith read back what the chat module stored and
 * published. Its own waitFor advances the looper's clock, unlike AppLauncher's, and nextStarted
 * and open go through it, so delayed chat work runs while a test waits.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.person.ui.activity.PersonActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.ChatHistoryTable;
import com.quanelor.stubs.im.ImServer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Reaches the chat screens the way a user does: the launcher opens the login form, the user
 * agrees to the privacy policy and logs in, the app opens home and connects to the IM server
 * (the stand-in); a chat opens from a person's profile ("send a message").
 */
final class ChatScreens {
    private ChatScreens() {
    }

    /**
     * The IM setting is pointed at im before the launcher runs, so the chat connection made after
     * login goes to that server.
     */
    static ActivityController<HomeMainActivity> loginToHome(String backendUrl, ImServer im, String user, String password) throws Exception {
        return login(AppLauncher.start(backendUrl, im.host(), im.imPort(), im.httpRootUrl()), user, password);
    }

    /** Fills in and sends the login form that intent opens; returns the home screen. */
    static ActivityController<HomeMainActivity> login(Intent intent, String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_switchover).performClick();
        login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();
        ((EditText) login.findViewById(R.id.login_person)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_login_password).performClick();
        AppLauncher.waitFor(UserInfoData::getLoginStatus);
        Intent home = nextStarted();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeMainActivity.class, home).setup();
    }

    /** Opens the person's profile (as the contacts do) and taps "send a message". */
    static ActivityController<FriendChattingActivity> openChatFromProfile(String uid) throws Exception {
        Bundle bundle = new Bundle();
        // The profile screen is given the uid under the key "id".
        bundle.putString("id", uid);
        ProviderUtils.getNavigationProvider().navigateWithName(bundle, "personInfo");
        PersonActivity person = open(nextStarted());
        // Tapped with performClick, so the click handler runs without the touch checks.
        person.findViewById(R.id.persion_send_a_message).performClick();
        Intent chat = nextStarted();
        assertEquals(FriendChattingActivity.class.getName(), chat.getComponent().getClassName());
        return Robolectric.buildActivity(FriendChattingActivity.class, chat).setup();
    }

    /**
     * Runs the main looper until the condition holds, with its clock going on as real time does:
     * the chat module posts delayed work (the IM init callback, the QoS checks), which the
     * paused looper would never reach otherwise.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 45-second wall-clock budget, longer than AppLauncher's 30 seconds.
        long end = System.currentTimeMillis() + 45_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor moves the paused clock forward 10 ms and runs whatever falls due; with the
            // 10 ms sleep, looper time keeps roughly in step with wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The intent of the activity the app started last, waiting for it if it is started later. */
    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes what it returns, so the value found by the poll is kept
        // in the array.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The chat with friendUid as the phone's store (rainbowchat_pro.db) holds it, newest first. */
    static List<Message> storedChat(String myUid, String friendUid) {
        ChatHistoryTable table = ChatHistoryTable.getInstance(RuntimeEnvironment.getApplication());
        // The table is opened before the query and closed in finally, so it is closed even when
        // findHistory throws.
        table.open();
        try {
            return table.findHistory(myUid, friendUid);
        } finally {
            table.close();
        }
    }

    /**
     * Delegates to AppLauncher.open, whose cast to T is unchecked.
     */
    static <T extends AppCompatActivity> T open(Intent intent) throws Exception {
        return AppLauncher.open(intent);
    }

    /** Alice's conversation with a friend (uid) or group (gid) as the Messages tab gets it (/chat/alarm). */
    static IAlarmProvider.Alarm conversationWith(String dataId) {
        // The list can be null before any value has been published; then, as when nothing matches,
        // the result is null.
        List<IAlarmProvider.Alarm> alarms = ((IAlarmProvider) ARouter.getInstance().build("/chat/alarm").navigation()).getAlarms().getValue();
        if (alarms != null) {
            for (IAlarmProvider.Alarm alarm : alarms) {
                // equals is called on dataId, so a null argument throws rather than matching.
                if (dataId.equals(alarm.getDataId())) {
                    return alarm;
                }
            }
        }
        return null;
    }
}
