package com.quanelor.cmc.provider;

import android.content.Context;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IIMConnectStatusProvider extends IProvider {
    /**
     * Connection state comes as a Boolean through Observable, not returned directly.
     */
    Observable<Boolean> connectStatus();

    @Override
    void init(Context context);
}
