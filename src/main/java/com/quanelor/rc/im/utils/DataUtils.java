/*
 * Stores and reads an integer status per message id in a key-value store created once with the
 * "mmkv" and "im" arguments.
 */
package com.quanelor.rc.im.utils;

import unnamed.DataStore;
import unnamed.StorageFactory;

/**
 * 数据工具类
 */
public class DataUtils {

    private static final String TAG = "DataUtils";
    private static final DataStore DATA_TOOL = StorageFactory.create("mmkv", "im");

    public static int getMessageStatus(String messageId) {
        // Gives -1 when no status was stored for this id.
        return DATA_TOOL.getInt(messageId, -1);
    }

    public static void setMessageStatus(String messageId, int status) {
        DATA_TOOL.putInt(messageId, status);
    }

}
