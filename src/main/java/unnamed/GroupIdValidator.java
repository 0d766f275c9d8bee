/*
 * Accepts a group id only if it is non-null, not only whitespace, and not exactly "-1".
 */
package unnamed;

/**
 * 群 id 是否有效：非空且不是世界频道（"-1"）
 */
public final class GroupIdValidator {
    private GroupIdValidator() {
    }

    public static boolean isValid(String gid) {
        return gid != null && !gid.trim().isEmpty() && !"-1".equals(gid);
    }
}
