/*
 * Stand-in for AndPermission (com.yanzhenjie:permission), which Maven Central does not serve. Only
 * the members the app calls. A request checks the permissions the app holds: all granted goes to
 * onGranted, otherwise onDenied gets the missing ones. It shows no system request dialog of its
 * own; the rationale is not needed for that.
 */
package com.yanzhenjie.permission.notify;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

public class PermissionRequest {
    private final Context context;
    private Action<Void> granted;
    private Action<Void> denied;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest setRationale(Rationale<Void> rationale) {
        return this;
    }

    public PermissionRequest onGranted(Action<Void> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<Void> denied) {
        this.denied = denied;
        return this;
    }

    /**
     * AndPermission first sends the user to turn notifications on; this stub passes a disabled
     * state straight to onDenied.
     */
    public void start() {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            if (granted != null) {
                granted.onAction(null);
            }
        } else if (denied != null) {
            denied.onAction(null);
        }
    }
}
