/*
 * Starts app modules by navigating to their ARouter init paths in two phases: paths flagged true
 * in routeFlags run as soon as the singleton is built, and the rest run once PrivacyPolicyStore
 * emits true. refreshRoutes splits the flag table into syncRoutes and asyncRoutes, and static
 * flags stop either phase from running twice in the process.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanelor.cs.base.route.ARouterHelper;

import java.util.List;
import java.util.Map;
import java8.util.stream.StreamSupport;
import io.reactivex.rxjava3.core.Observer;
import com.alibaba.android.arouter.launcher.ARouter;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 路由初始化管理器, 负责按时机启动各模块
 */
public class RouteInitManager {

    public static volatile RouteInitManager instance;

    public final List<String> syncRoutes;
    public final List<String> asyncRoutes;

    static {
        // The router is initialised when the class loads, before routeFlags is filled and before
        // any navigation.
        ARouter.init(AppContext.getContext());
    }

    /**
     * True marks a route to start eagerly, false one that waits for privacy agreement; here two of
     * the four start eagerly.
     */
    public static final Map<String, Boolean> routeFlags = Maps.newHashMap();

    static {
        routeFlags.put("/log/init", false);
        routeFlags.put("/chat/init", false);
        routeFlags.put("/preview/init", true);
        routeFlags.put("/notification/thirdNotification", true);
    }

    public static boolean eagerInitDone = false;

    public static boolean privacyInitDone = false;

    public RouteInitManager() {
        syncRoutes = Lists.newArrayList();
        asyncRoutes = Lists.newArrayList();
        // The eager phase runs before the privacy subscription, so eager routes start whether or
        // not the user has agreed.
        initEagerRoutes();
        initPrivacyPolicy();
    }

    public static RouteInitManager getInstance() {
        // Double-checked locking over the volatile field creates a single instance even under
        // concurrent first calls.
        if (instance == null) {
            synchronized (RouteInitManager.class) {
                if (instance == null) {
                    instance = new RouteInitManager();
                }
            }
        }
        return instance;
    }

    private void classifyRoute(String route) {
        // Any value other than true sends the route to the deferred list.
        if (BooleanUtils.isTrue(routeFlags.get(route))) {
            syncRoutes.add(route);
        } else {
            asyncRoutes.add(route);
        }
    }

    public void initPrivacyPolicy() {
        if (privacyInitDone) {
            return;
        }
        refreshRoutes();
        PrivacyPolicyStore.observable()
                .subscribe(
                        new Observer<Boolean>() {
                            private Disposable handle;

                            @Override
                            public void onNext(Boolean agreed) {
                                // Each true emission navigates every deferred route again; false
                                // emissions do nothing.
                                if (agreed) {
                                    Logger2.info("PrivacyPolicyProcessor", "开始授权隐私协议");
                                    StreamSupport.stream(asyncRoutes)
                                            .forEach(
                                                    s ->
                                                            ARouterHelper.getInstance()
                                                                    .build(s)
                                                                    .navigation());
                                }
                            }

                            @Override
                            public void onComplete() {
                                // handle was set in onSubscribe, which runs before the terminal
                                // callbacks.
                                if (!handle.isDisposed()) {
                                    handle.dispose();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger2.error("PrivacyPolicyProcessor", e.toString());
                                if (!handle.isDisposed()) {
                                    handle.dispose();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable subscription) {
                                handle = subscription;
                            }
                        });

        // The flag is static and set only after subscribing, so any later instance skips this
        // subscription.
        privacyInitDone = true;
    }

    public void initEagerRoutes() {
        if (eagerInitDone) {
            return;
        }
        refreshRoutes();
        StreamSupport.stream(syncRoutes)
                .forEach(s -> ARouterHelper.getInstance().build(s).navigation());
        eagerInitDone = true;
    }

    public final void refreshRoutes() {
        // Only sizes are compared: after the first split of four routes into 2 sync and 2 async, 2
        // + 2 equals 4 and later calls return without reclassifying.
        if (syncRoutes.size() + asyncRoutes.size() == routeFlags.size()) {
            return;
        }
        syncRoutes.clear();
        asyncRoutes.clear();
        StreamSupport.stream(routeFlags.keySet()).forEach(this::classifyRoute);
    }
}
