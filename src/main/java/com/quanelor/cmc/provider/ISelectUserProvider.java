/*
 * Declares an ARouter service for picking people, groups or conversations, with the selection
 * delivered as LiveData holding a list of Alarm items. Alarm carries an id, a name and a type as
 * strings. It is Parcelable so a selection can be passed between components. Its parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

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
    class Alarm implements Parcelable {
        private String id;
        private String name;
        private String type;

        public Alarm() {
        }

        /**
         * Reads in the order writeToParcel writes (id, name, type). Changing one order without the
         * other swaps values on the receiving side.
         */
        protected Alarm(Parcel in) {
            id = in.readString();
            name = in.readString();
            type = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
            @Override
            public Alarm createFromParcel(Parcel in) {
                return new Alarm(in);
            }

            @Override
            public Alarm[] newArray(int size) {
                return new Alarm[size];
            }
        };
    }

    /**
     * Each select method hands back LiveData that the caller observes for the chosen list, rather
     * than returning the result directly.
     */
    LiveData<ArrayList<Alarm>> selectAlarm();

    LiveData<ArrayList<Alarm>> selectGroup();

    LiveData<ArrayList<Alarm>> selectUser();

    @Override
    void init(Context context);
}
