package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.WebConfigBean;

import unnamed.d81;
import unnamed.u4;

/**
 * 根据ID获取WebConfigBean
 */
public interface IWebConfigProvider extends u4 {
    /**
     * 获取WebConfigBean
     *
     * @param id 标识
     */
    d81<BaseMessageBean<WebConfigBean>> getWebConfigBean(String id);

    /**
     * Redeclared from u4 with the same Context signature.
     */
    @Override
    void init(Context context);
}
