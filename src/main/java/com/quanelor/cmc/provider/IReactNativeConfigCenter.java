package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.ReactNativeConfigBean;

import unnamed.d81;
import unnamed.u4;

/**
 * 按照id获取RN的配置信息
 */
public interface IReactNativeConfigCenter extends u4 {
    /**
     * The config comes wrapped in BaseMessageBean inside d81, not as a bare bean.
     */
    d81<BaseMessageBean<ReactNativeConfigBean>> getReactNativeConfigById(String id);

    @Override
    void init(Context context);
}
