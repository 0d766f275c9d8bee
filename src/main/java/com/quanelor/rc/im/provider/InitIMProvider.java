/*
 * Starts IM login once the user is logged in. init subscribes to the login status, and each true
 * value calls connect, which hands the work to an AspectJ around advice whose closure ends in
 * connectAround. That initializes the IM client and then sends login data either at once or on the
 * next network connection. canProcessLogin lets only one login attempt run at a time, and the
 * static isConnectServer skips further attempts after a successful login until resetConnectStatus
 * clears it.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomObserver;
import com.quanelor.rc.im.Const;

import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

import net.renvovan.mobileimsdk.server.protocal.c.PLoginInfo;

import org.aspectj.runtime.reflect.Factory;

import unnamed.AppContext;
import unnamed.AspectWeaver;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.annotation.Route;
import org.aspectj.lang.JoinPoint;
import net.renvovan.mobileimsdk.android.core.LoginTask;

/**
 * IM服务初始化提供者
 */
@Route(path="/chat/init")
public class InitIMProvider implements IProvider {
    private static final String TAG = "InitIMProvider";

    /**
     * Static description of the connect method's execution join point, built once in the static
     * initializer and reused by each connect call.
     */
    private static JoinPoint.StaticPart connectStaticPart;

    static {
        prepareJoinPoints();
    }

    /**
     * 同一时间只允许发起一次登录
     */
    private final AtomicBoolean canProcessLogin = new AtomicBoolean(true);
    private AppContext.Task<Boolean> task;

    private static void prepareJoinPoints() {
        Factory factory = new Factory("InitIMProvider.java", InitIMProvider.class);
        connectStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("21", "connect", "com.quanelor.rc.im.provider.InitIMProvider", "", "", "", "void"), 69);
    }

    /**
     * 连接逻辑交由切面执行
     */
    public synchronized void connect() {
        try {
            // The closure carries this provider and the join point so that ConnectClosure.run can
            // call connectAround when the aspect runs the closure.
            JoinPoint joinPoint = Factory.makeJP(connectStaticPart, this, this);
            AspectWeaver weaver = AspectWeaver.aspectOf();
            Object[] closureState = {this, joinPoint};
            weaver.around(new ConnectClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the advice, checked or not, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public static final void connectAround(InitIMProvider provider, JoinPoint joinPoint) {
        Const.init(loggedIn -> provider.onIMInitialized(loggedIn));
    }

    private void onIMInitialized(final Boolean loggedIn) {
        // 如果当前网络可用，则直接发送登录指令
        if (NetworkUtils.isConnected()) {
            sendLoginData();
        } else {
            // With no network, a listener waits for the next connection and sends the login data
            // then. It unregisters itself so that later reconnects do not send again.
            NetworkUtils.registerNetworkStatusChangedListener(new NetworkUtils.OnNetworkStatusChangedListener() {
                @Override
                public void onConnected(NetworkUtils.NetworkType networkType) {
                    sendLoginData();
                    NetworkUtils.unregisterNetworkStatusChangedListener(this);
                }

                @Override
                public void onDisconnected() {
                }
            });
        }
    }

    /**
     * 重置连接状态
     */
    public static void resetConnectStatus() {
        // Clearing this lets the next sendLoginData call try a login again.
        isConnectServer = false;
    }

    private static boolean isConnectServer = false;

    private void sendLoginData() {
        Log.d(TAG,"sendLoginData");
        // getAndSet(false) claims the single login slot atomically: if two calls both see true,
        // only the first gets true back and goes on. The flag is restored when the send fails or a
        // login result arrives.
        if (!isConnectServer && canProcessLogin.getAndSet(false)) {
            Log.d(TAG,"开始连接服务器操作");
            new LoginTask.Builder(new PLoginInfo(UserInfoData.getUserId(), UserInfoData.getToken())) {
                /**
                 * 登录结果观察者
                 */
                private void onLoginResult(Observable o, Object arg) {
                    // A result of 0 marks the server connection as established, so later
                    // sendLoginData calls skip. Any result frees the slot for a new attempt.
                    if ((Integer) arg == 0) {
                        isConnectServer = true;
                    }
                    canProcessLogin.set(true);
                }

                @Override
                public void fireAfterSendLogin(int code) {
                    // Code 0 means the login command went out, so the slot stays taken until the
                    // login observer reports. Any other code frees it at once.
                    if (code == 0) {
                        Log.d(TAG, "fireAfterSendLogin: 指令已发出");
                        Const.getIMClientManager().getBaseEventListener()
                                .setLoginOkForLaunchObserver((o, arg) -> onLoginResult(o, arg));
                    } else {
                        canProcessLogin.set(true);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void init(Context context) {
        Log.d(TAG,"im相关的初始化需要用户信息，所以需要在用户登陆后触发");
        final Boolean initStatus = INIT_STATUS.get();
        // INIT_STATUS is inheritable, so a thread created from one that already ran init also
        // returns here. Null or false means the login status listener has not been registered in
        // this thread.
        if (initStatus != null && initStatus) {
            return;
        }
        INIT_STATUS.set(true);
        Log.d(TAG,"注册用户登录状态监听");
        UserInfoData.observeLoginStatus()
                .subscribe(new CustomObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            connect();
                        }
                    }
                });
    }

    // 记录当前线程（及其子线程）是否已经注册过登录状态监听
    private static final ThreadLocal<Boolean> INIT_STATUS = new InheritableThreadLocal<Boolean>();

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without declaring it. The
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
