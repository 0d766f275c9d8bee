/*
 * Stand-in for AndPermission (com.yanzhenjie:permission), which Maven Central does not serve. Only
 * the members the app calls. A request checks the permissions the app holds: all granted goes to
 * onGranted, otherwise onDenied gets the missing ones. It shows no system request dialog of its
 * own; the rationale is not needed for that.
 */
package com.yanzhenjie.permission.runtime;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    private final Context context;
    private final String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest setRationale(Rationale<List<String>> rationale) {
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /**
     * AndPermission first asks the user for the missing permissions and reports only those still
     * refused; here every missing one goes straight to onDenied.
     */
    public void start() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }
}
