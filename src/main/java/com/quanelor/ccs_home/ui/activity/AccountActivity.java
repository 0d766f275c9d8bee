/*
 * Account security screen: onCreate inflates the layout and sends clicks from five rows into one
 * onClick, and onResume calls refreshBinding each time the screen returns to the foreground. Of
 * the click branches, only the password row starts another screen, ChangePasswordActivity.
 */
package com.quanelor.ccs_home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.quanelor.ccs_home.R;
import com.quanelor.cp.home.ui.activity.base.BaseToolBarActivity;

public class AccountActivity extends BaseToolBarActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViewById(R.id.account_qqBinding).setOnClickListener(this);
        findViewById(R.id.account_qqUnBinding).setOnClickListener(this);
        findViewById(R.id.account_weChatBinding).setOnClickListener(this);
        findViewById(R.id.account_weChatUnBinding).setOnClickListener(this);
        findViewById(R.id.account_password).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs in onResume rather than onCreate, refreshBinding repeats after
        // returning from any screen opened from this one.
        refreshBinding();
    }

    public final void refreshBinding(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public String getTitleText() {
        return "账号安全";
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.account_qqBinding) {
        } else if (i == R.id.account_qqUnBinding) {
        } else if (i == R.id.account_weChatBinding || i == R.id.account_weChatUnBinding) {
        } else if (i == R.id.account_password){
            startActivity(new Intent(this, ChangePasswordActivity.class));
        }

    }


}
