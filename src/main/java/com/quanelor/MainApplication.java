/*
 * Prepares routing and the chat module at startup. attachBaseContext initialises the utility
 * library and registers the listed route tables through reflection, so they are in place before
 * the router initialises. onCreate then runs the chat module's own startup code.
 */
package com.quanelor;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Method;

/**
 * 应用入口: 提供全局上下文, 并在路由初始化之前登记各模块的路由表
 */
public class MainApplication extends Application {

    /**
     * The route tables the ARouter compiler generates for this app (module "app") and the ones
     * arouter-api ships; this build has no register plugin, so they are registered here.
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before the startup provider initializes the router (unnamed.RouteInitManager).
        Utils.init(this);
        // Any registration failure is rethrown as IllegalStateException, so startup stops here
        // rather than continuing with tables missing.
        registerRouteTables();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The chat module's MyApplication is a plain class: its onCreate is called from here.
        new com.quanelor.rc.im.x52im.rainbowchat.MyApplication().onCreate();
    }

    /**
     * Looks up the router's static register(String) method by name, makes it accessible, and calls
     * it once per table, in the order the tables are listed.
     */
    private static void registerRouteTables() {
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("route tables not registered", e);
        }
    }
}
