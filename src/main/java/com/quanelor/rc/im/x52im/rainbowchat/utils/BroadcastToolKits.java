/*
 * Sends and receives in-process broadcasts through LocalBroadcastManager for three events: a group
 * avatar cache reset, a saved location preview image, and a received revoke command. Each event
 * has REGISTER, UNREGISTER and SEND methods sharing one action string, and the receiver passed to
 * UNREGISTER must be the same instance given to REGISTER. Senders attach extras under fixed keys
 * that receivers must read by the same names.
 */
package com.quanelor.rc.im.x52im.rainbowchat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastToolKits {
    private static final String TAG = BroadcastToolKits.class.getSimpleName();

    private static final String BROADCAST_ACTION_RESETGROUPAVATARCACHE = "__bc_action_resetgroupavatarcache__";

    /**
     * A null receiver is ignored and a registration failure is only logged, so the caller gets no
     * sign that registration did not happen.
     */
    public static void resetGroupAvatarCache_REGISTER(Context ctx, BroadcastReceiver bc) {
        if (bc != null) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BROADCAST_ACTION_RESETGROUPAVATARCACHE);
                LocalBroadcastManager.getInstance(ctx).registerReceiver(bc, intentFilter);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * LocalBroadcastManager removes every registration of this receiver, not only the one for this
     * action.
     */
    public static void resetGroupAvatarCache_UNREGISTER(Context ctx, BroadcastReceiver bc) {
        if (bc != null) {
            try {
                LocalBroadcastManager.getInstance(ctx)
                        .unregisterReceiver(bc);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Receivers read the group id from the "gid" extra; unlike registration, sending is not
     * wrapped in a try block, so failures reach the caller.
     */
    public static void resetGroupAvatarCache_SEND(Context ctx, String gid) {
        Intent intent = new Intent(BROADCAST_ACTION_RESETGROUPAVATARCACHE);
        intent.putExtra("gid", gid);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

//--------------------------------------------------------------------------------------------------

    private static final String BROADCAST_ACTION_LOCATION_MSG_PREVIEW_SAVED = "__bc_action_location_msg_preview_saved__";

    public static void locationMsgPreviewImgUploaded_REGISTER(Context ctx, BroadcastReceiver bc) {
        if (bc != null) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BROADCAST_ACTION_LOCATION_MSG_PREVIEW_SAVED);
                LocalBroadcastManager.getInstance(ctx).registerReceiver(bc, intentFilter);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    public static void locationMsgPreviewImgUploaded_UNREGISTER(Context ctx, BroadcastReceiver bc) {
        if (bc != null) {
            try {
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(bc);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * The saved file name travels in the "fname" extra.
     */
    public static void locationMsgPreviewImgUploaded_SEND(Context ctx, String savedFName) {
        Intent intent = new Intent(BROADCAST_ACTION_LOCATION_MSG_PREVIEW_SAVED);
        intent.putExtra("fname", savedFName);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

//--------------------------------------------------------------------------------------------------

    private static final String BROADCAST_ACTION_REVOKE_CMD_RECIEVED = "__bc_action_revoke_cmd_recieved__";

    /**
     * Used by the revoke event; unlike the other register methods, a failure here is swallowed
     * without logging.
     */
    private static void doRegisterBroadcast(Context ctx, BroadcastReceiver bc
            , String action) {
        if (bc != null) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(action);
                LocalBroadcastManager.getInstance(ctx).registerReceiver(bc, intentFilter);
            } catch (Exception e) {
            }
        }
    }

    private static void doUnRegisterBroadcast(Context ctx, BroadcastReceiver bc) {
        if (bc != null) {
            try {
                LocalBroadcastManager.getInstance(ctx)
                        .unregisterReceiver(bc);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * sendBroadcast queues delivery on the main thread to receivers in this process with a
     * matching action, and its boolean result is discarded here.
     */
    private static void doSendBroadcast(Context ctx, Intent intent) {
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public static void revokeCMDRecieved_REGISTER(Context ctx, BroadcastReceiver bc) {
        doRegisterBroadcast(ctx, bc, BROADCAST_ACTION_REVOKE_CMD_RECIEVED);
    }

    public static void revokeCMDRecieved_UNREGISTER(Context ctx, BroadcastReceiver bc) {
        doUnRegisterBroadcast(ctx, bc);
    }

    /**
     * The revoke command fingerprint and the revoked message fingerprint go under
     * "fp_for_revoke_cmd" and "fp_for_message", and both are logged before sending.
     */
    public static void revokeCMDRecieved_SEND(Context ctx, String fpForRevokeCMD, String fpForRMessage) {
        Log.i(TAG, "【消息撤回】开始广播通知消息撤回成功执行完成了。(fpForRevokeCMD=" + fpForRevokeCMD
                + "，fpForRMessage=" + fpForRMessage + ")");

        Intent intent = new Intent(BROADCAST_ACTION_REVOKE_CMD_RECIEVED);
        intent.putExtra("fp_for_revoke_cmd", fpForRevokeCMD);
        intent.putExtra("fp_for_message", fpForRMessage);
        doSendBroadcast(ctx, intent);
    }
}
