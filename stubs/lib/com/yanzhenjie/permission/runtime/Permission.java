/*
 * Stand-in for AndPermission (com.yanzhenjie:permission), which Maven Central does not serve. Only
 * the members the app calls. A request checks the permissions the app holds: all granted goes to
 * onGranted, otherwise onDenied gets the missing ones. It shows no system request dialog of its
 * own; the rationale is not needed for that.
 */
package com.yanzhenjie.permission.runtime;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Permission {
    private Permission() {
    }

    /** Readable names of the permissions (one per kind). */
    public static List<String> transformText(Context context, String... permissions) {
        return transformText(context, Arrays.asList(permissions));
    }

    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String p : permissions) {
            String name;
            // These names are fixed strings in one language; AndPermission reads them from its
            // string resources, so they follow the device's language.
            switch (p) {
                case "android.permission.CAMERA":
                    name = "相机";
                    break;
                case "android.permission.RECORD_AUDIO":
                    name = "麦克风";
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                    name = "位置信息";
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    name = "存储空间";
                    break;
                case "android.permission.READ_PHONE_STATE":
                    name = "电话";
                    break;
                default:
                    name = p.substring(p.lastIndexOf('.') + 1);
                    break;
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
