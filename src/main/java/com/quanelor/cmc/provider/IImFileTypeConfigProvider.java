package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.ImFileTypeConfigBean;

import unnamed.d81;
import unnamed.u4;

/**
 * 文档类型配置提供者
 */
public interface IImFileTypeConfigProvider extends u4 {
    /**
     * The lookup key is a file suffix, whatever the method name says.
     */
    d81<BaseMessageBean<ImFileTypeConfigBean>> getImFileTypeConfigById(String suffix);

    @Override
    void init(Context context);
}
