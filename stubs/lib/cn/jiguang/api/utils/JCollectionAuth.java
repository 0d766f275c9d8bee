/*
 * Stand-in for the JCore SDK's privacy switch (cn.jiguang.api.utils.JCollectionAuth). The JPush and
 * JCore SDKs are not served by Maven Central and need the push service, which this host does not
 * have. Keeps the user's consent; JPushInterface does nothing on the service side without it.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private static volatile boolean auth;

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
        JCollectionAuth.auth = auth;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
