/*
 * Serves as the single provider behind four configuration interfaces, registered for lookup under
 * the route path on the class. Every query method hands its argument unchanged to a static call on
 * a matching API class and returns that call's Observable as is. So when the work starts, which
 * thread it runs on and how errors arrive are decided by those API classes and the subscriber, not
 * here. The only state set by this class is the Context stored by init.
 */
package com.quanelor.config;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.BusinessModuleConfigBean;
import com.quanelor.cmc.bean.ImFileTypeConfigBean;
import com.quanelor.cmc.bean.ReactNativeConfigBean;
import com.quanelor.cmc.bean.WebConfigBean;
import com.quanelor.cmc.provider.IBusinessModuleConfigProvider;
import com.quanelor.cmc.provider.IImFileTypeConfigProvider;
import com.quanelor.cmc.provider.IReactNativeConfigCenter;
import com.quanelor.cmc.provider.IWebConfigProvider;

import java.util.List;

import unnamed.BusinessModuleApi;
import unnamed.ImFileTypeApi;
import unnamed.ReactNativeConfigApi;
import unnamed.WebConfigCenter;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Route path under which this provider is registered with Route.
 */
@Route(path = "/config/config")
public class ConfigCenter implements IWebConfigProvider, IBusinessModuleConfigProvider, IImFileTypeConfigProvider, IReactNativeConfigCenter {
    public static final String BASE_KEY = "config_";
    private static final String TAG = "ConfigCenter";
    private Context context;

    @Override
    public Observable<BaseMessageBean<List<BusinessModuleConfigBean>>> getAllBusinessModules() {
        return BusinessModuleApi.getAll();
    }

    @Override
    public Observable<BaseMessageBean<BusinessModuleConfigBean>> getBusinessModuleById(String id) {
        // The id goes through with no null or blank check, so any validation of it is left to
        // BusinessModuleApi.
        return BusinessModuleApi.getById(id);
    }

    @Override
    public Observable<BaseMessageBean<BusinessModuleConfigBean>> getBusinessModuleByName(String name) {
        return BusinessModuleApi.getByName(name);
    }

    @Override
    public Observable<BaseMessageBean<ImFileTypeConfigBean>> getImFileTypeConfigById(String projectId) {
        // The parameter is named projectId but is passed to a lookup by id; no mapping happens in
        // between.
        return ImFileTypeApi.getById(projectId);
    }

    @Override
    public Observable<BaseMessageBean<ReactNativeConfigBean>> getReactNativeConfigById(String projectId) {
        return ReactNativeConfigApi.getById(projectId);
    }

    @Override
    public Observable<BaseMessageBean<WebConfigBean>> getWebConfigBean(String id) {
        // Web configuration is served by WebConfigCenter.load, unlike the other lookups, which go
        // through the *Api classes.
        return WebConfigCenter.load(id);
    }

    @Override
    public void init(Context context) {
        // Replaces any Context stored earlier and keeps a strong reference to it for as long as
        // this provider lives.
        this.context = context;
    }


}
