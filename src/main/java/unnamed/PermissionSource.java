/*
 * Single accessor for the Context that a permission request runs against.
 */
package unnamed;

import android.content.Context;

/**
 * Where a permission request comes from (an activity, a fragment or a plain context).
 */
public interface PermissionSource {

    Context getContext();
}
