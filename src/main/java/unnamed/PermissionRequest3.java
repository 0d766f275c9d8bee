/*
 * Runtime-permission request built through chained setters. The caller sets the permissions and
 * callbacks, then start checks each permission in the background with a shared checker. Back on
 * the main thread, it calls the granted callback when none are denied, or the denied callback with
 * the missing ones. start needs setPermissions to be called first, since both the check and the
 * granted callback read the permission array.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest3 implements PermissionRequest {


    /**
     * One checker instance is shared by every request.
     */
    public static final PermissionChecker checker = new DefaultPermissionChecker();

    public PermissionSource source;

    public String[] permissions;

    public Action<List<String>> onGranted;

    public Action<List<String>> onDenied;


    public PermissionRequest3(PermissionSource perSource) {
        source = perSource;
    }

    @Override
    public PermissionRequest setRationale(Rationale<List<String>> rationale) {

        return this;
    }

    @Override
    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest setOnGranted(Action<List<String>> onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    @Override
    public PermissionRequest setOnDenied(Action<List<String>> onDenied) {
        this.onDenied = onDenied;
        return this;

    }

    public final void notifyDenied(List<String> deniedPermissions) {
        if (onDenied != null) {
            onDenied.onAction(deniedPermissions);
        }
    }

    public final void notifyGranted() {
        if (onGranted != null) {
            // Passes the full requested list, as a fixed-size view of the array.
            List<String> permissions = Arrays.asList(this.permissions);
            try {
                onGranted.onAction(permissions);
            } catch (Exception e) {
                Log.e("AndPermission", "Please check the onGranted() method body for bugs.", e);

                // A failing granted callback is reported as a denial.
                if (onDenied != null) {
                    onDenied.onAction(permissions);

                }
            }
        }
    }

    @Override
    public void start() {
        // doInBackground runs the checks off the main thread; onPostExecute runs on the main
        // thread, so both callbacks are invoked there.
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            public List<String> doInBackground(Void... params) {
                return checkDenied(getChecker(), getSource(PermissionRequest3.this), getPermissions(PermissionRequest3.this));
            }

            @Override
            public void onPostExecute(List<String> deniedPermissions) {
                // An empty denied list, including one from an empty permission array, counts as
                // all granted.
                if (deniedPermissions.isEmpty()) {
                    invokeGranted(PermissionRequest3.this);
                } else {
                    invokeDenied(PermissionRequest3.this, deniedPermissions);
                }
            }
        }.execute();
    }

    public static PermissionChecker getChecker() {
        return checker;
    }

    public static PermissionSource getSource(PermissionRequest3 permissionRequest) {
        return permissionRequest.source;
    }

    public static String[] getPermissions(PermissionRequest3 permissionRequest) {
        return permissionRequest.permissions;
    }

    public static List<String> checkDenied(PermissionChecker checker, PermissionSource source, String[] permissions) {
        return filterDenied(checker, source, permissions);
    }

    public static void invokeGranted(PermissionRequest3 permissionRequest) {
        permissionRequest.notifyGranted();
    }

    public static void invokeDenied(PermissionRequest3 permissionRequest, List<String> deniedPermissions) {
        permissionRequest.notifyDenied(deniedPermissions);
    }

    // Collects the permissions that the checker reports as not granted.
    public static List<String> filterDenied(PermissionChecker checker, PermissionSource source, String... permissions) {
        // Example: CAMERA granted and READ_SMS not gives [READ_SMS], which start passes to
        // onDenied.
        List<String> deniedPermissions = new ArrayList<>(1);

        for (String permission : permissions) {
            // Each permission is checked against the source's context in request order, so the
            // result keeps that order.
            if (!checker.isGranted(source.getContext(), permission)) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }
}
