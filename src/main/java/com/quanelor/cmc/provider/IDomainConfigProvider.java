package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.DomainInfoBean;
import com.alibaba.android.arouter.facade.template.IProvider;


/**
 * Holds the DomainInfoBean configuration and reports whether it is complete or still the default.
 */
public interface IDomainConfigProvider extends IProvider {

    @Override
    void init(Context context);

    /**
     * 判断DomainInfo数据是否完整
     *
     * @return true 完整，false 不完整
     */
    boolean isDomainInfoComplete();

    /**
     * 获取DomainConfig配置
     *
     * @return 将DomainConfig配置封装的DomainInfoBean对象
     */
    DomainInfoBean getDomainInfo();

    /**
     * 设置DomainConfig配置
     *
     * @param domainInfoBean 将DomainConfig配置封装的DomainInfoBean对象
     */
    void setDomainInfo(DomainInfoBean domainInfoBean);

    /**
     * 清除DomainConfig配置的内容
     */
    void makeStatusClean();

    /**
     * 判断DomainConfig配置的内容是否为默认值
     * @return true 默认值或初始值，false 非初始值
     */
    boolean hasDefaultDomain();
}
