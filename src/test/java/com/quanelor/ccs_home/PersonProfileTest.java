package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quanelor.AppLauncher;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.person.ui.activity.PersonActivity;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonProfileTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void profileShowsThePersonFromTheUserInfoServiceDialsAndCopiesTheEmail() throws Exception {
        HomeScreens.loginToHome(backend.url(), "alice", "alice123");
        // as the chat header does: the "personInfo" module with the person's id
        Bundle bundle = new Bundle();
        bundle.putString("id", "u4");
        ProviderUtils.getNavigationProvider().navigateWithName(bundle, "personInfo");
        PersonActivity person = HomeScreens.open(HomeScreens.nextStarted());

        TextView name = person.findViewById(R.id.person_name);
        AppLauncher.waitFor(() -> "单田芳".equals(name.getText().toString()));
        assertEquals("shan@acme.example", ((TextView) person.findViewById(R.id.person_email)).getText().toString());
        assertEquals("13800000004", ((TextView) person.findViewById(R.id.person_phone)).getText().toString());
        assertEquals("前端组", ((TextView) person.findViewById(R.id.person_department)).getText().toString());

        person.findViewById(R.id.person_phoneLogo).performClick();
        Intent dial = HomeScreens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());

        person.findViewById(R.id.person_emailLogo).performClick();
        ClipboardManager clipboard = (ClipboardManager) person.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("shan@acme.example", clipboard.getText().toString());
    }
}
