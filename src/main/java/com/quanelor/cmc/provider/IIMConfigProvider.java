/*
 * Declares an ARouter provider that holds the IM configuration bean: callers can check whether one
 * exists, read or replace it, and clear its online and connection status.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.IMConfigBean;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IIMConfigProvider extends IProvider {

    /**
     * 是否存在IMConfigBean
     */
    boolean hasDefaultConfig();

    /**
     * 清除在线状态和连接状态
     */
    void makeStatusClean();

    /**
     * 获取IMConfigBean
     */
    IMConfigBean getConfig();

    /**
     * 设置IMConfigBean
     */
    void setConfig(IMConfigBean bean);

    @Override
    void init(Context context);
}
