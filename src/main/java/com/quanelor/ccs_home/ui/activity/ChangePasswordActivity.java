/*
 * Password change screen: onCreate binds the three fields and setupMenu adds a submit item.
 * Submitting clears all three fields when the new password and its confirmation differ, then
 * always shows a toast and returns false.
 */
package com.quanelor.ccs_home.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.quanelor.ccs_home.R;
import com.quanelor.cp.home.ui.activity.base.BaseToolBarActivity;

public class ChangePasswordActivity extends BaseToolBarActivity {

    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        oldPasswordEdit = findViewById(R.id.changePwd_old);
        newPasswordEdit = findViewById(R.id.changePwd_newOne);
        confirmPasswordEdit = findViewById(R.id.changePwd_newTwo);
    }

    @Override
    public void setupMenu(Menu menu) {
        super.setupMenu(menu);
        addMenuItem("提交", item -> onSubmitItem(item));
    }

    @Override
    public String getTitleText() {
        return "修改密码";
    }

    private boolean onSubmitItem(MenuItem item) {
        clearIfMismatch();
        ToastUtils.showShort("维护中....");
        return false;
    }

    @SuppressLint("CheckResult")
    public final void clearIfMismatch() {
        // Compares the texts exactly, so two empty fields count as matching and nothing is
        // cleared; on a mismatch the old password is wiped too.
        if(!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
            oldPasswordEdit.setText(null);
            newPasswordEdit.setText(null);
            confirmPasswordEdit.setText(null);
        }
    }
}
