/*
 * Installs a JVM-wide https handler. It opens any URL on one host as plain http on a loopback
 * port, and passes every other https URL to the default handler. URL.setURLStreamHandlerFactory
 * throws an Error if a factory is already set, so pointAt works only once per JVM.
 */
package com.quanelor.rc.im;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Points AMap's web service host (restapi.amap.com, which the app names in its code) at a loopback
 * stand-in for this test JVM, as the domain settings point the app's own servers at this machine:
 * an https address on that host is opened as http on the stand-in's port; every other address
 * opens as usual.
 */
final class AMapHost {
    private static final String HOST = "restapi.amap.com";

    private AMapHost() {
    }

    static void pointAt(int port) throws MalformedURLException {
        // Created before the factory is installed, so this URL keeps the default https handler.
        // Building from it later, with the same protocol, reuses that handler instead of recursing
        // into this factory.
        URL usual = new URL("https://" + HOST + "/");
        // Returning null for any protocol other than https leaves those protocols on their default
        // handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (HOST.equals(u.getHost())) {
                    // u.getFile() keeps the path and query, so only the scheme, host and port
                    // change.
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
                return new URL(usual, u.toExternalForm()).openConnection();
            }
        });
    }
}
