/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves): where the IM server is and how often the link is kept alive.
 */
package net.renvovan.mobileimsdk.android.conf;

public class ConfigEntity {
    public static String serverIP = "127.0.0.1";
    public static int serverPort = 0;

    /** Keep-alive interval of the link in ms. */
    static volatile long keepAliveInterval = 5000;

    /** How sensitive the link is to network loss: the keep-alive interval. */
    public enum SenseMode {
        MODE_5S(5000);

        final long keepAliveInterval;

        SenseMode(long keepAliveInterval) {
            this.keepAliveInterval = keepAliveInterval;
        }
    }

    /**
     * Only the keep-alive interval changes; MobileIMSDK also sets the link-lost timeout here.
     */
    public static void setSenseMode(SenseMode mode) {
        keepAliveInterval = mode.keepAliveInterval;
    }

    public static long getKeepAliveInterval() {
        return keepAliveInterval;
    }
}
