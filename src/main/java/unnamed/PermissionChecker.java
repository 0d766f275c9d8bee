/*
 * Implementations answer for one permission name at a time, given a Context.
 */
package unnamed;

import android.content.Context;

/**
 * Tells whether the app holds a permission.
 */
public interface PermissionChecker {

    boolean isGranted(Context context, String permission);
}
