/*
 * Builds request tags through the static factory of(); its chainable calls set the inherited
 * replaceBaseUrl flag and return the tag as its abstract base type.
 */
package com.quanelor.cs.base.bean;

import com.quanelor.cmc.bean.AbsRetrofitRequestTagBean;

import unnamed.DebugConfig;

public class RetrofitRequestTagBean extends AbsRetrofitRequestTagBean {

    private RetrofitRequestTagBean() {

    }

    public static RetrofitRequestTagBean of() {
        return new RetrofitRequestTagBean();
    }

    public AbsRetrofitRequestTagBean notReplaceBaseUrl() {
        replaceBaseUrl = false;
        return this;
    }

    public AbsRetrofitRequestTagBean notReplaceBaseUrl(boolean replace) {
        replaceBaseUrl = DebugConfig.resolve(replace);
        return this;
    }
}
