package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl;

import android.app.Activity;

import com.quanelor.rc.im.eva.android.widget.AProgressDialog;

/**
 * 消息撤回中的等待提示：撤回指令送达（或用户按返回键）后关闭。
 */
public class MessageRevokingDialogProgess {
    private final Activity activity;
    private AProgressDialog dialog = null;
    private String messageFingerPrint = null;

    public MessageRevokingDialogProgess(Activity activity) {
        this.activity = activity;
    }

    /** 显示撤回指纹为 messageFingerPrint 的消息的等待提示 */
    public void show(String messageFingerPrint) {
        this.messageFingerPrint = messageFingerPrint;
        if (activity.isFinishing()) {
            return;
        }
        dialog = new AProgressDialog(activity, "撤回中…");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> backPressed());
        dialog.show();
    }

    /**
     * 关闭提示：immediately 为 true 或 messageFingerPrint 为 null 时总是关闭，否则只在指纹相同时关闭。
     */
    public void hide(boolean immediately, String messageFingerPrint) {
        if (immediately || messageFingerPrint == null || messageFingerPrint.equals(this.messageFingerPrint)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** 用户按返回键取消等待 */
    public void backPressed() {
        hide(true, null);
    }
}
