/*
 * Describes a slate by its type (image or video), an asset path and a display time, and can be
 * carried as a Parcelable. initForImageWithAsset fills all three fields for an image slate, and
 * the setters allow other combinations. The nested type enum parcels itself as its ordinal.
 * writeToParcel writes the type, path and time in the order the parcel constructor reads them.
 */
package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvisorySlate implements Parcelable {

    /**
     * The parcelled value is the ordinal, so reordering IMAGE and VIDEO changes what stored values
     * mean.
     */
    public enum AdvisorySlateType implements Parcelable {
        IMAGE, VIDEO;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        public static final Creator<AdvisorySlateType> CREATOR = new Creator<AdvisorySlateType>() {
            @Override
            public AdvisorySlateType createFromParcel(Parcel in) {
                return AdvisorySlateType.values()[in.readInt()];
            }

            @Override
            public AdvisorySlateType[] newArray(int size) {
                return new AdvisorySlateType[size];
            }
        };
    }

    private AdvisorySlateType slateType;

    private String assetPath;
    /**
     * Holds whatever unit the caller passes to initForImageWithAsset or setDisplayingTime; nothing
     * in this class converts it.
     */
    private int displayingTime;


    public AdvisorySlate() {

    }

    public void initForImageWithAsset(String assetPath, int duration){
        this.slateType = AdvisorySlateType.IMAGE;
        this.assetPath = assetPath;
        this.displayingTime = duration;
    }

    public AdvisorySlateType getSlateType() {
        return slateType;
    }

    public void setSlateType(AdvisorySlateType slateType) {
        this.slateType = slateType;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public int getDisplayingTime() {
        return displayingTime;
    }

    public void setDisplayingTime(int displayingTime) {
        this.displayingTime = displayingTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeParcelable(slateType, flags);
        dest.writeString(assetPath);
        dest.writeInt(displayingTime);
    }

    /**
     * The read order must match writeToParcel: type, then path, then time.
     */
    protected AdvisorySlate(android.os.Parcel in) {
        slateType = (AdvisorySlateType) in.readParcelable(AdvisorySlateType.class.getClassLoader());
        assetPath = in.readString();
        displayingTime = in.readInt();
    }

    public static final Creator<AdvisorySlate> CREATOR = new Creator<AdvisorySlate>() {
        @Override
        public AdvisorySlate createFromParcel(Parcel in) {
            return new AdvisorySlate(in);
        }

        @Override
        public AdvisorySlate[] newArray(int size) {
            return new AdvisorySlate[size];
        }
    };
}
