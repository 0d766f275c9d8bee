/*
 * A JUnit test used as a manual start: it boots the app against local backend and IM servers,
 * builds whichever screen the launcher chose, and prints its visible texts. The screen's class
 * comes from the started intent rather than being fixed. The servers are stopped in finally even
 * when the start or the build fails.
 */
package com.quanelor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the backend and IM stand-ins on
 * loopback, starts the app from its manifest with its domain and IM settings pointed there, and
 * prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        ImServer im = ImServer.start();
        // Both servers stop in finally, IM first, so a failing start still shuts both down.
        try {
            Intent first = AppLauncher.start(backend.url(), im.host(), im.imPort(), im.httpRootUrl());
            // The class named by the intent is loaded reflectively and checked to be an Activity
            // before Robolectric builds it.
            Class<? extends Activity> type = Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, first).setup().get();
            System.out.println("backend stand-in: " + backend.url());
            System.out.println("IM stand-in: " + im.host() + ":" + im.imPort() + ", " + im.httpRootUrl());
            System.out.println("first screen: " + type.getName());
            print(screen.getWindow().getDecorView(), "  ");
        } finally {
            im.stop();
            backend.stop();
        }
    }

    /**
     * Depth-first walk over the view tree. A view that is INVISIBLE or GONE is skipped together
     * with all its children. A TextView with empty text prints its hint in brackets, so an empty
     * input still shows what it asks for. Children get the same indent as their parent, so the
     * printout is flat rather than nested.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
