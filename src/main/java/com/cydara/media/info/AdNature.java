/*
 * Lists the kinds of ad a bundle can describe. Each constant is parcelled as its ordinal, and
 * CREATOR turns that number back into the constant by indexing values().
 */
package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

public enum AdNature implements Parcelable {
    InStreamAd,
    AdInsertionAtMidroll,
    AdInsertionAtLive,
    Ushape;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Reordering or inserting constants changes what a stored ordinal means, and an
        // out-of-range index throws when read.
        dest.writeInt(ordinal());
    }

    public static final Creator<AdNature> CREATOR = new Creator<AdNature>() {
        @Override
        public AdNature createFromParcel(Parcel in) {
            return AdNature.values()[in.readInt()];
        }

        @Override
        public AdNature[] newArray(int size) {
            return new AdNature[size];
        }
    };
}
