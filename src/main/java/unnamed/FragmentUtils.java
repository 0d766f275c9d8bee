package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment 工具, 交给 utilcode 的 FragmentUtils
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        com.blankj.utilcode.util.FragmentUtils.add(manager, fragment, containerId);
    }
}
