/*
 * Routes screens using business-module configuration: each BusinessModuleConfigBean carries an id,
 * name, type and path, and this provider turns the first matching bean into an ARouter postcard
 * and navigates to it. init resolves the config provider and starts initData, which fills
 * businessModuleList from local JSON (mock mode only) and from that provider asynchronously. Every
 * public navigate overload ends in one of four *Do methods, fetching the module list first when it
 * is empty. getPostcardWithType builds the postcard by type, and putBundle merges caller extras
 * under _bundle_, which getBundle reads back from the Intent.
 */
package com.quanelor.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.blankj.utilcode.util.ReflectUtils;
import com.google.gson.reflect.TypeToken;
import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.BusinessModuleConfigBean;
import com.quanelor.cmc.provider.IBusinessModuleConfigProvider;
import com.quanelor.cmc.provider.INavigateControlCenterProvider;
import com.quanelor.cs.base.observer.CustomOneNextObserver;
import com.quanelor.cs.base.route.ARouterHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ChatContext;
import unnamed.FileContentReader;
import unnamed.Logger2;
import unnamed.ObjectFormatter;
import com.blankj.utilcode.util.GsonUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

@Route(path = "/control/control")
public class NavigateControlCenterProvider implements INavigateControlCenterProvider {

    private final static String TAG = "NavigateControlCenterProvider";

    private final static String BUNDLE_KEY_ID = "id";
    private final static String BUNDLE_KEY_PARENT_ID = "parentId";
    /**
     * Key of the nested Bundle that carries caller extras, shared by putBundle when writing and
     * getBundle when reading.
     */
    private final static String BUNDLE_KEY_BUNDLE = "_bundle_";

    /**
     * Shared catalogue searched in order by every lookup, so the first matching bean wins.
     * initData, the not-found refetches and the name fallback append to it, while the id,
     * parent-id and launcher fallbacks clear it before adding.
     */
    private final List<BusinessModuleConfigBean> businessModuleList = new ArrayList<>();

    /**
     * True only when config.json holds useMockConfig set to true, in which case control.json seeds
     * the list.
     */
    private boolean useMockConfig = false;
    private Context context;
    private IBusinessModuleConfigProvider businessModuleConfig;
    /**
     * Size of the list right after the local load, taken before the asynchronous fetch can add
     * entries.
     */
    private static int configSize;

    /**
     * 构造 PostcardWrapper
     *
     * @param bean 配置文件
     * @return PostcardWrapper
     */
    private ARouterHelper.PostcardWrapper getPostcardWithType(BusinessModuleConfigBean bean) {
        ARouterHelper.PostcardWrapper postcardWrapper = null;
        ARouterHelper arouterHelper = ARouterHelper.getInstance();
        // Comparing through the literal's equals handles a null type. Any type other than native,
        // web or rn returns a null wrapper, and every caller treats that as no route found.
        String type = bean.getType();
        if ("native".equals(type)) {
            postcardWrapper = arouterHelper.build(bean.getPath());
        } else if ("web".equals(type)) {
            postcardWrapper = arouterHelper
                    .build("/web/webActivity");

            // For web targets each extras entry becomes a String in a new Bundle stored under
            // _bundle_. A caller bundle passed to putBundle later is merged into it.
            Map<String, String> extras = bean.getExtras();
            Bundle bundle = new Bundle();
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            putBundle(postcardWrapper, bundle);

        } else if ("rn".equals(type)) {
            postcardWrapper = arouterHelper
                    .build("/reactnative/react");
        }
        // Every built postcard carries the bean's own id. navigateWithParentIdAndIdDo later
        // replaces it with the child id.
        if (postcardWrapper != null) {
            postcardWrapper.withString(BUNDLE_KEY_ID, bean.getId());
        }
        return postcardWrapper;
    }

    /**
     * Loads the catalogue in two stages: a synchronous local read, then an asynchronous fetch
     * whose successful data is appended after whatever the local stage added.
     */
    private void initData() {
        try {
            String configJson = FileContentReader.readString("config.json");
            Map<String, Boolean> config = GsonUtils.fromJson(configJson,
                    new TypeToken<Map<String, Boolean>>() {
                    }.getType());
            // A missing or null flag counts as false. If config.json fails to read or parse, the
            // exception is logged and the remote fetch below still runs.
            Boolean useMockConfig = config.get("useMockConfig");
            this.useMockConfig = useMockConfig != null && useMockConfig;

            if (this.useMockConfig) {
                String json = FileContentReader.readString("control.json");
                if (!TextUtils.isEmpty(json)) {
                    businessModuleList.addAll(
                            GsonUtils.fromJson(json, new TypeToken<List<BusinessModuleConfigBean>>() {
                            }.getType()));
                }
            }
            configSize = businessModuleList.size();
        } catch (Exception e) {
            Logger2.error(TAG, e.getMessage());
        }

        // This sits outside the try, so a local failure never prevents it. It needs
        // businessModuleConfig, which init assigns just before calling initData.
        businessModuleConfig.getAllBusinessModules()
                .subscribe(new CustomOneNextObserver<BaseMessageBean<List<BusinessModuleConfigBean>>>() {
                    @Override
                    public void onNext(BaseMessageBean<List<BusinessModuleConfigBean>> baseMessageBean) {
                        super.onNext(baseMessageBean);
                        if (baseMessageBean.isSuccess()) {
                            businessModuleList.addAll(baseMessageBean.getData());
                        }
                    }
                });
    }

    private void navigateFromLauncherDo(Bundle bundle, NavigationCallback callback) {

        ARouterHelper.PostcardWrapper webPostcard = null;

        boolean canLaunchFromLauncher = TextUtils.isEmpty("launcher");
        if (!canLaunchFromLauncher) {
            // Picks the first bean whose canLaunchFromLauncher is Boolean.TRUE; a null flag counts
            // as false.
            for (BusinessModuleConfigBean bean : businessModuleList) {
                Boolean fromLauncher = bean.getCanLaunchFromLauncher();
                if (fromLauncher != null && fromLauncher) {
                    webPostcard = getPostcardWithType(bean);
                    break;
                }
            }
        } else {
            // This branch matches the bean whose name equals launcher.
            for (BusinessModuleConfigBean bean : businessModuleList) {
                if ("launcher".equals(bean.getName())) {
                    webPostcard = getPostcardWithType(bean);
                    break;
                }
            }
        }
        // putBundle returns at once for a null wrapper, so calling it ahead of the null check has
        // no effect when nothing matched.
        putBundle(webPostcard, bundle);

        if (webPostcard != null) {
            // This path uses the context from AppContext and passes no request code, unlike the
            // id, name and parent-id paths.
            if (callback != null) {
                webPostcard.navigation(AppContext.get(), callback);
            } else {
                webPostcard.navigation();
            }
        } else {
            Logger2.error(TAG, "没有路由信息被发现....");
        }
    }

    private void navigateWithIdDo(Bundle bundle, String id, int requestCode, NavigationCallback callback) {
        ARouterHelper.PostcardWrapper postcardWrapper = null;
        // Linear search where the first bean whose id equals the argument wins, so later beans
        // with the same id are never used.
        for (BusinessModuleConfigBean bean : businessModuleList) {
            if (bean.getId().equals(id)) {
                postcardWrapper = getPostcardWithType(bean);
                break;
            }
        }
        putBundle(postcardWrapper, bundle);
        // Navigates from the current context given by ChatContext with the request code; the
        // shorter public overloads pass -1.
        if (postcardWrapper != null) {
            if (callback != null) {
                postcardWrapper.navigation(ChatContext.getCurrentContext(), requestCode, callback);
            } else {
                postcardWrapper.navigation(ChatContext.getCurrentContext(), requestCode);
            }
        } else {
            // On a miss the catalogue is fetched again and appended, but this call does not
            // navigate. A later call with the same id can then find the bean.
            businessModuleConfig.getAllBusinessModules()
                    .subscribe(new CustomOneNextObserver<BaseMessageBean<List<BusinessModuleConfigBean>>>() {
                        @Override
                        public void onNext(BaseMessageBean<List<BusinessModuleConfigBean>> baseMessageBean) {
                            super.onNext(baseMessageBean);
                            if (baseMessageBean.isSuccess()) {
                                businessModuleList.addAll(baseMessageBean.getData());
                                Logger2.info(TAG, ObjectFormatter.format(businessModuleList));
                            }
                        }
                    });
        }
    }

    private void navigateWithNameDo(Bundle bundle, String name, int requestCode, NavigationCallback callback) {
        // The labeled block with try/finally makes navigation happen in one place. break seek
        // leaves through finally with the built wrapper, while a loop that finds no name reaches
        // finally with a null wrapper, which does nothing. Unlike the id lookup, a miss here
        // starts no refetch.
        seek:
        {
            ARouterHelper.PostcardWrapper postcardWrapper = null;
            try {
                for (BusinessModuleConfigBean bean : businessModuleList) {
                    if (!bean.getName().equals(name)) {
                        continue;
                    }
                    postcardWrapper = getPostcardWithType(bean);
                    break seek;
                }
            } finally {
                putBundle(postcardWrapper, bundle);
                if (postcardWrapper != null) {
                    if (callback != null) {
                        postcardWrapper.navigation(ChatContext.getCurrentContext(), requestCode, callback);
                    } else {
                        postcardWrapper.navigation(ChatContext.getCurrentContext(), requestCode);
                    }
                }
            }
        }
    }

    private void navigateWithParentIdAndIdDo(Bundle bundle, String parentId, String id, int requestCode, NavigationCallback callback) {
        ARouterHelper.PostcardWrapper postcardWrapper = null;
        // A null or empty parentId skips the search, leaving the wrapper null and sending control
        // to the refetch branch.
        if (!TextUtils.isEmpty(parentId)) {
            for (BusinessModuleConfigBean bean : businessModuleList) {
                if (bean.getId().equals(parentId)) {
                    postcardWrapper = getPostcardWithType(bean);
                    break;
                }
            }
        }

        if (bundle != null) {
            putBundle(postcardWrapper, bundle);
        }

        if (postcardWrapper != null) {
            // The target comes from the parent bean while the id extra is overwritten with the
            // child id. For example, parentId A and id B opens A's target with id=B.
            postcardWrapper.withString(BUNDLE_KEY_ID, id);
            if (callback != null) {
                postcardWrapper.navigation(ChatContext.getCurrentContext(), requestCode, callback);
            } else {
                postcardWrapper.navigation(ChatContext.getCurrentContext(), requestCode);
            }
        } else {
            // As in navigateWithIdDo, a miss only refreshes the catalogue and does not retry the
            // navigation.
            businessModuleConfig.getAllBusinessModules()
                    .subscribe(new CustomOneNextObserver<BaseMessageBean<List<BusinessModuleConfigBean>>>() {
                        @Override
                        public void onNext(BaseMessageBean<List<BusinessModuleConfigBean>> baseMessageBean) {
                            super.onNext(baseMessageBean);
                            if (baseMessageBean.isSuccess()) {
                                businessModuleList.addAll(baseMessageBean.getData());
                                Logger2.info(TAG, ObjectFormatter.format(businessModuleList));
                            }
                        }
                    });
        }

        // The logged value is null whenever no parent bean matched.
        Logger2.info(TAG, "路由信息" + postcardWrapper);
    }

    /**
     * 通过反射取出 postcard 的 mBundle，把 bundle 合并进已有的 _bundle_，再写入 _bundle_
     */
    private void putBundle(ARouterHelper.PostcardWrapper postcardWrapper, Bundle bundle) {
        if (postcardWrapper == null) {
            return;
        }
        if (bundle != null) {
            // Reflection reads the wrapper's private postcard field and then the Postcard's
            // mBundle. Renaming either field fails at runtime, not at compile time.
            Postcard postcard = (Postcard) ReflectUtils.reflect(postcardWrapper).field("postcard").get();
            Bundle mBundle = (Bundle) ReflectUtils.reflect(postcard)
                    .field("mBundle")
                    .get();
            // When _bundle_ already exists, as with web targets, caller keys are copied into it
            // and overwrite equal keys. For example, existing {url=a} with caller {url=b, t=1}
            // gives {url=b, t=1}.
            Bundle extras = mBundle.getBundle(BUNDLE_KEY_BUNDLE);
            if (extras != null) {
                extras.putAll(bundle);
            }
            // Stores the merged bundle under _bundle_. getBundle reads it back from the Intent
            // with the same key.
            postcardWrapper.withBundle(BUNDLE_KEY_BUNDLE, extras != null ? extras : bundle);
        }
    }

    @Override
    public Bundle getBundle(Intent intent) {
        // Returns null for a null Intent, and getBundleExtra also yields null when the Intent has
        // no _bundle_ entry.
        if (intent != null) {
            return intent.getBundleExtra(BUNDLE_KEY_BUNDLE);
        }
        return null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // init must run before any navigate call, because every fallback fetch goes through this
        // provider.
        businessModuleConfig = (IBusinessModuleConfigProvider) ARouterHelper.getInstance()
                .build("/config/config")
                .navigation();
        initData();
    }

    @Override
    public void navigateFromLauncher() {
        // The shorter overloads fill missing arguments with a null bundle, a null callback and
        // request code -1, then delegate to the four full-argument methods.
        navigateFromLauncher((Bundle) null);
    }

    @Override
    public void navigateWithId(Bundle bundle, String id) {
        navigateWithId(bundle, id, null);
    }

    @Override
    public void navigateWithName(Bundle bundle, String name) {
        navigateWithName(bundle, name, null);
    }

    @Override
    public void navigateWithParentIdAndId(String parentId, String id) {
        navigateWithParentIdAndId(null, parentId, id);
    }

    @Override
    public void navigateFromLauncher(Bundle bundle) {
        navigateFromLauncher(bundle, null);
    }

    @Override
    public void navigateWithId(String id) {
        navigateWithId(null, id);
    }

    @Override
    public void navigateWithName(String name) {
        navigateWithName(null, name);
    }

    @Override
    public void navigateWithParentIdAndId(Bundle bundle, String parentId, String id) {
        navigateWithParentIdAndId(bundle, parentId, id, -1, null);
    }

    @Override
    public void navigateFromLauncher(NavigationCallback callback) {
        navigateFromLauncher(null, callback);
    }

    @Override
    public void navigateWithId(Bundle bundle, String id, NavigationCallback callback) {
        navigateWithId(bundle, id, -1, callback);
    }

    @Override
    public void navigateWithName(Bundle bundle, String name, NavigationCallback callback) {
        navigateWithName(bundle, name, -1, callback);
    }

    @Override
    public void navigateWithParentIdAndId(String parentId, String id, int requestCode, NavigationCallback callback) {
        navigateWithParentIdAndId(null, parentId, id, requestCode, callback);
    }

    @Override
    public void navigateFromLauncher(Bundle bundle, NavigationCallback callback) {
        // An empty catalogue is fetched first and replaced with the response before navigating. An
        // unsuccessful response leads to no navigation, and the callback is never invoked.
        if (!businessModuleList.isEmpty()) {
            navigateFromLauncherDo(bundle, callback);
        } else {
            businessModuleConfig.getAllBusinessModules()
                    .subscribe(new CustomOneNextObserver<BaseMessageBean<List<BusinessModuleConfigBean>>>() {
                        @Override
                        public void onNext(BaseMessageBean<List<BusinessModuleConfigBean>> baseMessageBean) {
                            super.onNext(baseMessageBean);
                            if (baseMessageBean.isSuccess()) {
                                businessModuleList.clear();
                                businessModuleList.addAll(baseMessageBean.getData());
                                navigateFromLauncherDo(bundle, callback);
                            }
                        }
                    });
        }
    }

    @Override
    public void navigateWithId(String id, NavigationCallback callback) {
        navigateWithId(null, id, callback);
    }

    @Override
    public void navigateWithName(String name, NavigationCallback callback) {
        navigateWithName(null, name, callback);
    }

    @Override
    public void navigateWithParentIdAndId(Bundle bundle, String parentId, String id, NavigationCallback callback) {
        navigateWithParentIdAndId(bundle, parentId, id, -1, callback);
    }

    @Override
    public void navigateWithId(Bundle bundle, String id, int requestCode, NavigationCallback callback) {
        // Same empty-list handling as navigateFromLauncher: fetch, clear, add, then run the id
        // lookup.
        if (!businessModuleList.isEmpty()) {
            navigateWithIdDo(bundle, id, requestCode, callback);
        } else {
            businessModuleConfig.getAllBusinessModules()
                    .subscribe(new CustomOneNextObserver<BaseMessageBean<List<BusinessModuleConfigBean>>>() {
                        @Override
                        public void onNext(BaseMessageBean<List<BusinessModuleConfigBean>> baseMessageBean) {
                            super.onNext(baseMessageBean);
                            if (baseMessageBean.isSuccess()) {
                                businessModuleList.clear();
                                businessModuleList.addAll(baseMessageBean.getData());
                                navigateWithIdDo(bundle, id, requestCode, callback);
                            }
                        }
                    });
        }
    }

    @Override
    public void navigateWithName(Bundle bundle, String name, int requestCode, NavigationCallback callback) {
        if (!businessModuleList.isEmpty()) {
            navigateWithNameDo(bundle, name, requestCode, callback);
        } else {
            // An empty catalogue here fetches only the named module. On success that bean is
            // appended without clearing the list and the name search runs again.
            businessModuleConfig.getBusinessModuleByName(name)
                    .subscribe(new CustomOneNextObserver<BaseMessageBean<BusinessModuleConfigBean>>() {
                        @Override
                        public void onNext(BaseMessageBean<BusinessModuleConfigBean> baseMessageBean) {
                            super.onNext(baseMessageBean);
                            if (baseMessageBean.isSuccess()) {
                                businessModuleList.add(baseMessageBean.getData());
                                navigateWithNameDo(bundle, name, requestCode, callback);
                            }
                        }
                    });
        }
    }

    @Override
    public void navigateWithParentIdAndId(String parentId, String id, NavigationCallback callback) {
        navigateWithParentIdAndId(null, parentId, id, callback);
    }

    @Override
    public void navigateWithParentIdAndId(Bundle bundle, String parentId, String id, int requestCode, NavigationCallback callback) {
        // An empty catalogue is fetched and replaced before the parent lookup runs; a failed
        // response drops the navigation.
        if (!businessModuleList.isEmpty()) {
            navigateWithParentIdAndIdDo(bundle, parentId, id, requestCode, callback);
        } else {
            businessModuleConfig.getAllBusinessModules()
                    .subscribe(new CustomOneNextObserver<BaseMessageBean<List<BusinessModuleConfigBean>>>() {
                        @Override
                        public void onNext(BaseMessageBean<List<BusinessModuleConfigBean>> baseMessageBean) {
                            super.onNext(baseMessageBean);
                            if (baseMessageBean.isSuccess()) {
                                businessModuleList.clear();
                                businessModuleList.addAll(baseMessageBean.getData());
                                navigateWithParentIdAndIdDo(bundle, parentId, id, requestCode, callback);
                            }
                        }
                    });
        }
    }

    @Override
    public void navigateWithId(String id, int requestCode, NavigationCallback callback) {
        navigateWithId(null, id, requestCode, callback);
    }

    @Override
    public void navigateWithName(String name, int requestCode, NavigationCallback callback) {
        navigateWithName(null, name, requestCode, callback);
    }

}
