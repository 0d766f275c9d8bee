/*
 * Stand-in for AndPermission (com.yanzhenjie:permission), which Maven Central does not serve. Only
 * the members the app calls. A request checks the permissions the app holds: all granted goes to
 * onGranted, otherwise onDenied gets the missing ones. It shows no system request dialog of its
 * own; the rationale is not needed for that.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
