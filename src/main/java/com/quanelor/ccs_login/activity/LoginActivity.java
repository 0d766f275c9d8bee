/*
 * Runs the login screen. If a login is already recorded, it goes straight to the home route;
 * otherwise it binds the views, then the view model and click listeners. Either login button
 * checks the privacy agreement and the inputs, then asks the view model for the tenants of the
 * entered name. With one tenant it logs in directly; with several it opens a dialog to pick one.
 * Login stores the tenant, name and encoded password in UserInfoData; a non-null user result then
 * stores profile fields, marks the user logged in and navigates home, while phoneMode decides
 * which pair of fields supplies the name and password.
 */
package com.quanelor.ccs_login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanelor.ccs_login.R;
import com.quanelor.ccs_login.adapter.TenantListAdapter;
import com.quanelor.ccs_login.bean.TenantsBean;
import com.quanelor.cmc.provider.IPrivacyPolicyAuthorizeProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.cs.base.utils.StatusBarUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import unnamed.VerificationCountDownTimer;
import unnamed.PasswordEncoder;
import unnamed.ImageLoader;
import unnamed.Logger2;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ObjectUtils;

@Route(path = "/login/LoginActivity")
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    public LoginViewModel viewModel;
    public TextView loginPhoneButton;
    public TextView loginPasswordButton;
    public EditText personEdit;
    public EditText passwordEdit;
    public EditText phoneEdit;
    public EditText phoneCodeEdit;
    public LinearLayout phoneLayout;
    public LinearLayout passwordLayout;
    public TextView switchoverButton;
    /**
     * True while the phone-and-code layout is active; loginWithTenant reads it to choose which
     * fields hold the name and the password.
     */
    public boolean phoneMode = true;
    public ImageView passwordToggleImage;
    /**
     * Starts false to match the password transformation that initData applies.
     */
    public boolean passwordVisible = false;
    public TextView verificationCodeButton;
    /**
     * Replaced by a new timer on each verification-code tap that has a non-empty phone number.
     */
    public VerificationCountDownTimer countDownTimer;
    public RadioButton privacyRadioButton;
    public TextView privacyPolicyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When already logged in, no views are inflated, and navigateToHome finishes this activity
        // once the home route arrives.
        if (UserInfoData.getLoginStatus()) {
            navigateToHome();
        } else {
            // initView must run first, because initData registers listeners on the views it looks
            // up.
            initView();
            initData();
        }
    }

    public final void initData() {
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        loginPhoneButton.setOnClickListener(this);
        loginPasswordButton.setOnClickListener(this);
        passwordToggleImage.setOnClickListener(this);
        switchoverButton.setOnClickListener(this);
        verificationCodeButton.setOnClickListener(this);

        // The password starts hidden, consistent with passwordVisible being false.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append("我已阅读并同意《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The provider is looked up on every tap; if the route yields none, the tap does
                // nothing.
                IPrivacyPolicyAuthorizeProvider privacyPolicyAuthorizeProvider = (IPrivacyPolicyAuthorizeProvider) ARouterHelper.getInstance().build("/privacyPolicy/authorize").navigation();
                if(!ObjectUtils.isEmpty(privacyPolicyAuthorizeProvider)){
                    privacyPolicyAuthorizeProvider.showPrivacyPolicy();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#3d83e5"));
                ds.setUnderlineText(false);
            }
        };
        // Offsets 7 to 13 cover the bracketed title, the last six characters of the 13-character
        // text, so only that part is blue and clickable.
        spannable.setSpan(clickableSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyText.setText(spannable);
        // RadioButtons cannot be unchecked by tapping, so toggleAgreement supplies the uncheck
        // behaviour.
        privacyRadioButton.setOnClickListener(view -> toggleAgreement(view));
    }

    public final void initView() {
        setContentView(R.layout.activity_login);
        // The status bar uses the same blue as the privacy link.
        StatusBarUtil.setStatusBar(Color.parseColor("#3d83e5"), this);
        loginPhoneButton = findViewById(R.id.login_login_phone);
        loginPasswordButton = findViewById(R.id.login_login_password);
        TextView loginTitle = findViewById(R.id.login_tv);
        personEdit = findViewById(R.id.login_person);
        passwordEdit = findViewById(R.id.login_password);
        phoneEdit = findViewById(R.id.login_person_phone);
        phoneCodeEdit = findViewById(R.id.login_password_phone);
        phoneLayout = findViewById(R.id.login_background_phone);
        passwordLayout = findViewById(R.id.login_background_password);
        switchoverButton = findViewById(R.id.login_switchover);
        passwordToggleImage = findViewById(R.id.login_password_img); // 获取切换按钮
        verificationCodeButton = findViewById(R.id.login_password_tv_verificationCode);
        privacyRadioButton = findViewById(R.id.activity_login_allow_privacy_policy_radio_button);
        privacyPolicyText = findViewById(R.id.activity_login_privacy_policy_text);
    }

    /**
     * Builds the tenant picker dialog from a new list holding the same beans, so selection flags
     * are set on the beans themselves. OK logs in with the selected tenant, and cancel just closes
     * the dialog.
     */
    public void showTenantChooser(List<TenantsBean> tenantsBeanList) {
        List<TenantsBean> list = new ArrayList<>();
        list.addAll(tenantsBeanList);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        View view = LayoutInflater.from(this).inflate(R.layout.login_choose_tenants, null);

        RecyclerView recyclerView = view.findViewById(R.id.loginTenants_recyclerView);
        BaseQuickAdapter baseQuickAdapter = new TenantListAdapter(R.layout.item_login_choose_tenants, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(baseQuickAdapter);

        // Single choice: tapping the selected row clears it, and tapping any other row clears
        // every flag before setting that one, so at most one bean is selected.
        // notifyDataSetChanged then redraws all rows.
        baseQuickAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (list.get(position).isSelect()) {
                list.get(position).setSelect(false);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                list.get(position).setSelect(true);
            }
            adapter.notifyDataSetChanged();
        });
        view.findViewById(R.id.loginTenants_cancel).setOnClickListener(view1 -> {
            alertDialog.cancel();
        });
        view.findViewById(R.id.loginTenants_ok).setOnClickListener(view1 -> {
            loginWithSelectedTenant(list, alertDialog, view1);
        });
        alertDialog.setView(view);
        alertDialog.show();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_login_password) {
            // Both login buttons require the agreement before any input is read.
            if (!privacyRadioButton.isChecked()) {
                showToast("需要同意隐私政策才可继续");
                return;
            }
            String person = personEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(person)) {
                showToast("请输入登录名");
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
            } else {
                // Only the login name goes to the tenant query; loginWithTenant reads the password
                // from the field again once a tenant is known.
                queryTenants(person);
            }
        } else if (view.getId() == R.id.login_login_phone) {
            if (!privacyRadioButton.isChecked()) {
                showToast("需要同意隐私政策才可继续");
                return;
            }
            String phone = phoneEdit.getText().toString();
            String phoneCode = phoneCodeEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
            } else if (TextUtils.isEmpty(phoneCode)) {
                showToast("请输入验证码");
            } else {
                // In phone mode the phone number serves as the login name for the tenant query.
                queryTenants(phone);
            }
        } else if (view.getId() == R.id.login_password_img) {
            if (passwordVisible) {
                // 密码是可见的，切换为隐藏
                ImageLoader.with(this).load(R.drawable.ic_biyan_no).into(passwordToggleImage);
                passwordVisible = false;
                // 隐藏密码
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // 密码是隐藏的，切换为可见
                ImageLoader.with(this).load(R.drawable.ic_yanjing_yes).into(passwordToggleImage);
                passwordVisible = true;
                // 显示密码
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (view.getId() == R.id.login_switchover) {
            // Switching clears the two fields of the layout being shown, so entries left there
            // from earlier do not carry over.
            if (phoneMode) {
                phoneLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                personEdit.setText("");
                passwordEdit.setText("");
                phoneMode = false;
            } else {
                phoneLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                phoneEdit.setText("");
                phoneCodeEdit.setText("");
                phoneMode = true;
            }
        } else if (view.getId() == R.id.login_switchover) {
            if (phoneMode) {
                phoneLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                phoneMode = false;
            } else {
                phoneLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                phoneMode = true;
            }
        } else if (view.getId() == R.id.login_password_tv_verificationCode) {
            String phone = phoneEdit.getText().toString();
            if (!phone.isEmpty()) {
                // 60000 ms with 1000 ms ticks gives sixty ticks on the button.
                countDownTimer = new VerificationCountDownTimer(verificationCodeButton, 60000L, 1000L);
                countDownTimer.start();
            } else {
                ToastUtils.showShort("请输入手机号");
            }
        }
    }

    /**
     * The first selected bean wins. The dialog closes only when one is found; otherwise it stays
     * open and a toast asks for a choice.
     */
    private void loginWithSelectedTenant(List<TenantsBean> list, AlertDialog alertDialog, View view1) {
        for (TenantsBean tenantsBean : list) {
            if (tenantsBean.isSelect()) {
                alertDialog.cancel();
                loginWithTenant(tenantsBean.getTenantLoginName(), tenantsBean.getTenantName());
                return;
            }
        }
        showToast("请先选择租户！");
    }

    public final void queryTenants(String person) { // 查询租户
        // Each result is routed by size. An empty list or null shows the login-name error, a
        // single tenant logs in at once, and more than one (for example three) opens the chooser
        // dialog.
        viewModel.fetchTenants(person).observe(this, tenantsBeans -> {
            if (tenantsBeans != null && tenantsBeans.size() == 0) {
                showToast("登录名错误!");
            } else if (tenantsBeans != null && tenantsBeans.size() == 1) {
                TenantsBean tenantsBean = tenantsBeans.get(0);
                loginWithTenant(tenantsBean.getTenantLoginName(), tenantsBean.getTenantName());
            } else if (tenantsBeans != null) { // 显示租户选择dialog
                showTenantChooser(tenantsBeans);
            } else {
                showToast("登录名错误!");
            }
        });
    }

    public void loginWithTenant(String tenantLoginName, String tenantName) {
        try {
            // In phone mode the phone number acts as the login name and the verification code as
            // the password.
            String person = (phoneMode ? phoneEdit : personEdit).getText().toString();
            String password = (phoneMode ? phoneCodeEdit : passwordEdit).getText().toString();
            UserInfoData.setTenantLoginName(tenantLoginName);
            UserInfoData.setTenantName(tenantName);
            UserInfoData.setLoginName(person);
            // encode can throw NoSuchAlgorithmException, which the catch below reports with a
            // retry toast. The encoded value is stored before the request is made.
            String encodedPassword = PasswordEncoder.encode(password);
            UserInfoData.setSha1Password(encodedPassword);
            loginAndSaveUser(tenantLoginName, person, encodedPassword);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            showToast("发生异常，请重试！");
        }
    }

    public final void loginAndSaveUser(String tenantLoginName, String person, String encodedPassword) {
        // A null user means a failed login; only then does the error toast appear, and nothing is
        // marked logged in.
        viewModel.login(tenantLoginName, person, encodedPassword).observe(this, userBean -> {
            if (userBean != null) {
                UserInfoData.setUserName(userBean.getPerson().getName());
                UserInfoData.setUserId(userBean.getPerson().getId());
                UserInfoData.setTenantId(userBean.getTenantId());
                UserInfoData.setUserPhone(userBean.getPerson().getMobile());
                UserInfoData.setUserAvatar(userBean.getPerson().getAvator());
                UserInfoData.setUserDepartment(userBean.getDeptName());
                // On success the password returned for the person replaces the encoded one stored
                // in loginWithTenant.
                UserInfoData.setSha1Password(userBean.getPerson().getPassword());
                // The login status is set after all profile fields, and onCreate checks this flag
                // on the next launch to skip the form.
                UserInfoData.setLoginStatus(true);
                navigateToHome();
            } else {
                ToastUtils.showShort("登录名或密码错误，请重新输入！");
            }
        });
    }

    public final void navigateToHome() {
        // finish runs only in onArrival, so this activity stays open until the home route actually
        // arrives.
        ProviderUtils.getNavigationProvider().navigateWithName("home", new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                IPrivacyPolicyAuthorizeProvider privacyPolicyAuthorizeProvider = (IPrivacyPolicyAuthorizeProvider) ARouterHelper.getInstance().build("/privacyPolicy/authorize").navigation();
                if (privacyPolicyAuthorizeProvider != null) {
                    // Records the privacy authorization once login or an existing session reaches
                    // home; a missing provider is only logged.
                    privacyPolicyAuthorizeProvider.confirmAuthorization();
                } else Logger2.error("LoginActivity", "没有获取到IPrivacyPolicyAuthorizeProvider");
                finish();
            }
        });
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * The tag holds the last known checked state. The first tap finds no Boolean tag and stores
     * true, leaving the check the RadioButton applied itself. Later taps flip the stored value and
     * apply it: true becomes false and unchecks, then false becomes true and checks again.
     */
    private void toggleAgreement(View view) {
        final Object tag = privacyRadioButton.getTag();
        if (!(tag instanceof Boolean)) {
            privacyRadioButton.setTag(true);
        } else {
            final boolean checked = !((boolean) tag);
            privacyRadioButton.setTag(checked);
            privacyRadioButton.setChecked(checked);
        }
    }

}
