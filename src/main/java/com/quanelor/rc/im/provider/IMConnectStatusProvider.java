package com.quanelor.rc.im.provider;

import android.content.Context;

import unnamed.Route;
import com.blankj.utilcode.util.NetworkUtils;
import com.quanelor.cmc.provider.IIMConnectStatusProvider;
import com.quanelor.rc.im.Const;

import unnamed.NetworkMonitor;
import unnamed.d81;
import unnamed.e81;
import unnamed.f81;

/**
 * 消息连接服务
 */
@Route(path = "/chat/connectStatus")
public class IMConnectStatusProvider implements IIMConnectStatusProvider {

    private static final String TAG = "IMConnectStatusProvider";

    private Context context;

    /**
     * Subscribers receive the starting network state first, then one value for each network-status
     * event the IM event listener reports.
     */
    @Override
    public d81<Boolean> connectStatus() {
        return d81.c(new f81<Boolean>() {
            @Override
            public void subscribe(e81<Boolean> e) throws Throwable {
                com.quanelor.rc.im.Const.getIMClientManager().getBaseEventListener().setNetworkStatusObserver((o, arg) -> {
                    // Reports connected only if both checks agree. The first emission below uses
                    // only the NetworkUtils check.
                    e.onNext(NetworkMonitor.getInstance().isConnected() && NetworkUtils.c());
                });
                //最初的连接状态，贴心的再发射一遍
                e.onNext(NetworkUtils.c());
            }
        }).z().K();

    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

}
