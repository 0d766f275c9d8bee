/*
 * Fluent contract for a permission request: every setter returns a PermissionRequest so calls can
 * chain, and start() is the final call, made after the permissions and both callbacks are set.
 */
package unnamed;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

import java.util.List;

/**
 * A request for runtime permissions, as {@link PermissionRequest3} fills it in: the permissions,
 * the callbacks for granted and denied, then {@link #start()}.
 */
public interface PermissionRequest {

    PermissionRequest setRationale(Rationale<List<String>> rationale);

    PermissionRequest setPermissions(String... permissions);

    PermissionRequest setOnGranted(Action<List<String>> onGranted);

    PermissionRequest setOnDenied(Action<List<String>> onDenied);

    void start();
}
