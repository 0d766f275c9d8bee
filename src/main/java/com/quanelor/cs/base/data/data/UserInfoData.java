/*
 * Keeps the signed-in user's profile, tenant, token and login flag in a key-value store, and lets
 * callers watch the login flag. Each getter and setter reads or writes one store key.
 * setLoginStatus and clearAllData also push the new flag to every registered listener.
 * observeLoginStatus turns that listener list into a hot stream that emits the stored flag, then
 * forwards later changes until a true value completes it.
 */
package com.quanelor.cs.base.data.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DataStore;
import unnamed.StorageFactory;
import io.reactivex.rxjava3.observables.ConnectableObservable;
import java8.util.stream.StreamSupport;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.functions.Consumer;

public final class UserInfoData {
    private static final DataStore DATA_TOOL = StorageFactory.create("mmkv", "user_info");
    private static final String FILE_NAME = "user_info";
    private static final String TAG = "UserInfoData";
    /**
     * Listeners added by initLoginStatus. Being copy-on-write, the list lets a listener be added
     * while a broadcast is iterating, and each broadcast walks a snapshot.
     */
    private static List<Consumer<Boolean>> loginStatus = new CopyOnWriteArrayList<>();

    private UserInfoData() {
    }

    private static void addLoginStatusListener(Consumer<Boolean> throwingMsgConsumer) {
        loginStatus.add(throwingMsgConsumer);
    }

    /**
     * Listeners get false before the store is cleared, so a callback that reads the store still
     * sees the old values. Afterwards getLoginStatus falls back to false. An exception from one
     * listener is printed and does not stop the others.
     */
    public static void clearAllData() {
        StreamSupport.stream(loginStatus).forEach(booleanSendInfoConsumer -> {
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

    /**
     * Returns false when the key was never written or after clearAllData.
     */
    public static boolean getLoginStatus() {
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

    /**
     * The key is userId, unlike the snake-case keys elsewhere. The getter and setter must keep the
     * same key, or stored values become unreadable.
     */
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
    private static Observable<Boolean> initLoginStatus() {
        // subscribeOn runs this body on an io thread. It reads the stored flag, registers a
        // listener, then emits the flag. A logged-in user gets true followed by completion. A
        // logged-out user gets false and then waits for a later setLoginStatus(true).
        ConnectableObservable connected = Observable.create(observableEmitter -> {
            boolean currentStatus = getLoginStatus();
            addLoginStatusListener(new Consumer<Boolean>() {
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
        }).observeOn(AndroidSchedulers.mainThread(), true, 1).subscribeOn(Schedulers.io()).publish();
        // publish plus connect starts the source at once, before any caller subscribes, so a
        // subscriber only gets items emitted after it subscribes. observeOn delivers on the main
        // thread, with errors delayed and a buffer of one.
        connected.connect();
        return connected;
    }

    /**
     * Each call builds and connects a new stream and adds one more listener to loginStatus.
     */
    public static Observable<Boolean> observeLoginStatus() {
        return initLoginStatus();
    }

    private static void removeStatusListener(Consumer<Boolean> throwingMsgConsumer) {
        loginStatus.remove(throwingMsgConsumer);
    }

    public static void setLoginName(String str) {
        DATA_TOOL.putString("login_name", str);
    }

    /**
     * Stores the flag first, then calls every listener synchronously on the caller's thread.
     * Exceptions are printed and swallowed, so one failing listener cannot block the rest.
     */
    public static void setLoginStatus(boolean z) {
        DATA_TOOL.putBoolean("login_status", z);
        StreamSupport.stream(loginStatus).forEach(booleanSendInfoConsumer -> {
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
