/*
 * Hosts the four main tabs: a ViewPager of fragments kept in step with a bottom navigation bar.
 * Selecting a tab moves the pager, and each page change checks the matching menu item. On creation
 * it also starts a version check and binds an unread badge on the first tab to a view-model count.
 * When the privacy provider exists and reports no authorization, it shows a dialog that can only
 * be closed by agreeing or refusing.
 */
package com.quanelor.ccs_home.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.adapter.HomeFragmentPagerAdapter;
import com.quanelor.ccs_home.ui.fragment.ContactFragment;
import com.quanelor.ccs_home.ui.fragment.HomeFragment;
import com.quanelor.ccs_home.ui.fragment.MineFragment;
import com.quanelor.ccs_home.ui.view.NoSlipViewPager;
import com.quanelor.ccs_home.vm.HomeMainViewModel;
import com.quanelor.cmc.provider.ICheckVersionProvider;
import com.quanelor.cmc.provider.IPrivacyPolicyAuthorizeProvider;
import com.quanelor.cs.base.route.ARouterHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppRestarter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.BarUtils;

/**
 * @ClassName HomeMainActivity
 * @Description 主页面
 **/
@Route(path = "/home/home")
public class HomeMainActivity extends AppCompatActivity implements Serializable, ViewPager.OnPageChangeListener {

    public static final String TAG = "HomeMainActivity";

    private NoSlipViewPager viewPager;
    private BottomNavigationView navigationView;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private HomeMainViewModel viewModel;

    /**
     * Menu ids in page order. Entry i must match the fragment at index i in mFragmentList and the
     * menu item at index i, because onTabSelected and onPageSelected both rely on this.
     */
    private List<Integer> tabIds = new ArrayList<Integer>() {{
        add(R.id.home);
        add(R.id.work);
        add(R.id.apps);
        add(R.id.mine);
    }};

    private boolean onTabSelected(MenuItem item) {
        // Returning false leaves the tapped item unchecked here; onPageSelected checks it once the
        // pager moves to the new page.
        viewPager.setCurrentItem(tabIds.indexOf(item.getItemId()));
        return false;
    }


    /**
     * 在首页标签上显示未读数角标
     * @param count
     */
    private void updateUnreadBadge(Integer count) {
        BadgeDrawable badge = navigationView.getOrCreateBadge(R.id.home);
        badge.setBadgeGravity(BadgeDrawable.TOP_END);
        // The offset is in pixels.
        badge.setVerticalOffset(20);
        // A null, zero or negative count hides the badge; a count of 5 shows 5.
        if (count != null && count > 0) {
            badge.setNumber(count);
            badge.setVisible(true);
        } else {
            badge.clearNumber();
            badge.setVisible(false);
        }
    }


    public final void initView() {
        setContentView(R.layout.activity_home_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        navigationView = findViewById(R.id.mainNavigationView);
        viewPager = findViewById(R.id.mainViewPager);



        mFragmentList.add(new HomeFragment());
        // 通讯录
        mFragmentList.add(new ContactFragment());
        // The third page comes from the router; the order of the adds fixes each fragment's page
        // index.
        Fragment webFragment = (Fragment) ARouterHelper.getInstance().build("/web/webFragment").withString("id", "22").navigation();
        mFragmentList.add(webFragment);
        mFragmentList.add(new MineFragment());



        //设置适配器
        viewPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
        //设置viewpager预加载页面数
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        //设置滑动监听
        viewPager.addOnPageChangeListener(this);
        // 使用图标原本的颜色
        navigationView.setItemIconTintList(null);
        navigationView.setOnNavigationItemSelectedListener(this::onTabSelected);
        //设置默认选项
        navigationView.setSelectedItemId(R.id.home);
        
        // viewModel must already be set, which is why onCreate creates it before calling initView.
        this.viewModel.getBadgeCount("home").observe(this, this::updateUnreadBadge);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(HomeMainViewModel.class);

        initView();
        viewPager.setCurrentItem(0);

        /**
         * 沉浸式状态栏
         */
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, true);

        ICheckVersionProvider provider = (ICheckVersionProvider) ARouterHelper.getInstance().build("/version/checkVersion").navigation();
        if (provider != null) {
            provider.upVersionProvider(HomeMainActivity.this, false);
        }

        // 判断是否需要显示隐私政策
        IPrivacyPolicyAuthorizeProvider privacyPolicyAuthorizeProvider = (IPrivacyPolicyAuthorizeProvider) ARouterHelper.getInstance()
                .build("/privacyPolicy/authorize")
                .navigation();
        if (privacyPolicyAuthorizeProvider != null) {
            // The dialog appears only when the provider exists and reports no authorization.
            boolean authorized = privacyPolicyAuthorizeProvider.isAuthorized();
            if (!authorized) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeMainActivity.this);
                View view = LayoutInflater.from(HomeMainActivity.this).inflate(R.layout.view_dialog_privacy_policy_content, null);
                TextView textView = view.findViewById(R.id.view_dialog_privacy_policy_content_text);
                String prefix = "如果继续使用本应用，需要同意隐私政策";
                String content = prefix+"《隐私政策》";
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                spannable.append(content);
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // Fetches the provider again through the router instead of reusing the
                        // outer one.
                        IPrivacyPolicyAuthorizeProvider privacyPolicyAuthorizeProvider = (IPrivacyPolicyAuthorizeProvider) ARouterHelper.getInstance()
                                .build("/privacyPolicy/authorize")
                                .navigation();
                        if (!ObjectUtils.isEmpty(privacyPolicyAuthorizeProvider)) {
                            privacyPolicyAuthorizeProvider.showPrivacyPolicy();
                        }
                    }
                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(Color.parseColor("#3d83e5"));
                        textPaint.setUnderlineText(false); // 去掉下划线
                    }
                };
                // The clickable span covers only the bracketed title, running from prefix.length()
                // to the end of content.
                spannable.setSpan(span, prefix.length(), content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the span would not receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spannable);
                // Not cancelable, so back presses and outside taps cannot dismiss it. Agreeing
                // confirms the authorization, and refusing calls AppRestarter.restart.
                builder
                        .setTitle("隐私协议")
                        .setCancelable(false)
                        .setView(view)
                        .setPositiveButton("同意", (dialogInterface, i) -> {
                            privacyPolicyAuthorizeProvider.confirmAuthorization();
                        })
                        .setNegativeButton("拒绝", (dialogInterface, i) -> {
                            AppRestarter.restart();
                        })
                        .create()
                        .show();

            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 页面改变时，改变 BottomNavigationView.selectedItem
     *
     * @param position 位置
     */
    @Override
    public void onPageSelected(int position) {
        // Checks the menu item at the same index as the page, so the bar follows both swipes and
        // programmatic page changes.
        navigationView.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
