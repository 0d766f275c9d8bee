/*
 * ARouter provider contract for clearing the badge, with init redeclared from IProvider.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IBadgeProvider extends IProvider {
    /**
     * 清除角标
     */
    void cleanBadge();

    @Override
    void init(Context context);
}
