/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves; in the tree it appears as unnamed.LoginTask and unnamed.LoginSupport). Sends a
 * login in the background and tells the caller on the main thread whether it went out; the
 * server's answer arrives later at IMEventListener.onLoginResponse.
 */
package net.renvovan.mobileimsdk.android.core;

import android.os.Handler;
import android.os.Looper;

import net.renvovan.mobileimsdk.server.protocal.c.PLoginInfo;

public class LoginTask {
    private LoginTask() {
    }

    public abstract static class Builder {
        private final PLoginInfo loginInfo;

        public Builder(PLoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        /** 0 when the login was sent; the caller then waits for the server's answer. */
        public abstract void fireAfterSendLogin(int code);

        public void execute() {
            Handler main = new Handler(Looper.getMainLooper());
            Thread t = new Thread(() -> {
                LocalDataSender sender = LocalDataSender.getInstance();
                int code = sender.sendLogin(loginInfo);
                main.post(() -> fireAfterSendLogin(code));
                sender.loginCallbackPosted();
            }, "IMCORE-login");
            t.setDaemon(true);
            t.start();
        }
    }
}
