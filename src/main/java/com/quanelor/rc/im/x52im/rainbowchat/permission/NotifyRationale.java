/*
 * Shows a non-cancelable dialog explaining that the app needs notification permission, with the
 * app name filled into the message. The two buttons either continue or cancel the pending
 * AndPermission notification request through its RequestExecutor.
 */
package com.quanelor.rc.im.x52im.rainbowchat.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ToolKits;

import java.text.MessageFormat;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;


public class NotifyRationale implements Rationale<Void> {
    @Override
    public void showRationale(Context context, Void aVoid, final RequestExecutor executor) {
        // 这里使用一个Dialog展示没有通知权限，并将用户引导至系统设置页面。
        String exampleNotificationText = MessageFormat.format(context.getResources().getString(R.string.rb_message_notification_rationale)
                , ToolKits.getAppName(context));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Without a back-press or outside-tap exit, the user has to pick a button, so the executor
        // always receives either execute or cancel and the request is never left pending.
        builder.setCancelable(false);
        builder.setTitle(R.string.rb_permission_setting_title);
        builder.setMessage(exampleNotificationText);
        builder.setPositiveButton(R.string.rb_permission_setting_btn_go, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resumes the pending request.
                executor.execute();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the request instead of continuing it.
                executor.cancel();
            }
        });
        builder.show();
    }
}
