/*
 * Base Activity that fixes the startup order: onCreate inflates the subclass layout, then calls
 * initView and then initData, so initData can rely on views looked up in initView.
 */
package com.quanelor.cs.base.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类: 设置布局后先找控件 (initView), 再填数据 (initData)
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after the layout is set, so initView must come after this call.
        setContentView(getLayoutResId());
        initView();
        initData();
    }
}
