/*
 * Stand-in for the RainbowAV P2P audio/video core (com.vc.core with the native libP2PController;
 * outside code that no registry serves and that cannot run on the JVM host). Only the members the
 * app calls; where the callers use two names for one operation (obfuscated and plain) both are
 * here. This host has no audio/video media engine: logins and listener bookkeeping work, every
 * media session request fails with MEDIA_NOT_AVAILABLE, which the call screens report.
 */
package com.vc.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class P2PController {
    /** A media session cannot be opened on this host. */
    public static final int MEDIA_NOT_AVAILABLE = -100;

    private static P2PController instance;

    private Context context;
    private LoginEventListener loginEventListener;
    private final List<ReceiveEventListener> receiveEventListeners = new CopyOnWriteArrayList<>();
    private long loggedInAccount = 0;

    public static synchronized P2PController getInstance() {
        if (instance == null) {
            instance = new P2PController();
        }
        return instance;
    }

    /** Same as {@link #getInstance()}. */
    public static P2PController b() {
        return getInstance();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Same as {@link #init(Context)}. */
    public void c(Context context) {
        init(context);
    }

    public void registerListener(ReceiveEventListener listener) {
        if (listener != null && !receiveEventListeners.contains(listener)) {
            receiveEventListeners.add(listener);
        }
    }

    public void addReceiveEventListener(ReceiveEventListener listener) {
        registerListener(listener);
    }

    /** Same as {@link #registerListener(ReceiveEventListener)}. */
    public void e(ReceiveEventListener listener) {
        registerListener(listener);
    }

    public void unregisterListener(ReceiveEventListener listener) {
        receiveEventListeners.remove(listener);
    }

    public void removeReceiveEventListener(ReceiveEventListener listener) {
        unregisterListener(listener);
    }

    /** Same as {@link #unregisterListener(ReceiveEventListener)}. */
    public void l(ReceiveEventListener listener) {
        unregisterListener(listener);
    }

    /** Sets (or clears, with null) the login listener. */
    public void g(LoginEventListener listener) {
        this.loginEventListener = listener;
    }

    /** Logs accountId in to the P2P service; 0 when done (the login listener is told). */
    public int n(long accountId, String key) {
        loggedInAccount = accountId;
        if (loginEventListener != null) {
            loginEventListener.onLoginSucc(accountId, null);
        }
        return 0;
    }

    /** Logs accountId out. */
    public void m(long accountId) {
        if (loggedInAccount == accountId) {
            loggedInAccount = 0;
        }
    }

    /** Asks peer toAccount for a session of chatType (1 voice, 2 video). */
    public int f(long fromAccount, long toAccount, int networkType, int chatType) {
        return MEDIA_NOT_AVAILABLE;
    }

    /** Accepts the session toAccount asked for. */
    public int d(long fromAccount, long toAccount, int networkType, int chatType, int flags) {
        return MEDIA_NOT_AVAILABLE;
    }

    /** Ends the session with toAccount. */
    public int a(long fromAccount, long toAccount, int chatType) {
        return 0;
    }

    /** Releases the service: listeners and login. */
    public void k() {
        receiveEventListeners.clear();
        loginEventListener = null;
        loggedInAccount = 0;
    }
}
