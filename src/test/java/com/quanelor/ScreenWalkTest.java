/*
 * Walks through the app end to end on Robolectric, driven only by touches at the drawn centre of
 * each view. It starts local backend and IM servers and logs in from the launcher's first screen.
 * It then cycles the home tabs and opens and leaves screens from Messages, Mine and Contacts, and
 * finally sends a chat message. tap dispatches real touch events at the point onScreen computes.
 * onScreen fails the test unless the view is shown, non-empty, within the display and topmost at
 * that point. backOut leaves each opened screen through its own visible back control.
 */
package com.quanelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_home.ui.view.CustomeTitleBar;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Walks in from the first screen on a 360 x 740 dp phone by touch alone: each control is tapped
 * where it is drawn, so one that is 0 px, off the screen or covered fails the walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void signInTabsListsAndAChatAnswerTouches() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // The backend's data is a JSON tree that the test edits before the app reads it.
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        ImServer im = ImServer.start();
        // Both servers are stopped in finally, so a failing step still releases them.
        try {
            // start points the backend and IM settings at these servers before the launcher runs;
            // the login screen is then opened from the launcher's intent.
            Activity login = AppLauncher.open(AppLauncher.start(backend.url(), im.host(), im.imPort(), im.httpRootUrl()));
            // These are the same steps as the helpers' performClick login, but done as touches, so
            // each control must also be on screen and uncovered.
            tap(login.findViewById(R.id.login_switchover));
            tap(login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button));
            ((EditText) login.findViewById(R.id.login_person)).setText("alice");
            ((EditText) login.findViewById(R.id.login_password)).setText("alice123");
            tap(login.findViewById(R.id.login_login_password));
            // Login finishes asynchronously; waitFor pumps the looper until the flag turns true.
            AppLauncher.waitFor(UserInfoData::getLoginStatus);
            HomeMainActivity home = AppLauncher.open(AppLauncher.nextStarted());
            ViewPager pager = home.findViewById(R.id.mainViewPager);
            // Tapping the tabs in this order must select page (i + 1) % 4: work gives 1, apps 2,
            // mine 3, and home wraps to 0.
            int[] tabs = {R.id.work, R.id.apps, R.id.mine, R.id.home};
            for (int i = 0; i < tabs.length; i++) {
                tap(home.findViewById(tabs[i]));
                assertEquals((i + 1) % 4, pager.getCurrentItem());
            }

            // Messages: search, the tab editor, "+" and its group list
            CustomeTitleBar title = home.findViewById(R.id.main_alarms_list_titleBar);
            tap(title.getLeftGeneralButton());
            backOut(AppLauncher.open(AppLauncher.nextStarted()));
            tap(home.findViewById(R.id.main_alarms_tab_button));
            backOut(AppLauncher.open(AppLauncher.nextStarted()));
            tap(title.getRightGeneralButton());
            // The latest popup's content is a group of rows; child 1 is the second row.
            ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            tap(menu.getChildAt(1));
            backOut(AppLauncher.open(AppLauncher.nextStarted()));

            // Mine: about, settings, personal information
            tap(home.findViewById(R.id.mine));
            // Each row opens its own screen, which is closed again before the next row is tapped.
            for (int row : new int[] {R.id.mine_aboutClick, R.id.mine_setClick, R.id.mine_personalinformation}) {
                tap(home.findViewById(row));
                Activity screen = AppLauncher.open(AppLauncher.nextStarted());
                if (row == R.id.mine_setClick) {
                    // the logout question: "否" closes it and keeps the session
                    tap(screen.findViewById(R.id.setting_logout));
                    // The latest dialog is the one the logout tap just opened.
                    AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
                    tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
                    assertFalse(ask.isShowing());
                    assertTrue(UserInfoData.getLoginStatus());
                }
                backOut(screen);
            }

            // Contacts: the search, then a department, a person and the chat with him
            tap(home.findViewById(R.id.work));
            tap(home.findViewById(R.id.fragmentContact_seek));
            backOut(AppLauncher.open(AppLauncher.nextStarted()));
            RecyclerView tree = home.findViewById(R.id.fragmentContactOrg_recyclerView);
            // The tree loads asynchronously; the walk waits for its two first rows.
            AppLauncher.waitFor(() -> tree.getChildCount() == 2);
            // The tap repeats inside the condition. If a tap lands before the row reacts, the next
            // poll taps again until more than two rows appear.
            AppLauncher.waitFor(() -> {
                tap(tree.getChildAt(1));
                return tree.getChildCount() > 2;
            });
            // Index 2 is the first row added under the expanded row.
            tap(tree.getChildAt(2));
            Activity chat = AppLauncher.open(AppLauncher.nextStarted());
            ListView messages = chat.findViewById(R.id.chatting_list_view_listView);
            ((EditText) chat.findViewById(R.id.chatting_list_view_msgEdit)).setText("你好");
            tap(chat.findViewById(R.id.chatting_list_view_sendBtn));
            // One item in the adapter means the sent message is listed.
            AppLauncher.waitFor(() -> messages.getAdapter().getCount() == 1);
            // onScreen is used here only as an assertion; nothing is tapped.
            onScreen(messages.getChildAt(0).findViewById(R.id.mv_chatcontent));
            tap(chat.findViewById(R.id.chatting_list_view_plusBtn));
            ViewGroup functions = chat.findViewById(R.id.chatting_list_view_bottomContentFL);
            for (TextView entry : texts(functions)) {
                onScreen(entry);
            }
            tap(chat.findViewById(R.id.chatting_list_view_backToFriendsBtn));
            assertTrue(chat.isFinishing());
        } finally {
            im.stop();
            backend.stop();
        }
    }

    /** Taps the screen's back control (the first "返回" it shows) and checks the screen closes. */
    private static void backOut(Activity screen) {
        // texts returns shown TextViews in depth-first order, so "first" means first in that
        // order; "取消" counts as a back control too.
        for (TextView text : texts(screen.getWindow().getDecorView())) {
            if ("返回".contentEquals(text.getText()) || "取消".contentEquals(text.getText())) {
                tap(text);
                assertTrue(screen.getClass().getSimpleName() + " stays open", screen.isFinishing());
                return;
            }
        }
        // screens with a toolbar: its navigation button
        androidx.appcompat.widget.Toolbar bar = find(screen.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                tap(bar.getChildAt(i));
                assertTrue(screen.getClass().getSimpleName() + " stays open", screen.isFinishing());
                return;
            }
        }
        throw new AssertionError(screen.getClass().getSimpleName() + " has no way back");
    }

    /** A touch at the middle of the view, as the screen shows it. */
    private static void tap(View view) {
        float[] at = onScreen(view);
        // DOWN and UP share the same down time, and UP comes 50 ms later, which makes a short
        // press.
        long now = SystemClock.uptimeMillis();
        // Events go to the root view in window coordinates, so they take the normal dispatch path
        // and reach whatever is really on top at that point.
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // Runs the work the view posts on ACTION_UP, such as its click, before the walk goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails on a view that is hidden, 0 px or not wholly on the screen; returns its middle in its window. */
    private static float[] onScreen(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        int[] screen = new int[2];
        view.getLocationOnScreen(screen);
        DisplayMetrics display = view.getResources().getDisplayMetrics();
        // Compared in pixels with the display size; for example, a view at x = 1000 px that is 200
        // px wide fails on a 1080 px wide display, because 1200 > 1080.
        assertTrue(name + " is off the screen", screen[0] >= 0 && screen[1] >= 0
                && screen[0] + view.getWidth() <= display.widthPixels && screen[1] + view.getHeight() <= display.heightPixels);
        int[] window = new int[2];
        view.getLocationInWindow(window);
        // The middle is in window coordinates, which is what the root's dispatchTouchEvent and
        // topmostAt both use.
        float[] middle = {window[0] + view.getWidth() / 2f, window[1] + view.getHeight() / 2f};
        // Climbs from the topmost view through its parents. Reaching view means the hit is the
        // view or one of its descendants, such as the text inside it. Reaching the root, whose
        // parent is not a View, means another view covers it.
        for (View top = topmostAt(view.getRootView(), middle[0], middle[1]); top != view; top = (View) top.getParent()) {
            assertTrue(name + " is covered", top.getParent() instanceof View);
        }
        return middle;
    }

    /** The innermost view drawn last at this point of the window. */
    private static View topmostAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned from last to first, because later children are drawn over
            // earlier ones; the first VISIBLE child whose window bounds hold the point is searched
            // further.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] at = new int[2];
                child.getLocationInWindow(at);
                if (child.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + child.getWidth() && y >= at[1] && y < at[1] + child.getHeight()) {
                    return topmostAt(child, x, y);
                }
            }
        }
        return view;
    }

    private static java.util.List<TextView> texts(View view) {
        java.util.List<TextView> found = new java.util.ArrayList<>();
        // isShown also requires every ancestor to be visible. A TextView is taken whole and its
        // own children are not searched.
        if (view instanceof TextView && view.isShown()) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Depth-first, returning the view itself when it matches; null if nothing in the tree does.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
