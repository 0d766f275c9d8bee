/*
 * Static facade over the app's config sources: the version code and string values come from
 * PlatformConfig, while int, long and boolean flags come from CommonConfig. Each method passes its
 * arguments through unchanged and returns the result as it is.
 */
package unnamed;

public final class ConfigKt {
    public static final int getVersionCode() {
        return PlatformConfig.getVersionCode();
    }

    public static final int getIntValue(String flagKey, int defaultValue, int readMode, int refreshRate) {
        return CommonConfig.getIntValue(flagKey, defaultValue, readMode, refreshRate);
    }

    /**
     * Unlike getIntValue, readMode and refreshRate are longs here and reach
     * CommonConfig.getLongValue as longs.
     */
    public static final long getLongValue(String flagKey, long defaultValue, long readMode, long refreshRate) {
        return CommonConfig.getLongValue(flagKey, defaultValue, readMode, refreshRate);
    }

    public static final String getStringValue(String flagKey) {
        return PlatformConfig.getStringValue(flagKey);
    }

    public static final boolean getBooleanValue(String flagKey, boolean defaultValue) {
        return CommonConfig.getBooleanValue(flagKey, defaultValue);
    }

    /**
     * mask and marker go to the matching CommonConfig method untouched.
     */
    public static int getIntValue$default(String flagKey, int defaultValue, int readMode, int refreshRate, int mask, Object marker) {
        return CommonConfig.getIntValue$default(flagKey, defaultValue, readMode, refreshRate, mask, marker);
    }

    public static long getLongValue$default(String flagKey, long defaultValue, long readMode, long refreshRate, int mask, Object marker) {
        return CommonConfig.getLongValue$default(flagKey, defaultValue, readMode, refreshRate, mask, marker);
    }
}
