/*
 * A screen routed at "/select/selectPersonActivity" that bridges a ticket-based request to a
 * picker activity. After injection it launches the picker matching `type` for a result and posts
 * the returned "result" list to `SelectResults` under the ticket, then finishes. The launch
 * happens only on first creation, so recreation does not open a second picker.
 */
package com.veldabex.ccs_select_person.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quanelor.cs.base.route.ARouterHelper;

import unnamed.SelectResults;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/select/selectPersonActivity")
public class SelectProviderActivity extends AppCompatActivity {

    public String ticket;

    public String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before reading `ticket` or `type`, since injection is what fills them from
        // the intent extras.
        ARouterHelper.getInstance().inject(this);
        // The launcher is registered on every creation, before the activity starts, so a result
        // arriving after recreation is still delivered to this callback.
        ActivityResultLauncher<Intent> resultDispose = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // A cancelled picker gives null data, so nothing is posted and the
                        // caller's LiveData does not emit; the activity finishes either way.
                        if (data != null && type != null) {
                            SelectResults.postResult(ticket,
                                    data.getParcelableArrayListExtra("result"));
                        }
                        finish();
                    }
                });
        // A null `type` launches nothing.
        if (savedInstanceState == null && this.type != null) {
            switch (this.type) {
                // `default` falls through to "person", so an unknown type such as "foo" opens
                // `SelectUserActivity`.
                default:
                case "person":
                    resultDispose.launch(new Intent(this, SelectUserActivity.class));
                    break;
                case "group":
                    resultDispose.launch(new Intent(this, SelectGroupActivity.class));
                    break;
                case "alarm":
                    resultDispose.launch(new Intent(this, SelectAlarmActivity.class));
                    break;
            }
        }
    }
}
