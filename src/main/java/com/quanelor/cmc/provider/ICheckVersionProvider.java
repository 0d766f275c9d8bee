/*
 * ARouter provider contract for updates. checkVersion emits a BaseMessageBean that wraps whether
 * an upgrade is needed. upVersionProvider takes that answer together with a Context.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.alibaba.android.arouter.facade.template.IProvider;
import io.reactivex.rxjava3.core.Observable;


public interface ICheckVersionProvider extends IProvider {

    /**
     * 版本检查
     *
     * @return 是否需要升级
     */
    Observable<BaseMessageBean<Boolean>> checkVersion();

    /**
     * 升级
     *
     * @param haveNewVersion 是否检查到了新版本
     */
    void upVersionProvider(Context context, boolean haveNewVersion);

    @Override
    void init(Context context);
}
