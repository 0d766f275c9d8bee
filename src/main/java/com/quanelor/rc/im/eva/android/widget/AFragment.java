/*
 * Base fragment that splits view setup into steps. onCreateView hands inflation to the subclass;
 * once the view exists, initData runs and then initWidget with the root view, so widgets can be
 * filled from data already prepared.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Fragment 基类：创建视图时调用 {@link #inflaterView}，之后依次调用 {@link #initData()} 和 {@link #initWidget(View)}。
 */
public abstract class AFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflaterView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initWidget(view);
    }

    /**
     * The returned view becomes the fragment's view. Returning null leaves the fragment without a
     * view, and onViewCreated is then not called.
     */
    public abstract View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    /** 准备数据 */
    public void initData() {
    }

    /** 初始化各 UI 组件 */
    public void initWidget(View rootView) {
    }
}
