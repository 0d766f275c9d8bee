/*
 * Hosts a WebFragment, obtained from the router at /web/webFragment with this activity's intent
 * extras, under a toolbar with back, close and title. The back arrow does not navigate itself: it
 * posts a BackMessageEvent that WebFragment.goBack handles, while close finishes at once. The
 * title follows two sources, the TitleViewUtils listener and the DataMessageEvent the fragment
 * posts after loading its config. The bus link holds only between onStart and onStop.
 */
package com.quanelor.web.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.WebConfigBean;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.web.R;
import com.quanelor.web.bean.WebDataConfigBean;
import com.quanelor.web.bus.BackMessageEvent;
import com.quanelor.web.bus.DataMessageEvent;
import com.quanelor.web.utils.ViewUtils;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.FragmentUtils;
import unnamed.StatusBarUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * WebActivity
 */

@Route(path = "/web/webActivity")
public class WebActivity extends AppCompatActivity {

    private static final String TAG = "WebActivity";

    private Toolbar toolbar;

    private TextView title;

    private ImageView back;

    private ImageView close;

    public String webId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }


    /**
     * 初始化View
     */
    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.activity_web_toolbar);
        title = (TextView) findViewById(R.id.activity_web_toolbar_title);
        back = (ImageView) findViewById(R.id.activity_web_toolbar_back);
        close = (ImageView) findViewById(R.id.activity_web_toolbar_close);

        StatusBarUtils.setTranslucent(this, true);
        StatusBarUtils.setDarkText(this);

        // The status bar is made translucent, so the toolbar grows by the status bar height and
        // pads its content down by the same amount. For example, a 24 px bar and a 56 px toolbar
        // give an 80 px toolbar whose content starts 24 px down.
        toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += StatusBarUtils.getStatusBarHeight();
        toolbar.setLayoutParams(layoutParams);

        Fragment fragment = (Fragment) ARouterHelper.getInstance().build("/web/webFragment")
                .with(getIntent().getExtras()).navigation();

        title.setTextSize(16);
        // When the router returns no fragment, the page area stays empty but the toolbar buttons
        // still work.
        if (fragment != null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.activity_web_content);
            // 手动设置 Tab 显示
            fragment.setUserVisibleHint(true);
        }

        back.setOnClickListener(this::onBackClick);
        close.setOnClickListener(this::onCloseClick);

        /*
         * 订阅事件,当前界面的标题会改变，要随着变化
         */
        ViewUtils.TitleViewUtils.setOnTitleChange(this::updateTitle);
    }


    /**
     * 关闭点击事件
     */
    private void onCloseClick(View view) {

        finish();
    }


    /**
     * 返回箭头点击事件
     */
    private void onBackClick(View view) {

        // WebFragment.goBack receives this and either steps back in its page history or finishes
        // this activity, when it is the one named in the event.
        EventBus.getDefault().post(new BackMessageEvent(this));
    }

    /**
     * 跟新标题
     */
    private void updateTitle(String text) {

        title.setText(text);
    }


    /**
     * 获取返回的数据回调
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigGetFinish(DataMessageEvent dataMessageEvent) {
        if (dataMessageEvent == null) {
            return;
        }

        BaseMessageBean<WebDataConfigBean> message = dataMessageEvent.getData();
        // Only a successful result changes the title, using the title field of the fragment's
        // config.
        if (message.isSuccess()) {
            WebConfigBean webActivityConfigBean = message.getData();
            title.setText(webActivityConfigBean.getTitle());
        } else {
            WebDataConfigBean webDataConfigBean = message.getData();
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means that config results posted while the
        // activity is stopped never reach onConfigGetFinish.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


}
