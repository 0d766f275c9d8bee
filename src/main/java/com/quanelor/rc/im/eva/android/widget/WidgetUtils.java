/*
 * Small UI helpers. All toasts go through one private method, which filters by the
 * toastTypeSurport bit mask and moves the call onto the main thread when needed. The dialog
 * helpers build and show AlertDialogs at once and return them. The size helpers change the view's
 * existing layout params in place.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * 常用 UI 小工具：Toast、提示对话框、确认对话框和 View 尺寸设置。
 */
public class WidgetUtils {
    /** 提示的类别 */
    public enum ToastType {
        /**
         * Each type owns a distinct bit, so toastTypeSurport can enable any combination of them.
         */
        OK(1), INFO(2), WARN(4), ERROR(8);

        final int flag;

        ToastType(int flag) {
            this.flag = flag;
        }
    }

    /**
     * 要显示的提示类别（各类别标志位之和，默认全部显示）；未包含的类别的 Toast 不显示。
     */
    public static int toastTypeSurport = 31;

    public static void showToast(Context context, String text) {
        showToast(context, text, ToastType.INFO);
    }

    public static void showToast(Context context, String text, ToastType type) {
        show(context, text, type, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text, ToastType type) {
        show(context, text, type, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, ToastType type, int duration) {
        // A null context also drops the toast without any message.
        if (context == null || (toastTypeSurport & type.flag) == 0) {
            return;
        }
        // Wrapped in a Runnable so the same toast code can run directly on the main thread or be
        // posted to it from any other thread.
        Runnable r = () -> Toast.makeText(context.getApplicationContext(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** 只有一个"确定"按钮的提示对话框 */
    public static AlertDialog showWithDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** 确认对话框：用户点"确定"时执行 okAction，点"取消"时执行 cancelAction（两者都可为 null） */
    public static AlertDialog areYouSure(Context context, String message, String title, Action okAction, Action cancelAction) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (okAction != null) {
                        // Both buttons call actionPerformed with null, so the actions receive no
                        // data. AlertDialog closes itself after either button is pressed.
                        okAction.actionPerformed(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (cancelAction != null) {
                        cancelAction.actionPerformed(null);
                    }
                })
                .show();
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view whose layout params are still null is left unchanged; the same holds for
        // setWidth.
        if (lp != null) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            view.setLayoutParams(lp);
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Only margin-capable layout params are changed; for any other kind the call does nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
    }
}
