/*
 * Exposes network connectivity to the IM module as a shared Observable of Booleans. It registers a
 * network status observer on the IM client's event listener, and the device's own network state
 * feeds the first value.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.quanelor.cmc.provider.IIMConnectStatusProvider;
import com.quanelor.rc.im.Const;

import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import net.renvovan.mobileimsdk.android.NetworkMonitor;

/**
 * 消息连接服务
 */
@Route(path = "/chat/connectStatus")
public class IMConnectStatusProvider implements IIMConnectStatusProvider {

    private static final String TAG = "IMConnectStatusProvider";

    private Context context;

    @Override
    public Observable<Boolean> connectStatus() {
        // publish().autoConnect() runs this subscribe body once, on the first subscription, so the
        // status observer is registered once. Later subscribers share its emissions but miss
        // values already sent.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Throwable {
                com.quanelor.rc.im.Const.getIMClientManager().getBaseEventListener().setNetworkStatusObserver((o, arg) -> {
                    // Reports connected only when both the IM SDK's network monitor and the device
                    // network agree; for example, device online with the monitor down gives false.
                    e.onNext(NetworkMonitor.getInstance().isConnected() && NetworkUtils.isConnected());
                });
                //最初的连接状态，贴心的再发射一遍
                e.onNext(NetworkUtils.isConnected());
            }
        }).publish().autoConnect();

    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

}
