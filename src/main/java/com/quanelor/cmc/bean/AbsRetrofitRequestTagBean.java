/*
 * Base for request tags. Subclasses may set replaceBaseUrl, which defaults to true.
 */
package com.quanelor.cmc.bean;

/**
 * Retrofit 请求的 tag: 是否用配置的域名替换请求的 baseUrl
 */
public abstract class AbsRetrofitRequestTagBean {
    protected boolean replaceBaseUrl = true;

    public boolean isReplaceBaseUrl() {
        return replaceBaseUrl;
    }
}
