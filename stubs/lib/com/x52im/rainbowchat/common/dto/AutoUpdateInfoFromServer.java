/*
 * Stand-in for RainbowChat's shared DTO com.x52im.rainbowchat.common.dto (outside code that no
 * registry serves). Only the members the app calls: the server's answer to "is there a newer APK".
 */
package com.x52im.rainbowchat.common.dto;

import java.io.Serializable;

public class AutoUpdateInfoFromServer implements Serializable {
    private boolean needUpdate;
    private int latestClientAPKVercionCode;
    private long latestClientAPKFileSize;
    private String latestClientAPKURL;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public int getLatestClientAPKVercionCode() {
        return latestClientAPKVercionCode;
    }

    public long getLatestClientAPKFileSize() {
        return latestClientAPKFileSize;
    }

    public String getLatestClientAPKURL() {
        return latestClientAPKURL;
    }
}
