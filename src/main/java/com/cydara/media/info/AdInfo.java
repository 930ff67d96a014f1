/*
 * Carries a single path string across Android component boundaries as a Parcelable. writeToParcel
 * writes only that string, and CREATOR rebuilds the object by reading it back into a new instance
 * through the setter.
 */
package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

public class AdInfo implements Parcelable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(path);
    }

    public AdInfo() {
    }


    /**
     * Reads exactly one string, matching the single writeString in writeToParcel.
     */
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            AdInfo adInfo = new AdInfo();
            adInfo.setPath(in.readString());
            return adInfo;
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
