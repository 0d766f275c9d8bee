/*
 * Opens the selector screen route for alarm, group or person selection and returns a LiveData that
 * later receives the picked items. Each call creates a fresh ticket, passes it with a type string
 * to the route, and returns `SelectResults.getResult` for that same ticket. The launched screen
 * posts its result under the ticket, which completes the LiveData the caller is observing.
 * Navigation uses the context stored by `init`.
 */
package com.veldabex.ccs_select_person.provider;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.route.ARouterHelper;

import java.util.ArrayList;

import unnamed.SelectResults;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/select/provider")
public class SelectUserProvider implements ISelectUserProvider {
    private MutableLiveData<String> liveData = new MutableLiveData<>();
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public LiveData<ArrayList<Alarm>> selectAlarm() {
        // The ticket is made before navigating, so the launched screen and the returned LiveData
        // share one key; each call gets its own ticket, so concurrent selections do not mix.
        String ticket = SelectResults.newTicket();
        ARouterHelper.getInstance().build("/select/selectPersonActivity")
                .withString("ticket", ticket)
                .withString("type", "alarm")
                .navigation(context);
        return SelectResults.getResult(ticket);
    }

    @Override
    public LiveData<ArrayList<Alarm>> selectGroup() {
        String ticket = SelectResults.newTicket();
        // Only the "type" extra differs between the three methods; the selector screen uses it to
        // pick which list activity to launch.
        ARouterHelper.getInstance().build("/select/selectPersonActivity")
                .withString("ticket", ticket)
                .withString("type", "group")
                .navigation(context);
        return SelectResults.getResult(ticket);
    }

    @Override
    public LiveData<ArrayList<Alarm>> selectUser() {
        String ticket = SelectResults.newTicket();
        ARouterHelper.getInstance().build("/select/selectPersonActivity")
                .withString("ticket", ticket)
                .withString("type", "person")
                .navigation(context);
        return SelectResults.getResult(ticket);
    }

}
