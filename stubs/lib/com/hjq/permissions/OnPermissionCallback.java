/*
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which Maven Central does not
 * serve. Only the members the app calls: the result of a permission request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all is true when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never is true when a permission is denied for good (only the settings screen can grant it). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
