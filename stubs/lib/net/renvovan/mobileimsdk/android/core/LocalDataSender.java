/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves; in the tree it also appears as unnamed.LocalDataSender, unnamed.ImSession and
 * unnamed.TcpConnection). The link to the IM server: one TCP connection to
 * ConfigEntity.serverIP:serverPort carrying Protocal packets as JSON lines, a reader thread that
 * hands incoming packets to NetworkMonitor, the keep-alive, and the QoS of sent packets (resent
 * until the server or the receiver answers TYPE_RECIVED, then reported lost).
 */
package net.renvovan.mobileimsdk.android.core;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.renvovan.mobileimsdk.android.NetworkMonitor;
import net.renvovan.mobileimsdk.android.conf.ConfigEntity;
import net.renvovan.mobileimsdk.server.protocal.Protocal;
import net.renvovan.mobileimsdk.server.protocal.c.PLoginInfo;
import net.renvovan.mobileimsdk.server.protocal.s.PKickoutInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocalDataSender {
    private static final String TAG = "IMCORE-TCP";

    public static final int CODE_OK = 0;
    /** The link could not be opened or written. */
    public static final int CODE_BREOKEN_CONNECT = 201;
    /** Data was sent before a login succeeded. */
    public static final int CODE_NOT_LOGIN = 203;

    /** A QoS packet without answer is resent after this many ms ... */
    public static long QOS_RESEND_INTERVAL = 3000;
    /** ... at most this many times, then reported lost. */
    public static int QOS_MAX_RESEND = 2;

    private static final Gson GSON = new Gson();
    private static LocalDataSender instance = null;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "IMCORE-timer");
        t.setDaemon(true);
        return t;
    });

    private final Object linkLock = new Object();
    private Socket socket = null;
    private OutputStream out = null;
    private ScheduledFuture<?> keepAlive = null;
    private ScheduledFuture<?> qosCheck = null;
    private volatile CountDownLatch loginCallback = new CountDownLatch(0);

    /** Sent QoS packets without answer, by fingerprint. */
    private final Map<String, Pending> pending = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Fingerprints of the QoS packets received lately, so a resent one is handed on only once. */
    private final Map<String, Long> received = Collections.synchronizedMap(new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 1000;
        }
    });

    private static final class Pending {
        final Protocal p;
        long sentAt;
        int resent;

        Pending(Protocal p) {
            this.p = p;
            this.sentAt = System.currentTimeMillis();
        }
    }

    public static synchronized LocalDataSender getInstance() {
        if (instance == null) {
            instance = new LocalDataSender();
        }
        return instance;
    }

    /** Opens a fresh link and sends the login; 0 when the login went out. */
    public int sendLogin(PLoginInfo info) {
        NetworkMonitor.getInstance().setLoginInfo(info);
        loginCallback = new CountDownLatch(1);
        close();
        synchronized (linkLock) {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(ConfigEntity.serverIP, ConfigEntity.serverPort), 5000);
                socket = s;
                out = s.getOutputStream();
                Thread reader = new Thread(() -> read(s), "IMCORE-reader");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                Log.w(TAG, "cannot connect to " + ConfigEntity.serverIP + ":" + ConfigEntity.serverPort + ": " + e);
                loginCallback.countDown();
                return CODE_BREOKEN_CONNECT;
            }
        }
        int code = write(new Protocal(Protocal.TYPE_LOGIN, GSON.toJson(info), info.getLoginUserId(), "0", false, null, -1));
        if (code == CODE_OK) {
            long interval = ConfigEntity.getKeepAliveInterval();
            keepAlive = timer.scheduleWithFixedDelay(() -> write(new Protocal(Protocal.TYPE_KEEP_ALIVE, null,
                    currentUid(), "0", false, null, -1)), interval, interval, TimeUnit.MILLISECONDS);
            if (qosCheck == null) {
                qosCheck = timer.scheduleWithFixedDelay(this::checkQoS, 500, 500, TimeUnit.MILLISECONDS);
            }
        }
        return code;
    }

    /** The login's result may now be handed on (the sender has posted its own callback). */
    void loginCallbackPosted() {
        loginCallback.countDown();
    }

    /** Logs in again on a new link with the session's login (the automatic re-login). */
    public int reLogin(PLoginInfo sessionKey) {
        if (sessionKey == null) {
            return CODE_NOT_LOGIN;
        }
        int code = sendLogin(sessionKey);
        loginCallbackPosted();
        return code;
    }

    /** Tells the server this user logs out. */
    public int sendLoginout() {
        int code = write(new Protocal(Protocal.TYPE_LOGOUT, null, currentUid(), "0", false, null, -1));
        close();
        return code;
    }

    /**
     * Sends data of user type typeu to user to_user_id ("0" = the server). With QoS the packet
     * carries fingerPrint (a new one when null) and is resent until answered.
     */
    public int sendData(String dataContent, String to_user_id, boolean QoS, String fingerPrint, int typeu) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            return CODE_NOT_LOGIN;
        }
        String fp = QoS && fingerPrint == null ? Protocal.genFingerPrint() : fingerPrint;
        Protocal p = new Protocal(Protocal.TYPE_COMMON_DATA, dataContent, currentUid(), to_user_id, QoS, fp, typeu);
        if (QoS) {
            pending.put(fp, new Pending(p));
        }
        int code = write(p);
        if (code != CODE_OK && QoS) {
            pending.remove(fp);
        }
        return code;
    }

    /** Drops the link and the pending QoS packets (end of the session). */
    public void release() {
        close();
        pending.clear();
    }

    /** Drops the link; packets waiting for their answer are resent on the next one. */
    public void close() {
        synchronized (linkLock) {
            if (keepAlive != null) {
                keepAlive.cancel(false);
                keepAlive = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            socket = null;
            out = null;
        }
    }

    private String currentUid() {
        PLoginInfo info = NetworkMonitor.getInstance().getLoginInfo();
        return info == null ? null : info.getLoginUserId();
    }

    private int write(Protocal p) {
        synchronized (linkLock) {
            if (out == null) {
                return CODE_BREOKEN_CONNECT;
            }
            try {
                out.write((GSON.toJson(p) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return CODE_OK;
            } catch (IOException e) {
                Log.w(TAG, "send failed: " + e);
                return CODE_BREOKEN_CONNECT;
            }
        }
    }

    private void read(Socket s) {
        NetworkMonitor core = NetworkMonitor.getInstance();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                Protocal p;
                try {
                    p = GSON.fromJson(line, Protocal.class);
                } catch (RuntimeException e) {
                    Log.w(TAG, "not a packet: " + line);
                    continue;
                }
                if (p == null) {
                    continue;
                }
                switch (p.getType()) {
                    case Protocal.TYPE_LOGIN_RESPONSE: {
                        JsonObject r = JsonParser.parseString(p.getDataContent()).getAsJsonObject();
                        try {
                            loginCallback.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                        }
                        core.onLoginResponse(r.get("code").getAsInt());
                        break;
                    }
                    case Protocal.TYPE_COMMON_DATA: {
                        if (p.isQoS()) {
                            write(new Protocal(Protocal.TYPE_RECIVED, p.getFp(), currentUid(), p.getFrom(), false, null, -1));
                            if (received.put(p.getFp(), System.currentTimeMillis()) != null) {
                                break;
                            }
                        }
                        core.onData(p.getFp(), p.getFrom(), p.getDataContent(), p.getTypeu());
                        break;
                    }
                    case Protocal.TYPE_RECIVED: {
                        if (pending.remove(p.getDataContent()) != null) {
                            core.onReceived(p.getDataContent());
                        }
                        break;
                    }
                    case Protocal.TYPE_ERROR: {
                        JsonObject e = JsonParser.parseString(p.getDataContent()).getAsJsonObject();
                        core.onError(e.get("errorCode").getAsInt(), e.get("errorMsg").getAsString());
                        break;
                    }
                    case Protocal.TYPE_KICKOUT: {
                        synchronized (linkLock) {
                            if (socket == s) {
                                socket = null;
                                out = null;
                            }
                        }
                        core.onKickout(GSON.fromJson(p.getDataContent(), PKickoutInfo.class));
                        s.close();
                        return;
                    }
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "link read ended: " + e);
        }
        boolean ours;
        synchronized (linkLock) {
            ours = socket == s;
            if (ours) {
                socket = null;
                out = null;
            }
        }
        // A link closed by close() (logout, new login) is no loss.
        if (ours) {
            core.onLinkClose(-1);
        }
    }

    private void checkQoS() {
        ArrayList<Protocal> lost = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (pending) {
            Iterator<Pending> it = pending.values().iterator();
            while (it.hasNext()) {
                Pending e = it.next();
                if (now - e.sentAt < QOS_RESEND_INTERVAL) {
                    continue;
                }
                if (e.resent < QOS_MAX_RESEND) {
                    e.resent++;
                    e.sentAt = now;
                    write(e.p);
                } else {
                    it.remove();
                    lost.add(e.p);
                }
            }
        }
        if (!lost.isEmpty()) {
            NetworkMonitor.getInstance().onLost(lost);
        }
    }
}
