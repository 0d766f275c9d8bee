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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        if (providers == null) {
            return;
        }
        for (ProviderInfo info : providers) {
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(info.name);
            Robolectric.buildContentProvider(type).create(info);
        }
    }

    /**
     * Installs the providers, taps the launcher icon and returns the intent of the first screen
     * the launcher opens.
     */
    public static Intent start() throws Exception {
        installProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Robolectric.buildActivity(type, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
