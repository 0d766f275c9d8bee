package com.quanelor.rc.im.utils;

import unnamed.KvStore;
import unnamed.KvStoreFactory;

/**
 * 数据工具类
 */
public class DataUtils {

    private static final String TAG = "DataUtils";
    private static final KvStore DATA_TOOL = KvStoreFactory.create("mmkv", "im");

    public static int getMessageStatus(String messageId) {
        // Returns -1 when no status has been stored for this message id.
        return DATA_TOOL.getInt(messageId, -1);
    }

    public static void setMessageStatus(String messageId, int status) {
        DATA_TOOL.putInt(messageId, status);
    }

}
