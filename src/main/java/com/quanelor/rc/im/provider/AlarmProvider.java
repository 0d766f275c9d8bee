/*
 * Exposes the IM client's alarm list as LiveData for callers routed via "/chat/alarm". init must
 * run first to create the static LiveData and list; getAlarms then waits for the client to report
 * ready, loads the alarms once, converts them to Alarm objects without duplicate dataIds, posts
 * them, and re-runs the conversion whenever the underlying observable list reports a change.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta.AlarmDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import com.blankj.utilcode.util.GsonUtils;
import com.alibaba.android.arouter.facade.annotation.Route;


@Route(path = "/chat/alarm")
public class AlarmProvider implements IAlarmProvider {

    /**
     * Static, so every instance posts into the same LiveData and the same list.
     */
    private static MutableLiveData<List<Alarm>> alarmLiveData;
    private static List<Alarm> alarmList;
    private List<AlarmDto> alarms;
    private Context context;


    private void onAlarmsChanged(Observable o, Object arg) {
        updateData(alarms);
    }

    private void onClientReady(Boolean ready) {
        if (null != ready && ready) {
            //获取消息,监听改变
            Const.getIMClientManager().getAlarmsProvider().loadDatasOnce();
            ArrayListObservable<AlarmDto> alarmsData = Const.getIMClientManager().getAlarmsProvider().getAlarmsData();
            alarms = alarmsData.getDataList();
            //更新数据
            updateData(alarms);
            // Registered after the first update, so each later change re-reads the list captured
            // in alarms.
            alarmsData.addObserver((o, arg) -> onAlarmsChanged(o, arg));
        }
    }


    private void updateData(List<AlarmDto> alarms) {
        //更新alarms
        alarmList.clear();
        Set<String> set = new HashSet<>();
        // A JSON round trip copies each AlarmDto into an Alarm by matching field names; fields
        // without a counterpart are dropped.
        List<Alarm> alarmListClone = (ArrayList<Alarm>) GsonUtils.fromJson(GsonUtils.toJson(alarms), new TypeToken<List<Alarm>>() {
        }.getType());
        //去除dataId重复的消息
        Iterator<Alarm> iterator = alarmListClone.iterator();
        // The first alarm for each dataId is kept: dataIds [a, b, a] leave [a, b].
        while (iterator.hasNext()) {
            Alarm alarmTemp = iterator.next();
            if (set.contains(alarmTemp.getDataId())) {
                iterator.remove();
            } else {
                set.add(alarmTemp.getDataId());
            }
        }
        // The same CopyOnWriteArrayList instance is posted every time, so observers iterating it
        // see a snapshot while it is cleared and refilled.
        alarmList.addAll(alarmListClone);
        //更新数据
        alarmLiveData.postValue(alarmList);
    }

    @Override
    public LiveData<List<Alarm>> getAlarms() {
        Const.init(ready -> onClientReady(ready));
        return alarmLiveData;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        if (alarmLiveData == null) {
            alarmLiveData = new MutableLiveData<>();
        }
        if (null == alarmList) {
            alarmList = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void removeAlarms(int uniqueKey) {
        Const.getIMClientManager().getAlarmsProvider().removeAlarm(context, uniqueKey, true);
    }
}
