/*
 * Parcelable holder for a selected user's id, name, phone and email, passed between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.quanelor.cmc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 选择用户返回实体类
 */
@Data
public class SelectUserBean implements Parcelable {
    private String userId;
    private String userName;
    private String phoneNumber;
    private String emailAddress;

    public SelectUserBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout: the Parcel constructor reads the four strings back in
        // exactly this sequence. Adding or reordering a field needs the same change in both
        // places.
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(phoneNumber);
        parcel.writeString(emailAddress);
    }
    public SelectUserBean(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        phoneNumber = in.readString();
        emailAddress = in.readString();
    }
    /**
     * Android uses CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Creator<SelectUserBean> CREATOR = new Creator<SelectUserBean>() {
        @Override
        public SelectUserBean createFromParcel(Parcel in) {
            return new SelectUserBean(in);
        }

        @Override
        public SelectUserBean[] newArray(int size) {
            return new SelectUserBean[size];
        }
    };
}
