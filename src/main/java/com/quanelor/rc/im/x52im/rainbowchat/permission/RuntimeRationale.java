/*
 * Builds the rationale dialog that the AndPermission runtime request shows when a permission needs
 * explaining. It fills the message with the app name and the readable permission names, then
 * continues or cancels the pending request through the RequestExecutor.
 */
package com.quanelor.rc.im.x52im.rainbowchat.permission;

import android.content.Context;

import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ToolKits;

import java.text.MessageFormat;
import java.util.List;

import com.blankj.utilcode.util.StringUtils;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

/**
 * 运行时权限申请时，当用户已经拒绝过此权限时，系统会调用这里提供的对话框供应用来提示用户，为什么这个权限对这个App很重要，以及去引导用户获取这个权限
 */
public final class RuntimeRationale implements Rationale<List<String>>
{
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor)
    {
        List<String> permissionNames = Permission.transformText(context, permissions);
        // Uses the same format string as PermissionManager.showSettingDialog, with the app name
        // first and the name list second.
        String text = MessageFormat.format(context.getResources().getString(R.string.rb_permission_setting_content), ToolKits.getAppName(context), permissionNames);

        MainDialog.Builder builder = new MainDialog.Builder(context);

        builder.setTitle(StringUtils.getString(R.string.rb_permission_setting_title));
        builder.setMessage(text);

        // Continues the pending request and then closes this dialog.
        builder.setPositiveButton(StringUtils.getString(R.string.rb_permission_setting_btn_go), (dialogInterface, i) -> {
            executor.execute();
            dialogInterface.dismiss();
        });

        // Cancels the pending request and does not continue it.
        builder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialogInterface, i) -> executor.cancel());

        // Nothing is shown if build() yields no dialog.
        builder.build().ifPresent(MainDialog::show);
    }
}
