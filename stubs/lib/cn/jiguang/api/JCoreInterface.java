/*
 * Stand-in for the JCore SDK (cn.jiguang.api.JCoreInterface), which Maven Central does not serve.
 * Only the member the app calls: the country code the SDK reports to its servers in tests.
 */
package cn.jiguang.api;

public final class JCoreInterface {
    private static volatile String countryCode;

    private JCoreInterface() {
    }

    public static void testCountryCode(String code) {
        countryCode = code;
    }

    public static String getCountryCode() {
        return countryCode;
    }
}
