/*
 * Turns a web page's extras Bundle into an observable WebDataConfigBean wrapped in a
 * BaseMessageBean. getWebConfigBean picks one source in a fixed order: an empty bundle yields a
 * page built from a bundled HTML asset; then "id" is resolved through a routed config provider,
 * then "url", then inline "data"; with none of these it returns an empty observable. Locally built
 * configs do their work on the io scheduler and deliver on the main thread. Each local builder
 * grants the "READ_USER_INFO_ENCRYPTION" API, and the url and data cases also get the
 * "DYNAMIC_TITLE" permissions.
 */
package com.quanelor.web.utils;

import static com.quanelor.cmc.bean.BaseMessageBean.genericsConvert;
import static com.quanelor.cmc.bean.BaseMessageBean.getBean;
import static java.util.Objects.nonNull;
import static unnamed.ObjectUtils2.isEmpty2;
import static unnamed.StringUtils.hasText;

import android.os.Bundle;

import com.google.common.reflect.TypeToken;
import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.WebConfigBean;
import com.quanelor.cmc.provider.IWebConfigProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.web.bean.WebDataConfigBean;

import java.util.Collections;

import unnamed.AssetUtils;
import unnamed.PermissionHelper;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class WebConfigUtils {
    private static Observable<BaseMessageBean<WebDataConfigBean>> getDataWebConfigBean(String data) {
        // Emits exactly one value built from the given markup; onComplete is not called here.
        return Observable.<BaseMessageBean<WebDataConfigBean>>create(e -> {
                    WebDataConfigBean webDataConfigBean = new WebDataConfigBean();
                    webDataConfigBean.setData(data);
                    // Permissions come from PermissionHelper for the "DYNAMIC_TITLE" key.
                    webDataConfigBean.setPermissions(PermissionHelper.getPermissions("DYNAMIC_TITLE"));
                    webDataConfigBean.setApis(Collections.singletonList("READ_USER_INFO_ENCRYPTION"));
                    e.onNext(getBean(webDataConfigBean));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<BaseMessageBean<WebDataConfigBean>> getIdWebConfigBean(String id) {
        // The provider is looked up by router path at call time; if none is returned, the method
        // falls through to an empty observable, which completes without emitting any config.
        IWebConfigProvider configProvider = (IWebConfigProvider) ARouterHelper.getInstance()
                .build("/config/config")
                .navigation();

        Observable<BaseMessageBean<WebDataConfigBean>> webConfigBean = Observable.empty();

        if (nonNull(configProvider)) {
            // observeOn comes before map, so the conversion below runs on the main thread.
            webConfigBean = configProvider.getWebConfigBean(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<BaseMessageBean<com.quanelor.cmc.bean.WebConfigBean>, BaseMessageBean<WebDataConfigBean>>() {
                        @Override
                        public BaseMessageBean<WebDataConfigBean> apply(BaseMessageBean<com.quanelor.cmc.bean.WebConfigBean> webConfigBeanBaseMessageBean) throws Throwable {
                            // The anonymous TypeToken subclass captures the full generic type,
                            // which Java erases at runtime, so genericsConvert can rebuild the
                            // bean as BaseMessageBean of WebDataConfigBean.
                            return genericsConvert(webConfigBeanBaseMessageBean, new TypeToken<BaseMessageBean<WebDataConfigBean>>() {
                            }.getType());
                        }
                    });
        }

        return webConfigBean;
    }

    private static Observable<BaseMessageBean<WebDataConfigBean>> getNullBundleWebConfigBean() {
        return Observable.<BaseMessageBean<WebDataConfigBean>>create(e -> {
                    WebDataConfigBean webDataConfigBean = new WebDataConfigBean();
                    // The asset is read inside create, so file access happens on the io scheduler.
                    String data = AssetUtils.read("null_bundle_web_config_view.html");
                    webDataConfigBean.setData(data);
                    webDataConfigBean.setApis(Collections.singletonList("READ_USER_INFO_ENCRYPTION"));
                    e.onNext(getBean(webDataConfigBean));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<BaseMessageBean<WebDataConfigBean>> getUrlWebConfigBean(String url) {
        return Observable.<BaseMessageBean<WebDataConfigBean>>create(e -> {
                    // Declared as WebConfigBean but created as WebDataConfigBean, which is why the
                    // cast when emitting succeeds.
                    WebConfigBean webConfigBean = new WebDataConfigBean();
                    webConfigBean.setUrl(url);
                    webConfigBean.setPermissions(PermissionHelper.getPermissions("DYNAMIC_TITLE"));
                    webConfigBean.setApis(Collections.singletonList("READ_USER_INFO_ENCRYPTION"));
                    e.onNext(getBean((WebDataConfigBean) webConfigBean));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseMessageBean<WebDataConfigBean>> getWebConfigBean(Bundle bundle) {
        // A bundle that isEmpty2 reports as empty takes the asset path before any key is read.
        if (isEmpty2(bundle)) {
            return getNullBundleWebConfigBean();
        }

        String id = bundle.getString("id");
        String url = bundle.getString("url");
        String data = bundle.getString("data");

        // Order matters: a bundle with both an id and a url takes the id path, and the url is
        // ignored.
        if (hasText(id)) {
            return getIdWebConfigBean(id);
        }

        if (hasText(url)) {
            return getUrlWebConfigBean(url);
        }

        if (hasText(data)) {
            return getDataWebConfigBean(data);
        }

        // With no usable key, subscribers get an immediate completion and no value.
        return Observable.empty();
    }
}
