package com.quanelor.cmc.provider;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

import lombok.Data;

/**
 * 选人/选群/选会话, 结果以 LiveData 返回
 */
public interface ISelectUserProvider extends IProvider {

    /**
     * 选中的一项: id、名称, 以及类型 (person / group / alarm)
     */
    @Data
    class Alarm {
        private String id;
        private String name;
        private String type;
    }

    LiveData<ArrayList<Alarm>> selectAlarm();

    LiveData<ArrayList<Alarm>> selectGroup();

    LiveData<ArrayList<Alarm>> selectUser();

    @Override
    void init(Context context);
}
