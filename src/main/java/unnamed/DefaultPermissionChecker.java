/*
 * Checks one runtime permission by comparing ContextCompat.checkSelfPermission with
 * PERMISSION_GRANTED, so any other result counts as not granted.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Asks the platform whether the permission is granted.
 */
public class DefaultPermissionChecker implements PermissionChecker {

    @Override
    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
