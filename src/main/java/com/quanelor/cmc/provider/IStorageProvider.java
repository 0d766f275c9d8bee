/*
 * Declares an ARouter provider that maps a URL to a local file path and emits it as a
 * BaseMessageBean through an Observable. Overloads add a file name, a directory type and one of
 * the strategy constants below. getExistPathWithUrl asks for a path that already exists, with an
 * optional compatibility flag.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IStorageProvider extends IProvider {
    // 存储策略：同时存储至内部存储和 cache 文件
    String STRATEGY_STORAGE = "storage";

    // 推荐策略：如果存在于 cache 则返回，否则类似同时存储策略
    String STRATEGY_RECOMMEND = "recommend";

    // 缓存策略：仅存储至 cache 文件
    String STRATEGY_CACHE = "cache";

    // 缓存策略：尝试查询 cache 中是否存在，如果存在使用，如果不存在则查询内部存储中是否存在，如果不存在返回 null
    String STRATEGY_TRY_STORAGE = "try_storage";

    Observable<BaseMessageBean<String>> getPathWithUrl(String url);

    Observable<BaseMessageBean<String>> getPathWithUrl(String url, String dirType);

    Observable<BaseMessageBean<String>> getExistPathWithUrl(String url);

    Observable<BaseMessageBean<String>> getExistPathWithUrl(String url, boolean compatibility);

    /**
     * storageStrategy takes one of the four STRATEGY_ constants declared above; they are plain
     * strings, so any other value still compiles.
     */
    Observable<BaseMessageBean<String>> getPathWithUrl(String url, String dirType, String storageStrategy);

    Observable<BaseMessageBean<String>> getPathWithUrlAndName(String url, String fileName);

    Observable<BaseMessageBean<String>> getPathWithUrlAndName(String url, String fileName, String dirType);

    Observable<BaseMessageBean<String>> getPathWithUrlAndName(String url, String fileName, String dirType, String storageStrategy);

    @Override
    void init(Context context);
}
