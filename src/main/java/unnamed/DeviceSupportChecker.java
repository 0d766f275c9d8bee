/*
 * Decides whether the running device can be used, returning 0 when supported, 2 when the platform
 * API level is below 8, and 1 for three blocked manufacturer and model pairs.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

/**
 * 设备支持检查器
 * 不支持的设备
 * 1. HUAWEI C8500
 * 2. Samsung GT-I5508
 * 3. FIH SH8128U
 */
public class DeviceSupportChecker {
    public static String TAG = "sw1";

    /**
     * 检查设备是否支持
     *
     * @return 0 支持, 1 设备不支持, 2 系统版本不支持
     */
    public static int checkDeviceSupport() {
        String deviceModel = Build.MODEL;
        String deviceVersion = Build.VERSION.INCREMENTAL;
        String manufacturer = Build.MANUFACTURER;
        Log.d(TAG, "Model: " + deviceModel + "\nVersion: " + deviceVersion +
                "\nManufacturer: " + manufacturer);
        // The API level check comes first, so an old device whose model is also blocked reports 2
        // rather than 1.
        int checker = Build.VERSION.SDK_INT;
        if (checker < 8) {
            Log.d(TAG, "SDK_NOT_SUPPORT");
            return 2;
        } else {
            // Manufacturer and model must both match, ignoring case; the same model string from
            // another manufacturer still falls through to 0.
            if (manufacturer.equalsIgnoreCase("HUAWEI")
                    && deviceModel.equalsIgnoreCase("C8500")) {
                Log.d(TAG, "DEVICE_NOT_SUPPORT");
                return 1;
            } else if (manufacturer.equalsIgnoreCase("Samsung") && deviceModel.equalsIgnoreCase("GT-I5508")) {
                Log.d(TAG, "DEVICE_NOT_SUPPORT");
                return 1;
            } else if (manufacturer.equalsIgnoreCase("FIH") && deviceModel.equalsIgnoreCase("SH8128U")) {
                Log.d(TAG, "DEVICE_NOT_SUPPORT");
                return 1;
            }
        }
        return 0;
    }
}
