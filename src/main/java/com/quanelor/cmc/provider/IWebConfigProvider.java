package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.WebConfigBean;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


/**
 * 根据ID获取WebConfigBean
 */
public interface IWebConfigProvider extends IProvider {
    /**
     * 获取WebConfigBean
     *
     * @param id 标识
     */
    Observable<BaseMessageBean<WebConfigBean>> getWebConfigBean(String id);

    /**
     * Redeclared from IProvider with the same Context signature.
     */
    @Override
    void init(Context context);
}
