/*
 * add collects permission names, and then request checks them. It asks the user only for the
 * missing ones, through a one-off ActivityResultRegistry entry, and reports the outcome through
 * PermissionCallback. Each helper keeps its own context and list. One request may call onGranted,
 * onDenied, or both, with onGranted first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限申请: with(context).add(权限)...request(回调)
 */
public final class PermissionHelper {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    /**
     * 网页配置的权限列表
     */
    public static List<String> getPermissions(String... names) {
        // Returns a new mutable list, so callers may add to it.
        return new ArrayList<>(Arrays.asList(names));
    }

    public PermissionHelper add(String permission) {
        // Duplicates are ignored, and the first-added order is kept.
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /**
     * 已全部授予时直接回调 onGranted; 否则向用户申请, 结果到达后回调
     */
    public void request(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // Without a ComponentActivity there is no registry to launch from. The missing permissions
        // are then reported as denied without asking, with doNotAskAgain false.
        if (!(context instanceof ComponentActivity)) {
            callback.onDenied(missing, false);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        // Registering on the registry directly, not through registerForActivityResult, works at
        // any lifecycle state. It is not removed automatically, so the callback calls unregister.
        // The counter gives each request a distinct key, and the one-element array lets the
        // callback reach a launcher that is assigned after the callback is created.
        holder[0] = activity.getActivityResultRegistry().register(
                "permission_helper_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    holder[0].unregister();
                    dispatch(activity, result, callback);
                });
        holder[0].launch(missing.toArray(new String[0]));
    }

    private void dispatch(Activity activity, Map<String, Boolean> result, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Walks all added permissions, not only the requested ones. Permissions granted earlier
        // have no entry in result, so they fall back to a fresh check and end up in granted.
        for (String permission : permissions) {
            Boolean answer = result.get(permission);
            boolean ok = answer != null ? answer
                    : ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permission);
        }
        // For example, CAMERA granted and LOCATION denied gives onGranted([CAMERA], false) and
        // then onDenied([LOCATION], ...).
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // 拒绝后系统不再给出说明的, 视为永久拒绝
            boolean doNotAskAgain = false;
            // One such permission is enough to mark the whole denied list as do-not-ask-again.
            for (String permission : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    doNotAskAgain = true;
                    break;
                }
            }
            callback.onDenied(denied, doNotAskAgain);
        }
    }
}
