/*
 * Wraps a list of home channels so it can travel through a Parcel or through Java serialization.
 * writeTypedList and createTypedArrayList form a pair and rebuild each item with
 * HomeChanModel.CREATOR. A null list is written as a null marker and comes back null.
 */
package com.dorvadex.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 用于存储首页频道集合
 */
public class HomeChannelsModel implements Parcelable, Serializable {
    /**
     * Java serialization of this object works only if every list element is serializable as well.
     */
    private List<HomeChanModel> list;

    public List<HomeChanModel> getList() {
        return list;
    }

    public void setList(List<HomeChanModel> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    public HomeChannelsModel() {
    }

    protected HomeChannelsModel(Parcel in) {
        this.list = in.createTypedArrayList(HomeChanModel.CREATOR);
    }

    public static final Parcelable.Creator<HomeChannelsModel> CREATOR = new Parcelable.Creator<HomeChannelsModel>() {
        @Override
        public HomeChannelsModel createFromParcel(Parcel source) {
            return new HomeChannelsModel(source);
        }

        @Override
        public HomeChannelsModel[] newArray(int size) {
            return new HomeChannelsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
