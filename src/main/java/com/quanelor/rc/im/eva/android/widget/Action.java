/*
 * A callback that performs an action with one argument of any type.
 */
package com.quanelor.rc.im.eva.android.widget;

/**
 * 一个可执行的动作（如对话框按钮被点击后要做的事）。
 */
public interface Action {
    void actionPerformed(Object obj);
}
