package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.BusinessModuleConfigBean;

import java.util.List;
import com.alibaba.android.arouter.facade.template.IProvider;
import io.reactivex.rxjava3.core.Observable;


/**
 * 业务模块配置
 */
public interface IBusinessModuleConfigProvider extends IProvider {

    /**
     * 获取所有的业务模块
     */
    Observable<BaseMessageBean<List<BusinessModuleConfigBean>>> getAllBusinessModules();

    /**
     * 获取将id匹配的业务模块信息
     *
     * @param businessId id
     */
    Observable<BaseMessageBean<BusinessModuleConfigBean>> getBusinessModuleById(String businessId);

    /**
     * 获取将name匹配的业务模块信息
     *
     * @param businessName name
     */
    Observable<BaseMessageBean<BusinessModuleConfigBean>> getBusinessModuleByName(String businessName);

    /**
     * Redeclared from IProvider. Each lookup above returns its result inside BaseMessageBean
     * through an Observable, not as a plain value.
     */
    @Override
    void init(Context context);
}
