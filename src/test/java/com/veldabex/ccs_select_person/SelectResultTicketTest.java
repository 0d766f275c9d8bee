/*
 * Each selectAlarm, selectUser or selectGroup call returns a LiveData at once and starts a
 * SelectProviderActivity relay. The relay starts the real picker for a result, and each relay
 * carries its own ticket. The test opens two relays before either picker answers, answers them out
 * of order and checks that each result lands only in the LiveData of the call that opened it. It
 * then checks that a cancelled picker leaves its call's value null and still finishes the relay.
 */
package com.veldabex.ccs_select_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.quanelor.AppLauncher;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.stubs.backend.BackendServer;
import com.veldabex.ccs_select_person.ui.activity.SelectAlarmActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectProviderActivity;
import com.veldabex.ccs_select_person.ui.activity.SelectUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each select call gets its own ticket; a picker's result reaches only the call that opened it,
 * however the selections overlap (the conversation picker asks for people while its own call is
 * still open).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectResultTicketTest {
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
    public void overlappingSelectionsGetOnlyTheirOwnResults() throws Exception {
        // No login is needed: the select provider and relay work without a session.
        AppLauncher.start(backend.url());
        // a forward asks for conversations, then more people are asked for on top of it
        LiveData<ArrayList<ISelectUserProvider.Alarm>> forward = ProviderUtils.getSelectUserProvider().selectAlarm();
        // Relays must be opened in the order the calls were made, because openRelay takes the next
        // Intent off the started-activity queue.
        SelectProviderActivity alarmRelay = openRelay();
        ShadowActivity.IntentForResult alarmPicker = shadowOf(alarmRelay).getNextStartedActivityForResult();
        LiveData<ArrayList<ISelectUserProvider.Alarm>> people = ProviderUtils.getSelectUserProvider().selectUser();
        SelectProviderActivity userRelay = openRelay();
        ShadowActivity.IntentForResult userPicker = shadowOf(userRelay).getNextStartedActivityForResult();
        // Distinct tickets are what let results be routed when both calls are open at once.
        assertNotEquals(alarmRelay.ticket, userRelay.ticket);
        assertEquals(SelectAlarmActivity.class.getName(), alarmPicker.intent.getComponent().getClassName());
        assertEquals(SelectUserActivity.class.getName(), userPicker.intent.getComponent().getClassName());

        // the person picker answers first
        shadowOf(userRelay).receiveResult(userPicker.intent, 102, result(alarm("u3", "Carol", "user")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("u3"), ids(people.getValue()));
        // The conversation call is still open, and the person result did not leak into it.
        assertNull(forward.getValue());
        assertTrue(userRelay.isFinishing());

        shadowOf(alarmRelay).receiveResult(alarmPicker.intent, Activity.RESULT_OK,
                result(alarm("g1", "项目群", "group"), alarm("u3", "Carol", "user")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("g1", "u3"), ids(forward.getValue()));
        // The earlier answer is unchanged by the later one.
        assertEquals(List.of("u3"), ids(people.getValue()));

        // a picker left with back gives no answer: the call's result stays empty
        LiveData<ArrayList<ISelectUserProvider.Alarm>> cancelled = ProviderUtils.getSelectUserProvider().selectGroup();
        SelectProviderActivity groupRelay = openRelay();
        ShadowActivity.IntentForResult groupPicker = shadowOf(groupRelay).getNextStartedActivityForResult();
        // A cancel carries no data Intent at all.
        shadowOf(groupRelay).receiveResult(groupPicker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cancelled.getValue());
        assertTrue(groupRelay.isFinishing());
    }

    /**
     * Fails the test if the next started activity is not a relay, then builds and sets up that
     * relay from its Intent.
     */
    private static SelectProviderActivity openRelay() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectProviderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelectProviderActivity.class, intent).setup().get();
    }

    private static ISelectUserProvider.Alarm alarm(String id, String name, String type) {
        ISelectUserProvider.Alarm alarm = new ISelectUserProvider.Alarm();
        alarm.setId(id);
        alarm.setName(name);
        alarm.setType(type);
        return alarm;
    }

    /**
     * Pickers return their choice as a Parcelable list under the "result" extra, and this builds
     * that shape.
     */
    private static Intent result(ISelectUserProvider.Alarm... alarms) {
        ArrayList<ISelectUserProvider.Alarm> list = new ArrayList<>(List.of(alarms));
        return new Intent().putParcelableArrayListExtra("result", list);
    }

    /**
     * Throws on a null list, so it is used only on values already expected to be set.
     */
    private static List<String> ids(List<ISelectUserProvider.Alarm> alarms) {
        List<String> ids = new ArrayList<>();
        for (ISelectUserProvider.Alarm alarm : alarms) {
            ids.add(alarm.getId());
        }
        return ids;
    }
}
