/*
 * Holds a home channel's id, name and image. It is flattened to a Parcel as long, string, string
 * and rebuilt through CREATOR. There are no setters, so values come only from parsing, a Parcel or
 * deserialization.
 */
package com.dorvadex.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 首页频道
 * Parcelable for intents and bundles, Serializable because HomeChannelsModel is.
 */
public class HomeChanModel implements Parcelable, Serializable {

    private long id;
    private String name;
    private String img;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public HomeChanModel() {
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // writeString takes null, and readString gives null back, so a missing name or image
        // survives the round trip.
        dest.writeString(this.name);
        dest.writeString(this.img);
    }

    protected HomeChanModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.img = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR. It rebuilds through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<HomeChanModel> CREATOR = new Parcelable.Creator<HomeChanModel>() {
        @Override
        public HomeChanModel createFromParcel(Parcel source) {
            return new HomeChanModel(source);
        }

        @Override
        public HomeChanModel[] newArray(int size) {
            return new HomeChanModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }
}
