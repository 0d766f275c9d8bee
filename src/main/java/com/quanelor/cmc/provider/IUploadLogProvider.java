/*
 * Declares an ARouter provider that uploads logs, optionally filtered by type and bounded by a
 * limit and offset. Each upload can be fire-and-forget or go through an Observable.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IUploadLogProvider extends IProvider {

    /**
     * LOG_TYPE_RUNNING and LOG_TYPE_CRASH are the strings meant for the logType parameters.
     */
    String LOG_TYPE_RUNNING = "running";

    String LOG_TYPE_CRASH = "crash";

    @Override
    void init(Context context);

    void upload(String logType);

    /**
     * limit and offset bound which logs are sent.
     */
    void upload(int limit, int offset);

    void upload(int limit, int offset, String logType);

    void upload();

    /**
     * Each void upload overload has an uploadObservable twin that returns BaseMessageBean<Integer>
     * through Observable.
     */
    Observable<BaseMessageBean<Integer>> uploadObservable(String logType);

    Observable<BaseMessageBean<Integer>> uploadObservable(int limit, int offset);

    Observable<BaseMessageBean<Integer>> uploadObservable(int limit, int offset, String logType);

    Observable<BaseMessageBean<Integer>> uploadObservable();
}
