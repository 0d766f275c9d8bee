package com.quanelor.cs.base.data.data;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectedObservable;
import unnamed.Observable2;
import unnamed.SchedulerHelper;
import unnamed.KeyValueStore;
import unnamed.StorageFactory;
import unnamed.FluentStream;
import unnamed.MainSchedulers;
import unnamed.ThrowingConsumer;

/**
 * Static store for the logged-in user's fields. All values live in the "user_info" key-value
 * store, so they persist across restarts until clearAllData runs.
 */
public final class UserInfoData {
    private static final KeyValueStore DATA_TOOL = StorageFactory.create("mmkv", "user_info");
    private static final String FILE_NAME = "user_info";
    private static final String TAG = "UserInfoData";
    /**
     * Listeners are only added, one per observeLoginStatus call, and stay registered for the life
     * of the process.
     */
    private static List<ThrowingConsumer<Boolean>> loginStatus = new ArrayList<>();

    private UserInfoData() {
    }

    private static void addLoginStatusListener(ThrowingConsumer<Boolean> throwingMsgConsumer) {
        loginStatus.add(throwingMsgConsumer);
    }

    /**
     * Listeners hear false before the store is emptied. A listener that throws is logged and does
     * not stop the others or the clear.
     */
    public static void clearAllData() {
        FluentStream.of(loginStatus).forEach(booleanSendInfoConsumer -> {
            try {
                booleanSendInfoConsumer.accept(false);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        });
        DATA_TOOL.clear();
    }


    public static String getLoginName() {
        return DATA_TOOL.getString("login_name");
    }

    public static boolean getLoginStatus() {
        // Reads as false when nothing has been stored yet, for example after clearAllData.
        return DATA_TOOL.getBoolean("login_status", false);
    }

    public static String getSha1Password() {
        return DATA_TOOL.getString("sha1password");
    }

    public static String getTenantId() {
        return DATA_TOOL.getString("tenant_id");
    }

    public static String getTenantLoginName() {
        return DATA_TOOL.getString("tenant_login_name");
    }

    public static String getTenantName() {
        return DATA_TOOL.getString("tenant_name");
    }

    public static String getToken() {
        return DATA_TOOL.getString("token");
    }

    public static boolean getUnlock() {
        return DATA_TOOL.getBoolean("unlock", false);
    }

    public static String getUserAvatar() {
        return DATA_TOOL.getString("user_avatar");
    }

    public static String getUserDepartment() {
        return DATA_TOOL.getString("user_department");
    }

    public static String getUserId() {
        return DATA_TOOL.getString("userId");
    }

    public static String getUserName() {
        return DATA_TOOL.getString("user_name");
    }

    public static String getUserPhone() {
        return DATA_TOOL.getString("user_phone");
    }

    // Emits the current login status and every later change, completing once logged in
    private static Observable2<Boolean> initLoginStatus() {
        // The status is read before the listener is registered, so a change made after subscribing
        // still reaches this stream.
        ConnectedObservable connected = Observable2.create(observableEmitter -> {
            boolean currentStatus = getLoginStatus();
            addLoginStatusListener(new ThrowingConsumer<Boolean>() {
                @Override
                public void accept(Boolean bool) throws Throwable {
                    observableEmitter.onNext(bool);
                    if (bool) {
                        observableEmitter.onComplete();
                    }
                }
            });
            observableEmitter.onNext(currentStatus);
            if (currentStatus) {
                observableEmitter.onComplete();
            }
        }).observeOn(MainSchedulers.mainThread(), true, 1).subscribeOn(SchedulerHelper.background()).publish();
        // Connected at once, so the stream is live before anyone subscribes. A late subscriber can
        // miss values already emitted, including the completion that follows a true status.
        connected.connect();
        return connected;
    }

    /**
     * Each call builds a new stream and adds another listener.
     */
    public static Observable2<Boolean> observeLoginStatus() {
        return initLoginStatus();
    }

    private static void removeStatusListener(ThrowingConsumer<Boolean> throwingMsgConsumer) {
        loginStatus.remove(throwingMsgConsumer);
    }

    public static void setLoginName(String str) {
        DATA_TOOL.putString("login_name", str);
    }

    public static void setLoginStatus(boolean z) {
        // Saved before listeners run, so a listener that calls getLoginStatus sees the new value.
        // A listener that throws does not block the others.
        DATA_TOOL.putBoolean("login_status", z);
        FluentStream.of(loginStatus).forEach(booleanSendInfoConsumer -> {
            try {
                booleanSendInfoConsumer.accept(z);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        });
    }

    public static void setSha1Password(String str) {
        DATA_TOOL.putString("sha1password", str);
    }

    public static void setTenantId(String str) {
        DATA_TOOL.putString("tenant_id", str);
    }

    public static void setTenantLoginName(String str) {
        DATA_TOOL.putString("tenant_login_name", str);
    }

    public static void setTenantName(String str) {
        DATA_TOOL.putString("tenant_name", str);
    }

    public static void setToken(String str) {
        DATA_TOOL.putString("token", str);
    }

    public static void setUnlock(boolean z) {
        DATA_TOOL.putBoolean("unlock", z);
    }

    public static void setUserAvatar(String str) {
        DATA_TOOL.putString("user_avatar", str);
    }

    public static void setUserDepartment(String str) {
        DATA_TOOL.putString("user_department", str);
    }

    public static void setUserId(String str) {
        DATA_TOOL.putString("userId", str);
    }

    public static void setUserName(String str) {
        DATA_TOOL.putString("user_name", str);
    }

    public static void setUserPhone(String str) {
        DATA_TOOL.putString("user_phone", str);
    }
}
