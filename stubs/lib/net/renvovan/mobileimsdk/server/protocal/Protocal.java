/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves). One packet of the IM link between the client stand-in
 * (net.renvovan.mobileimsdk.android) and the IM server stand-in (stubs/server): sent as one line
 * of JSON with these field names.
 */
package net.renvovan.mobileimsdk.server.protocal;

import java.util.UUID;

public class Protocal {
    /** Client to server: log in; dataContent is a PLoginInfo. */
    public static final int TYPE_LOGIN = 0;
    /** Both ways: keep the link alive. */
    public static final int TYPE_KEEP_ALIVE = 1;
    /** Both ways: application data for user "to" (user "0" is the server itself). */
    public static final int TYPE_COMMON_DATA = 2;
    /** Client to server: log out. */
    public static final int TYPE_LOGOUT = 3;
    /** Both ways: the packet with fingerprint dataContent has arrived (QoS answer). */
    public static final int TYPE_RECIVED = 4;
    /** Server to client: an error; dataContent is {"errorCode":..,"errorMsg":..}. */
    public static final int TYPE_ERROR = 5;
    /** Server to client: answer to a login; dataContent is {"code":..}, 0 = logged in. */
    public static final int TYPE_LOGIN_RESPONSE = 50;
    /** Server to client: the session was ended by the server; dataContent is a PKickoutInfo. */
    public static final int TYPE_KICKOUT = 52;

    private int type;
    private String dataContent;
    private String from;
    private String to;
    private String fp;
    private boolean QoS;
    private int typeu = -1;

    public Protocal() {
    }

    public Protocal(int type, String dataContent, String from, String to, boolean QoS, String fp, int typeu) {
        this.type = type;
        this.dataContent = dataContent;
        this.from = from;
        this.to = to;
        this.QoS = QoS;
        this.fp = fp;
        this.typeu = typeu;
    }

    /** A new unique fingerprint for a packet that asks for QoS. */
    public static String genFingerPrint() {
        return UUID.randomUUID().toString();
    }

    public int getType() {
        return type;
    }

    public String getDataContent() {
        return dataContent;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFp() {
        return fp;
    }

    public boolean isQoS() {
        return QoS;
    }

    public int getTypeu() {
        return typeu;
    }

    @Override
    public String toString() {
        return "Protocal{type=" + type + ", from=" + from + ", to=" + to + ", fp=" + fp + ", QoS=" + QoS
                + ", typeu=" + typeu + ", dataContent=" + dataContent + "}";
    }
}
