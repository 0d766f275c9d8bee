/*
 * A static flag stays -1 until firstBuild runs, so isAppRebuild reports true before then.
 */
package com.quanelor.cs.base.utils;

/**
 * @desc ：判断app是否因为从内存中被杀掉而重新构建的检查工具类
 */
public class AppRebuildCheckUtils {

    private static int checkTag = -1;

    public static void firstBuild() {
        checkTag = 1;
    }

    public static boolean isAppRebuild() {
        return checkTag == -1;
    }
}
