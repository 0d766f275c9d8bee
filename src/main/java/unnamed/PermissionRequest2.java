/*
 * Fluent permission request for a FragmentActivity: with creates it, permissions stores the names,
 * and request stores the callback and starts. Below Android M the callback's onStart runs at once.
 * From M on, if any permission is not yet granted, the list and callback go to
 * EasyPermissionFragment; otherwise onStart runs directly.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.eltarex.permission.EasyPermissionFragment;

/**
 * 权限请求者
 */
public class PermissionRequest2 {

    public FragmentActivity activity;
    public ResultListener callback;
    public String[] permissions;

    public PermissionRequest2(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * create with Activity
     */
    public static PermissionRequest2 with(FragmentActivity activity) {
        return new PermissionRequest2(activity);
    }

    /**
     * set the callback,and start the request
     */
    public void request(ResultListener callback) {
        this.callback = callback;
        // Runtime permissions begin at API 23, so older versions go straight to onStart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            callback.onStart();
        }
    }

    public final boolean hasMissingPermission() {
        // Returns at the first permission that is not granted. An empty array yields false, and a
        // permissions array that was never set throws NullPointerException here.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public PermissionRequest2 permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public final void requestPermissions() {
        if (hasMissingPermission()) {
            EasyPermissionFragment.k(permissions).l(activity, callback);
        } else {
            callback.onStart();
        }
    }
}
