/*
 * Detects the soft keyboard opening and closing from layout changes of a root view and tells
 * registered listeners. The constructor subscribes to the view's global layout events. On each
 * pass onGlobalLayout compares the root height with the bottom of the visible window frame and
 * fires a callback only when that gap crosses 260 px in either direction. The open flag and last
 * keyboard height persist between passes.
 */
package com.quanelor.rc.im.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;

    private boolean isSoftKeyboardOpened;
    /**
     * Set only when an open is reported, so it keeps the last height after the keyboard closes.
     */
    private int lastSoftKeyboardHeightInPx;

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    /**
     * The flag is the starting state, so passing true means the first pass with a small gap
     * reports a close.
     */
    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        // The covered height, e.g. root 2000 and visible bottom 1200 give 800, which counts as
        // open.
        final int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;
        System.out.println("键盘高度：" + heightDiff);
        // Checking the current flag makes each callback fire once per change, not on every layout
        // pass while the keyboard stays up.
        if (!isSoftKeyboardOpened && heightDiff >= 260) {
            // hack to avoid calling this hack twice
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < 260) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Changes the state without notifying anyone; the next layout pass compares against it.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    public interface SoftKeyboardStateListener {
        /**
         * 键盘打开时回调方法
         *
         * @param keyboardHeightInPx 键盘高度
         */
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        /**
         * 键盘关闭时回调方法
         */
        void onSoftKeyboardClosed();
    }
}
