/*
 * Stand-in for the P2P audio/video core (com.vc.core with the native libP2PController;
 * outside code that no registry serves and that cannot run on the JVM host). Only the members the
 * app calls; where the callers use two names for one operation (obfuscated and plain) both are
 * here. This host has no audio/video media engine: the sessions carry no media. What the P2P
 * service tells the peer of a session (the answering side opens it, the calling side joins it,
 * either side ends it) travels as a data packet of user type TYPEU_P2P_EVENT over the IM link
 * (net.renvovan.mobileimsdk), whose core hands such packets back here; the peer's listeners get
 * the event with the sender's account.
 */
package com.vc.core;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.renvovan.mobileimsdk.android.core.LocalDataSender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class P2PController {
    /** User type of the IM data packets that carry the P2P service's events. */
    public static final int TYPEU_P2P_EVENT = 1001;
    /** The caller is not logged in to the P2P service. */
    public static final int NOT_LOGGED_IN = -1;

    /** Events the peer gets: the answering side opened the video / voice session ... */
    public static final int EVENT_VIDEO_ACCEPTED = 1;
    public static final int EVENT_VOICE_ACCEPTED = 2;
    /** ... the calling side joined it (audio starts) ... */
    public static final int EVENT_VIDEO_JOINED = 7;
    public static final int EVENT_VOICE_JOINED = 8;
    /** ... the other side ended it. */
    public static final int EVENT_VIDEO_CLOSED = 15;
    public static final int EVENT_VOICE_CLOSED = 18;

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

    /** Opens a session of chatType (1 voice, 2 video) toward peer toAccount, who asked for it; 0 when sent. */
    public int f(long fromAccount, long toAccount, int networkType, int chatType) {
        return tellPeer(fromAccount, toAccount, chatType == 2 ? EVENT_VIDEO_ACCEPTED : EVENT_VOICE_ACCEPTED);
    }

    /** Joins the session peer toAccount opened; 0 when sent. */
    public int d(long fromAccount, long toAccount, int networkType, int chatType, int flags) {
        return tellPeer(fromAccount, toAccount, chatType == 2 ? EVENT_VIDEO_JOINED : EVENT_VOICE_JOINED);
    }

    /** Ends the session with toAccount. */
    public int a(long fromAccount, long toAccount, int chatType) {
        return tellPeer(fromAccount, toAccount, chatType == 2 ? EVENT_VIDEO_CLOSED : EVENT_VOICE_CLOSED);
    }

    private int tellPeer(long fromAccount, long toAccount, int event) {
        if (loggedInAccount == 0 || fromAccount != loggedInAccount) {
            return NOT_LOGGED_IN;
        }
        JsonObject body = new JsonObject();
        body.addProperty("what", event);
        return LocalDataSender.getInstance().sendData(body.toString(), String.valueOf(toAccount), false, null, TYPEU_P2P_EVENT);
    }

    /** An event from peer fromUid (a TYPEU_P2P_EVENT packet of the IM link). */
    public void onPeerEvent(String fromUid, String dataContent) {
        if (loggedInAccount == 0) {
            return;
        }
        int what = JsonParser.parseString(dataContent).getAsJsonObject().get("what").getAsInt();
        for (ReceiveEventListener listener : receiveEventListeners) {
            listener.onReceiveEvent(what, Long.parseLong(fromUid), null);
        }
    }

    /** Releases the service: listeners and login. */
    public void k() {
        receiveEventListeners.clear();
        loginEventListener = null;
        loggedInAccount = 0;
    }
}
