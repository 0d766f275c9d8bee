/*
 * Thin facade over PrivacyPolicyStore. Reads and writes go straight through, and logout() just
 * writes false, which the store's observers also receive.
 */
package unnamed;

/**
 * 隐私政策的同意与撤回
 */
public final class PrivacyPolicyManager {
    private PrivacyPolicyManager() {
    }

    public static boolean isAuthorized() {
        return PrivacyPolicyStore.get();
    }

    public static void setAuthorized(boolean authorized) {
        PrivacyPolicyStore.set(authorized);
    }

    public static void logout() {
        setAuthorized(false);
    }
}
