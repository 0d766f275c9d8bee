/*
 * Adds a fragment to a container with commitAllowingStateLoss. This does not throw after the state
 * is saved, but the change may then be lost on restore.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment 工具
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    /**
     * 把 fragment 加到容器里; fragment 的参数原样保留
     */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
