/*
 * Dialog reached through the "/ui/cp" route that turns the values in param into an AlertDialog.
 * create has to run before show or cancel, because both use the dialog it builds. init does
 * nothing.
 */
package com.quanelor.base.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * "/ui/cp" 路由上的对话框: 按 MainDialog.Builder 给的参数建一个 AlertDialog
 */
@Route(path = "/ui/cp")
public class CpDialog extends MainDialog {
    private AlertDialog dialog;

    @Override
    public void init(Context context) {
    }

    @Override
    public void create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(param.context)
                .setTitle(param.title)
                .setPositiveButton(param.positiveButtonText, param.positiveButtonClickListener)
                .setNegativeButton(param.negativeButtonText, param.negativeButtonClickListener)
                .setNeutralButton(param.neutralButtonText, param.neutralButtonClickListener);
        // Content precedence: a supplied view wins, then a layout id; the message is shown only
        // when neither is set.
        if (param.view != null) {
            builder.setView(param.view);
        } else if (param.viewId != 0) {
            builder.setView(param.viewId);
        } else {
            builder.setMessage(param.message);
        }
        dialog = builder.create();
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }
}
