/*
 * Alarm settings screen: initView looks up the back icon, the switch and the group row, and
 * initData wires them, so initView must have run before initData or the field reads fail. Back
 * closes the activity and the group row opens EditingGroupActivity.
 */
package com.quanelor.ccs_home.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.quanelor.ccs_home.R;
import com.quanelor.cs.base.base.BaseActivity;

public class AlarmSetActivity extends BaseActivity {

    public ImageView backImageView;
    public Switch alarmSwitch;
    public RelativeLayout editingGroupLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_alarm_set;
    }

    @Override
    public void initData() {

        // The switch is checked before the change listener is attached, so this initial state does
        // not reach onCheckedChanged.
        alarmSwitch.setChecked(true);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        editingGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlarmSetActivity.this,EditingGroupActivity.class));
            }
        });
    }

    @Override
    public void initView() {
        backImageView = findViewById(R.id.alarm_set_iv_back);
        alarmSwitch = findViewById(R.id.alarm_set_switch_istrue);
        editingGroupLayout = findViewById(R.id.alarm_set_editing_group);
    }
}
