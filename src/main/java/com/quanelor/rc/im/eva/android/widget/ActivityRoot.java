/*
 * BaseActivity with a short helper that returns a string resource by id.
 */
package com.quanelor.rc.im.eva.android.widget;

/**
 * IM 模块普通界面的基类（见 {@link BaseActivity}），另提供取字符串资源的 {@link #$$(int)}。
 */
public class ActivityRoot extends BaseActivity {
    /** 取字符串资源 */
    public String $$(int resId) {
        return getString(resId);
    }
}
