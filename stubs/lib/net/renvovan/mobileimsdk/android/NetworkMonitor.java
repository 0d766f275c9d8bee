/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves; in the tree its core also appears as unnamed.NetworkMonitor). The client core:
 * holds the listeners, the login of the current session and the state of the link, and hands the
 * link's events to the listeners on the main thread. The link itself is
 * core.LocalDataSender (one TCP connection to ConfigEntity.serverIP:serverPort carrying Protocal
 * packets as JSON lines); the automatic re-login after a lost link is unnamed.ReLoginScheduler.
 */
package net.renvovan.mobileimsdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.renvovan.mobileimsdk.android.core.LocalDataSender;
import net.renvovan.mobileimsdk.android.event.IMEventListener;
import net.renvovan.mobileimsdk.android.event.IMMessageListener;
import net.renvovan.mobileimsdk.android.event.QoSEvents;
import net.renvovan.mobileimsdk.server.protocal.Protocal;
import net.renvovan.mobileimsdk.server.protocal.c.PLoginInfo;
import net.renvovan.mobileimsdk.server.protocal.s.PKickoutInfo;

import java.util.ArrayList;

import unnamed.ReLoginScheduler;

public class NetworkMonitor {
    private static final String TAG = "IMCORE";

    /** Logs of the link. */
    public static boolean debugMode = true;
    /** Logs of the re-login loop. */
    public static boolean debugEnabled = true;
    /** Log in again on its own when a logged-in link is lost. */
    public static boolean autoReLogin = true;

    private static NetworkMonitor instance = null;

    private Handler mainHandler;
    private boolean initialized = false;
    private volatile boolean connected = false;
    /** A login of this session has succeeded once: a lost link is then re-logged in. */
    private volatile boolean loginHasInit = false;
    private volatile PLoginInfo loginInfo = null;

    private IMEventListener baseEventListener = null;
    private IMMessageListener transDataListener = null;
    private QoSEvents messageQoSListener = null;

    /** What a re-login needs to resume the session. */
    public static class ConnectionParams {
        private final PLoginInfo sessionKey;

        ConnectionParams(PLoginInfo sessionKey) {
            this.sessionKey = sessionKey;
        }

        public PLoginInfo getSessionKey() {
            return sessionKey;
        }
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public static ConnectionParams getConnectionParams() {
        return new ConnectionParams(getInstance().loginInfo);
    }

    /**
     * Only the main-thread handler is set up and the context is dropped; MobileIMSDK's init also
     * watches network changes, while here a lost link shows only as the end of the socket read.
     */
    public void init(Context context) {
        if (!initialized) {
            mainHandler = new Handler(Looper.getMainLooper());
            initialized = true;
        }
    }

    /** True while the link is up and logged in. */
    public boolean isConnected() {
        return connected;
    }

    public PLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(PLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public IMEventListener getBaseEventListener() {
        return baseEventListener;
    }

    public void setBaseEventListener(IMEventListener baseEventListener) {
        this.baseEventListener = baseEventListener;
    }

    public IMMessageListener getTransDataListener() {
        return transDataListener;
    }

    public void setTransDataListener(IMMessageListener transDataListener) {
        this.transDataListener = transDataListener;
    }

    public QoSEvents getMessageQoSListener() {
        return messageQoSListener;
    }

    public void setMessageQoSListener(QoSEvents messageQoSListener) {
        this.messageQoSListener = messageQoSListener;
    }

    /** Ends the session: stops the re-login, drops the link and the pending QoS packets. */
    public void logout() {
        loginHasInit = false;
        connected = false;
        post(() -> ReLoginScheduler.getInstance().stop());
        LocalDataSender.getInstance().release();
    }

    // ---- events of the link (called from its threads) ----

    /** @hide */
    public void onLoginResponse(int code) {
        connected = code == 0;
        if (code == 0) {
            loginHasInit = true;
        }
        if (debugMode) {
            Log.d(TAG, "login response code=" + code);
        }
        post(() -> {
            if (code == 0) {
                ReLoginScheduler.getInstance().stop();
            }
            if (baseEventListener != null) {
                baseEventListener.onLoginResponse(code);
            }
        });
    }

    /** @hide */
    public void onLinkClose(int error) {
        boolean wasLoggedIn = loginHasInit;
        connected = false;
        if (debugMode) {
            Log.d(TAG, "link closed, error=" + error);
        }
        post(() -> {
            if (baseEventListener != null) {
                baseEventListener.onLinkClose(error);
            }
            if (wasLoggedIn && autoReLogin && loginHasInit) {
                ReLoginScheduler.getInstance().start(false);
            }
        });
    }

    /** @hide */
    public void onKickout(PKickoutInfo info) {
        loginHasInit = false;
        connected = false;
        post(() -> {
            ReLoginScheduler.getInstance().stop();
            if (baseEventListener != null) {
                baseEventListener.onKickout(info);
            }
        });
    }

    /** @hide */
    public void onData(String fp, String from, String data, int typeu) {
        // the P2P audio/video service's events ride on this link (stand-in com.vc.core)
        if (typeu == com.vc.core.P2PController.TYPEU_P2P_EVENT) {
            com.vc.core.P2PController.getInstance().onPeerEvent(from, data);
            return;
        }
        post(() -> {
            if (transDataListener != null) {
                transDataListener.onRecieveMessage(fp, from, data, typeu);
            }
        });
    }

    /** @hide */
    public void onError(int errorCode, String errorMsg) {
        post(() -> {
            if (transDataListener != null) {
                transDataListener.onErrorResponse(errorCode, errorMsg);
            }
        });
    }

    /** @hide */
    public void onReceived(String fp) {
        post(() -> {
            if (messageQoSListener != null) {
                messageQoSListener.messagesBeReceived(fp);
            }
        });
    }

    /** @hide */
    public void onLost(ArrayList<Protocal> lost) {
        post(() -> {
            if (messageQoSListener != null) {
                messageQoSListener.messagesLost(lost);
            }
        });
    }

    private void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
