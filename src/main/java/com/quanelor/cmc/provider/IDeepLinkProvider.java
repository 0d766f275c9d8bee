/*
 * ARouter provider contract for jumping by link code. One overload takes an Activity and the other
 * does not.
 */
package com.quanelor.cmc.provider;

import android.app.Activity;
import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IDeepLinkProvider extends IProvider {
    /**
     * 深度链接对外统一入口
     */
    void deepLinkJump(String linkCode, Activity activity);

    void deepLinkJump(String linkCode);


    @Override
    void init(Context context);
}
