/*
 * Brings a Robolectric app up in manifest order and then drives it. installProviders creates every
 * content provider the manifest declares. start() also points the IM and backend settings at the
 * given addresses or at loopback, runs the launcher activity, and returns the intent the launcher
 * started. The remaining helpers work after that: open builds a started activity, nextStarted and
 * waitFor pump the main looper until a result appears, and latestToast reads toasts. All of them
 * share Robolectric's single application and main looper, so a test calls start before open or
 * nextStarted.
 */
package com.quanelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.cmc.bean.DomainInfoBean;
import com.quanelor.cmc.bean.IMConfigBean;
import com.quanelor.cmc.provider.IDomainConfigProvider;
import com.quanelor.cmc.provider.IIMConfigProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does, from its manifest: the Application (already made by
 * Robolectric), then the manifest's content providers (androidx.startup), then the launcher.
 */
public final class AppLauncher {
    private AppLauncher() {
    }

    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // A package that declares no providers gives a null array; the method then returns before
        // pointImAt, leaving the IM setting as it was.
        if (providers == null) {
            return;
        }
        for (ProviderInfo info : providers) {
            // Each provider is created with its own manifest ProviderInfo, which create(info)
            // passes on to it.
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(info.name);
            Robolectric.buildContentProvider(type).create(info);
        }
        // no IM server unless a test names one: a closed port on this machine
        pointImAt("127.0.0.1", 0, "http://127.0.0.1:9/im/");
    }

    /** Sets the chat module's IM setting (/domain/im): server host, link port and HTTP root. */
    private static void pointImAt(String host, int port, String rootUrl) {
        IMConfigBean im = new IMConfigBean();
        im.setProtocol(IMConfigBean.TCP);
        im.setServerIp(host);
        im.setPort(port);
        im.setServerRootUrl(rootUrl);
        ((IIMConfigProvider) ARouter.getInstance().build("/domain/im").navigation()).setConfig(im);
    }

    /**
     * Installs the providers, taps the launcher icon and returns the intent of the first screen
     * the launcher opens.
     */
    public static Intent start() throws Exception {
        return start(null);
    }

    /**
     * The same, with the app's backend domain setting (/domain/domain) pointed at backendUrl
     * before anything calls the backend.
     */
    public static Intent start(String backendUrl) throws Exception {
        // The IM defaults are the same loopback values that installProviders writes.
        return start(backendUrl, "127.0.0.1", 0, "http://127.0.0.1:9/im/");
    }

    /**
     * The same, with the chat module's IM setting (/domain/im) pointed at an IM server (the
     * stand-in's host, link port and HTTP root). Without one, the setting names a closed port on
     * this machine, so a chat login fails at once and nothing leaves the machine.
     */
    public static Intent start(String backendUrl, String imHost, int imPort, String imRootUrl) throws Exception {
        // installProviders has already pointed IM at loopback; the call after it overwrites that
        // with the given server, so the two must run in this order.
        installProviders();
        pointImAt(imHost, imPort, imRootUrl);
        // Without a backend the domain is a closed loopback port, never the host the code names.
        DomainInfoBean domain = new DomainInfoBean();
        domain.setUrl(backendUrl != null ? backendUrl : "http://127.0.0.1:9");
        ((IDomainConfigProvider) ARouter.getInstance().build("/domain/domain").navigation()).setDomainInfo(domain);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher activity the package manager resolves; with none, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
        if (controller.get().isFinishing()) {
            // The launcher finishes itself; Android then pauses, stops and destroys it.
            controller.pause().stop().destroy();
        }
        // Runs the work posted to the main looper, so an activity started from posted code is
        // recorded before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the intent it returns from the shadow's queue; returns null if nothing was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The text of the latest toast. The app's ToastUtils shows its text in a view of its own, so
     * the text is read from that view.
     */
    public static String latestToast() {
        // Idles first, so a toast posted to the main looper has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // With a custom view, the text comes from the first TextView inside it; if the view has no
        // TextView, the result is null.
        if (toast.getView() != null) {
            TextView text = findText(toast.getView());
            return text == null ? null : text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Searches depth-first with children in index order, so a TextView nearer the front of the
     * tree wins.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the activity an intent names and takes it to resumed, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The intent must name a component, or getComponent() is null. The cast is unchecked, so a
        // wrong T only fails where the caller assigns the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the activity the app started last, waiting for it if it is started later. */
    public static Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the value is kept from the poll that
        // found it rather than read again.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, for work that hops to other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 30-second wall-clock budget for the whole wait.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle() runs only tasks already due on the paused clock. The sleep gives other
            // threads time to post more work between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
