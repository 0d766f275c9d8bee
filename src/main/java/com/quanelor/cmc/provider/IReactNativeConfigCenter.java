package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.ReactNativeConfigBean;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


/**
 * 按照id获取RN的配置信息
 */
public interface IReactNativeConfigCenter extends IProvider {
    /**
     * The config comes wrapped in BaseMessageBean inside Observable, not as a bare bean.
     */
    Observable<BaseMessageBean<ReactNativeConfigBean>> getReactNativeConfigById(String id);

    @Override
    void init(Context context);
}
