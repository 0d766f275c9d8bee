package com.veldabex.ccs_select_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanelor.AppLauncher;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.stubs.backend.BackendServer;
import com.veldabex.ccs_select_person.ui.activity.SelectAlarmActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectGroupActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectProviderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group picker (selectGroup) and the conversation picker (selectAlarm, the chat screens'
 * forward) list what the IM module's /chat/groupList and /chat/alarm hold. Until rc.im is in the
 * build those routes are missing: the relay opens the right picker, which cannot start without
 * its list.
 */
@RunWith(RobolectricTestRunner.class)
public class ImPickersTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void groupAndConversationPickersNeedTheImLists() throws Exception {
        AppLauncher.start(backend.url());

        ProviderUtils.getSelectUserProvider().selectGroup();
        Intent groups = pickerOpenedByTheRelay("group");
        assertEquals(SelectGroupActivity.class.getName(), groups.getComponent().getClassName());
        NullPointerException noGroupList = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(SelectGroupActivity.class, groups).setup());
        assertTrue(noGroupList.getMessage().contains("getImGroupListProvider()"));

        ProviderUtils.getSelectUserProvider().selectAlarm();
        Intent alarms = pickerOpenedByTheRelay("alarm");
        assertEquals(SelectAlarmActivity.class.getName(), alarms.getComponent().getClassName());
        NullPointerException noAlarms = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(SelectAlarmActivity.class, alarms).setup());
        assertTrue(noAlarms.getMessage().contains("getImAlarmProvider()"));
    }

    private static Intent pickerOpenedByTheRelay(String type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type, intent.getStringExtra("type"));
        SelectProviderActivity relay = Robolectric.buildActivity(SelectProviderActivity.class, intent).setup().get();
        assertFalse(relay.isFinishing());
        return shadowOf(relay).getNextStartedActivityForResult().intent;
    }
}
