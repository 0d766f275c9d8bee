/*
 * Reaches HomeMainActivity for the home module's tests and returns its controller already set up.
 * It gets there either by logging in through LoginActivity with performClick, or by writing a
 * stored session and navigating to "home" by name. Other helpers relaunch from the icon, find the
 * latest shown dialog, and pass straight through to AppLauncher's nextStarted and open. Everything
 * rests on Robolectric's shared application, so the providers must be installed, by start or by
 * installProviders, before any navigation call.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cs.base.data.data.UserInfoData;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Reaches the home screen the way a new user does: the launcher opens the login form, the user
 * logs in with a password, the app opens /home/home. Also opens whatever a screen started next.
 */
final class HomeScreens {
    private HomeScreens() {
    }

    static ActivityController<HomeMainActivity> loginToHome(String backendUrl, String user, String password) throws Exception {
        return loginToHome(AppLauncher.start(backendUrl), user, password);
    }

    /** The same, from the login form that the start intent opens. */
    static ActivityController<HomeMainActivity> loginToHome(Intent intent, String user, String password) throws Exception {
        // performClick skips the touch checks that ScreenWalkTest makes; only the click handlers
        // run.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_switchover).performClick();
        login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();
        ((EditText) login.findViewById(R.id.login_person)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_login_password).performClick();
        // The login result arrives asynchronously. Only once the flag is true is the intent that
        // login started taken.
        AppLauncher.waitFor(UserInfoData::getLoginStatus);
        Intent home = nextStarted();
        // Fails if login opened anything other than the home screen.
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeMainActivity.class, home).setup();
    }

    /**
     * What a previous run of the app left behind: a logged-in session, but no privacy consent
     * (the first run ended before the user answered). Then the control centre opens the home
     * module, as a notification or a deep link would.
     */
    static ActivityController<HomeMainActivity> openHomeWithStoredSessionWithoutConsent(String backendUrl) throws Exception {
        // Only the providers are installed and the launcher is not run, so no login screen is
        // created; installProviders also points IM at loopback.
        AppLauncher.installProviders();
        com.quanelor.cmc.bean.DomainInfoBean domain = new com.quanelor.cmc.bean.DomainInfoBean();
        domain.setUrl(backendUrl);
        ((com.quanelor.cmc.provider.IDomainConfigProvider) ARouter.getInstance().build("/domain/domain").navigation()).setDomainInfo(domain);
        // The session fields are written before the navigation, so home reads a logged-in user.
        UserInfoData.setTenantId("acme");
        UserInfoData.setUserId("u1");
        UserInfoData.setUserName("Alice");
        UserInfoData.setUserPhone("13800000001");
        UserInfoData.setUserDepartment("研发部");
        UserInfoData.setLoginStatus(true);
        com.quanelor.cs.base.utils.ProviderUtils.getNavigationProvider().navigateWithName("home");
        Intent home = nextStarted();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeMainActivity.class, home).setup();
    }

    /** Taps the launcher icon again (the app is already installed) and returns what it opens. */
    static Intent launchFromIcon() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // setup() runs the launcher activity's create; nextStarted then waits for the intent it
        // starts.
        Robolectric.buildActivity(com.quanelor.LauncherActivity.class, launch).setup();
        return nextStarted();
    }

    /** The dialog of this type shown last. */
    static <T extends android.app.Dialog> T shownDialog(Class<T> type) {
        // Called for the main-looper idle it performs, so that a dialog posted just before is
        // showing; its result is ignored.
        AppLauncher.latestToast();
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searched from newest to oldest, skipping dialogs that are no longer showing; null if
        // none match.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** The intent of the activity the app started last, waiting for it if it is started later. */
    static Intent nextStarted() throws InterruptedException {
        return AppLauncher.nextStarted();
    }

    /** Opens the activity an intent names, as Android would. */
    static <T extends AppCompatActivity> T open(Intent intent) throws Exception {
        return AppLauncher.open(intent);
    }
}
