/*
 * Builds message codes from CodeData flags. The chainable setters store level, reason and detail,
 * and getCode ORs them together. The static helpers test which level bit a code carries. Parts
 * left unset stay 0 and add nothing to the code.
 */
package com.quanelor.cs.base.msg;

public class MsgUtils {

    private static final String TAG = "MsgUtils";
    private int level = 0;
    private int reason = 0;
    private int reasonDetail = 0;

    /**
     * Returns a fresh builder on each call, so settings are never shared between callers.
     */
    public static MsgUtils getInstance() {
        return new MsgUtils();
    }

    public static int getCode(int level, int reason, int reasonDetail) {
        return level | reason | reasonDetail;
    }

    public static boolean isError(int code) {
        // Masks out the level bit. For example, isError(0x40004004) gives 0x40000000 ==
        // LEVEL_ERROR, which is true.
        return (code & CodeData.LEVEL_ERROR) == CodeData.LEVEL_ERROR;
    }

    public static boolean isInfo(int code) {
        return (code & CodeData.LEVEL_INFO) == CodeData.LEVEL_INFO;
    }

    public static boolean isWarn(int code) {
        return (code & CodeData.LEVEL_WARN) == CodeData.LEVEL_WARN;
    }

    public MsgUtils setLevel(int level) {
        this.level = level;
        return this;
    }

    public MsgUtils setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public MsgUtils setReasonDetail(int reasonDetail) {
        this.reasonDetail = reasonDetail;
        return this;
    }

    public int getCode() {
        return getCode(this.level, this.reason, this.reasonDetail);
    }


}
