package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;

import unnamed.d81;
import unnamed.u4;

public interface IUploadLogProvider extends u4 {

    /**
     * logType takes one of these two constants.
     */
    String LOG_TYPE_RUNNING = "running";

    String LOG_TYPE_CRASH = "crash";

    @Override
    void init(Context context);

    void upload(String logType);

    void upload(int limit, int offset);

    void upload(int limit, int offset, String logType);

    void upload();

    /**
     * Each void upload overload has an uploadObservable twin that returns BaseMessageBean<Integer>
     * through d81.
     */
    d81<BaseMessageBean<Integer>> uploadObservable(String logType);

    d81<BaseMessageBean<Integer>> uploadObservable(int limit, int offset);

    d81<BaseMessageBean<Integer>> uploadObservable(int limit, int offset, String logType);

    d81<BaseMessageBean<Integer>> uploadObservable();
}
