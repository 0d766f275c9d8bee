/*
 * Wraps the AndPermission library so screens can ask for runtime permissions and the notification
 * permission, and get results through java.util.Observer callbacks. Each convenience method fixes
 * a permission array and supplies a default toast observer for denial when the caller passes none.
 * It then delegates to requestPermission, which registers RuntimeRationale and the grant and deny
 * callbacks before starting the request. When the request allows it, a permanent denial opens
 * showSettingDialog, whose button calls setPermission to start the system settings page with
 * REQUEST_CODE_SETTING.
 */
package com.quanelor.rc.im.x52im.rainbowchat.permission;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.yanzhenjie.permission.notify.PermissionRequest;
import com.blankj.utilcode.util.StringUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.AndPermission;

/**
 * 动态权限申请管理器。
 */
public class PermissionManager {
	private static final String TAG = PermissionManager.class.getSimpleName();

	/** 已（永久）不再弹出权限拒绝而需要开发者引导用户到系统的权限管理页面，需要通过此请求码来启动，以便回调又以在框架中正确返回。  */
	private static final int REQUEST_CODE_SETTING = 7001;

	
	/**
	 * 请求：系统通知弹出依赖的权限。
	 *
	 * @param context 上下文。
	 */
	public static void requestNotification(final Activity context)
	{
		// The notification request has no observers; the result only goes to the log and, on
		// denial, to a toast.
		PermissionRequest request = AndPermission.with(context)
				.notification()
				.permission();
		// Callbacks and the rationale must be attached before start() at the end, or they would
		// not take part in this request.
		request.setRationale(new NotifyRationale());
		request.onGranted(new Action<Void>()
				{
					@Override
					public void onAction(Void data)
					{
						Log.i(TAG, "[动态权限onGranted]系统通知权限获取成功。");
					}
				});
		request.onDenied(new Action<Void>()
				{
					@Override
					public void onAction(Void data)
					{
						String msg = context.getResources().getString(R.string.rb_message_notification_fail);
						
						Log.e(TAG, "[动态权限onDenied]" + msg);
						// The toast uses the long duration so the reason for missing notifications
						// stays readable.
						WidgetUtils.showToastLong(context, msg, WidgetUtils.ToastType.ERROR);
					}
				});
		request.start();
	}

	/**
	 * 请求：权限获取。
	 *
	 * @param context 上下文。
	 * @param obsOnGranted 权限被用户允许回调通知：可能是部分权限
	 * @param obsOnDenied 权限被用户拒绝回调通知：可能是部分拒绝
	 * @param showSettingIfSomeDeniedPremanently 如果true的话，表示附加一个功能：当用户已（永久）拒绝某权限后，则自动弹出一个提示框提示，辅导用户到系统权限设置对话框去手动开启（被拒绝的）权限
	 * @param permissions 要申请的权限条目
	 */
	public static void requestPermission(final Activity context, final Observer obsOnGranted, final Observer obsOnDenied, final boolean showSettingIfSomeDeniedPremanently, final String... permissions)
	{
		// Readable names of every requested permission, computed once; they are used only in the
		// two log lines, not passed to observers.
		final List<String> permissionNames = Permission.transformText(context, permissions);

		AndPermission.with(context)
				.runtime()
				.permission(permissions)
				.setRationale(new RuntimeRationale())
				.onGranted(new Action<List<String>>()
				{
					@Override
					public void onAction(List<String> permissions)
					{
                        Log.i(TAG, "[动态权限onGranted]权限" + Arrays.toString(permissionNames.toArray()) + "获取成功。");
						
						// Observers get names built from the list the library hands to this
						// callback, not from the full requested array.
						List<String> permissionNamesTmp = Permission.transformText(context, permissions);
						
						// Observers are called as update(null, names), so an observer must not use
						// its Observable argument; a null observer is skipped.
						if(obsOnGranted != null)
							obsOnGranted.update(null, permissionNamesTmp);
					}
				})
				.onDenied(new Action<List<String>>()
				{
					@Override
					public void onAction(@NonNull List<String> permissions)
					{
						Log.e(TAG, "[动态权限onDenied]权限" + Arrays.toString(permissionNames.toArray()) + "获取失败！");
						
						List<String> permissionNamesTmp = Permission.transformText(context, permissions);
						if(obsOnDenied != null)
							obsOnDenied.update(null, permissionNamesTmp);
						
						// The deny observer always runs first; the settings dialog is only an
						// extra step, and only when the caller asked for it.
						if (showSettingIfSomeDeniedPremanently)
						{
							// 这些权限被用户总是拒绝。
							boolean hasPermissionPermanentlyDenied = AndPermission.hasAlwaysDeniedPermission(context, permissions);
							
							// A permission refused this time but still askable does not open the
							// dialog; the user only gets the observer's notification.
							if (hasPermissionPermanentlyDenied)
							{
								// Passes the raw permission strings; showSettingDialog converts
								// them to names itself.
								showSettingDialog(context, permissions);
							}
						}
					}
				})
				.start();
	}

	/**
	 * 申请相机、录音及读写存储权限。
	 *
	 * @param ctx 上下文
	 * @param obsOnGranted 权限被用户允许回调通知：可能是部分权限
	 * @param obsOnDenied 权限被用户拒绝回调通知：可能是部分拒绝
	 */
	public static void requestPermission_CAMERA_$_RECORD_AUDIO(final Activity ctx, Observer obsOnGranted, Observer obsOnDenied)
	{
		// One request covers all four permissions, so the grant and deny observers may each
		// receive only part of this set.
		String[] permissions = new String[]
		{
				"android.permission.CAMERA"
				, "android.permission.RECORD_AUDIO"
				, "android.permission.WRITE_EXTERNAL_STORAGE"
				, "android.permission.READ_EXTERNAL_STORAGE"
		};
		
		// 如果没有提供该参数，则自动提供默认的
		if(obsOnDenied == null)
		{
			obsOnDenied = new Observer()
			{
				@Override
				public void update(Observable o, Object arg)
				{
					List<String> permissionNames = (List<String>) arg;
					// The first placeholder in the format string gets the name list's toString
					// form, for example "[A, B]" for two denied permissions.
					String msg = MessageFormat.format(ctx.getResources().getString(R.string.rb_permission_fail_to_cancel), permissionNames);
					
					Log.w(TAG, "[动态权限onDenied]" + msg);
					WidgetUtils.showToastLong(ctx, msg, WidgetUtils.ToastType.WARN);
				}
			};
		}
		
		// Passes true, so a permanent denial of any of the four also opens the settings dialog.
		PermissionManager.requestPermission(ctx, obsOnGranted, obsOnDenied, true, permissions);
	}
	
	/**
	 * 申请相机权限：CAMERA
	 *
	 * @param ctx 上下文
	 * @param obsOnGranted 权限被用户允许回调通知：可能是部分权限
	 * @param obsOnDenied 权限被用户拒绝回调通知：可能是部分拒绝
	 */
	public static void requestPermission_CARMERA(final Activity ctx, Observer obsOnGranted, Observer obsOnDenied)
	{
		// Single permission, so the observers get a one-element list or are not called for that
		// outcome.
		String[] permissions = new String[]
		{
				"android.permission.CAMERA"
		};
		
		// 如果没有提供该参数，则自动提供默认的
		if(obsOnDenied == null)
		{
			obsOnDenied = new Observer()
			{
				@Override
				public void update(Observable o, Object arg)
				{
					List<String> permissionNames = (List<String>) arg;
					String msg = MessageFormat.format(ctx.getResources().getString(R.string.rb_permission_fail_to_cancel), permissionNames);
					
					Log.w(TAG, "[动态权限onDenied]" + msg);
					WidgetUtils.showToastLong(ctx, msg, WidgetUtils.ToastType.WARN);
				}
			};
		}
		
		PermissionManager.requestPermission(ctx, obsOnGranted, obsOnDenied, true, permissions);
	}
	
	/**
	 * 获取定位权限。
	 *
	 * @param ctx 上下文
	 * @param obsOnGranted 权限被用户允许回调通知：可能是部分权限
	 * @param obsOnDenied 权限被用户拒绝回调通知：可能是部分拒绝
	 */
	public static void requestPermission_LOCATION(final Activity ctx, Observer obsOnGranted, Observer obsOnDenied)
	{
		// Both location levels are requested together; the user may grant only one, which reaches
		// the grant and deny observers as separate lists.
		String[] permissions = new String[]
		{
				"android.permission.ACCESS_COARSE_LOCATION"
				, "android.permission.ACCESS_FINE_LOCATION"
		};
		
		// 如果没有提供该参数，则自动提供默认的
		if(obsOnDenied == null)
		{
			obsOnDenied = new Observer()
			{
				@Override
				public void update(Observable o, Object arg)
				{
					List<String> permissionNames = (List<String>) arg;
					String msg = MessageFormat.format(ctx.getResources().getString(R.string.rb_permission_fail_to_cancel), permissionNames);
					
					Log.w(TAG, "[动态权限onDenied]" + msg);
					WidgetUtils.showToastLong(ctx, msg, WidgetUtils.ToastType.WARN);
				}
			};
		}
		
		// Passes true, so a permanent denial also opens the settings dialog.
		PermissionManager.requestPermission(ctx, obsOnGranted, obsOnDenied, true, permissions);
	}
	
	/**
	 * 申请权限以便可以录音：RECORD_AUDIO
	 *
	 * @param ctx 上下文
	 * @param obsOnGranted 权限被用户允许回调通知：可能是部分权限
	 * @param obsOnDenied 权限被用户拒绝回调通知：可能是部分拒绝
	 */
	public static void requestPermission_RECORD_AUDIO(final Activity ctx, Observer obsOnGranted, Observer obsOnDenied)
	{
		// Only the microphone permission; the default deny toast below matches the other wrappers.
		String[] permissions = new String[]
		{
				"android.permission.RECORD_AUDIO"
		};
		
		// 如果没有提供该参数，则自动提供默认的
		if(obsOnDenied == null)
		{
			obsOnDenied = new Observer()
			{
				@Override
				public void update(Observable o, Object arg)
				{
					List<String> permissionNames = (List<String>) arg;
					String msg = MessageFormat.format(ctx.getResources().getString(R.string.rb_permission_fail_to_cancel), permissionNames);
					
					Log.w(TAG, "[动态权限onDenied]" + msg);
					WidgetUtils.showToastLong(ctx, msg, WidgetUtils.ToastType.WARN);
				}
			};
		}
		
		PermissionManager.requestPermission(ctx, obsOnGranted, obsOnDenied, true, permissions);
	}

	/**
	 * 申请权限以便可以读写存储：STORAGE
	 *
	 * @param ctx 上下文
	 * @param obsOnGranted 权限被用户允许回调通知：可能是部分权限
	 * @param obsOnDenied 权限被用户拒绝回调通知：可能是部分拒绝
	 */
	public static void requestPermission_STORAGE(final Activity ctx, Observer obsOnGranted, Observer obsOnDenied, boolean showSettingIfSomeDeniedPremanently)
	{
		// This wrapper supplies no default deny observer, so a null obsOnDenied gets no toast.
		String[] permissions = new String[]
		{
				"android.permission.READ_EXTERNAL_STORAGE"
				, "android.permission.WRITE_EXTERNAL_STORAGE"
		};
		
		// Unlike the other wrappers, the caller decides whether a permanent denial opens the
		// settings dialog.
		PermissionManager.requestPermission(ctx, obsOnGranted, obsOnDenied, showSettingIfSomeDeniedPremanently, permissions);
	}
	
	/**
	 * 设置权限。
	 * <p>
	 * 此方法用于用户已禁止权限获取对话框时，引导用户直接打开系统权限设置页面，
	 * 以请求码{@link #REQUEST_CODE_SETTING}启动。
	 * 
	 * @param context
	 */
	public static void setPermission(Activity context)
	{
		// The request code lets the result of the settings page come back to this activity's
		// onActivityResult.
		AndPermission.with(context).runtime().setting().start(REQUEST_CODE_SETTING);
	}
	
	/**
	 * 显示提示窗口，告诉用户已（永久）不再弹出权限拒绝而需要用户手动到系统的权限管理页面去设置。
	 * 
	 * @param context 上下文
	 * @param permissions 被拒绝的权限
	 */
	public static void showSettingDialog(final Activity context, final List<String> permissions)
	{
		List<String> permissionNames = Permission.transformText(context, permissions);
		// The format string's first placeholder gets the app name and the second gets the
		// permission name list.
		String message = MessageFormat.format(context.getResources().getString(R.string.rb_permission_setting_content), ToolKits.getAppName(context), permissionNames);

        MainDialog.Builder builder = new MainDialog.Builder(context);

        builder.setTitle(StringUtils.getString(R.string.rb_permission_setting_title));
        builder.setMessage(message);

        // Opens the system settings page first, then closes this dialog.
        builder.setPositiveButton(StringUtils.getString(R.string.rb_permission_setting_btn_go), (dialogInterface, i) -> {
            setPermission(context);
            dialogInterface.dismiss();
        });

        // The cancel button has no listener; it only exists so the user can leave without opening
        // settings.
        builder.setNeutralButton(StringUtils.getString(R.string.general_cancel), null);

        // The dialog is shown only when build() produces one.
        builder.build().ifPresent(MainDialog::show);
	}
}
