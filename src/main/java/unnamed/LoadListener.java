/*
 * Callbacks for load, removal and clear events; the first two carry lists of string ids.
 */
package unnamed;

import java.util.List;

public interface LoadListener {
    void onLoaded(int classId, List<String> resIds);

    void onRemoved(int resId, List<String> resIds);

    void onCleared();

}
