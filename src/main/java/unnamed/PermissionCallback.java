package unnamed;

import java.util.List;

/**
 * 运行时权限申请的结果
 */
public interface PermissionCallback {

    /**
     * @param permissions 已授予的权限
     * @param allGranted  申请的权限是否全部授予
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * @param permissions   被拒绝的权限
     * @param doNotAskAgain 是否被永久拒绝(不再询问)
     */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
