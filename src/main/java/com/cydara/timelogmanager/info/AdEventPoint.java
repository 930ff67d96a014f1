/*
 * Pairs a time value with a keyword so the pair can pass between Android components as a
 * Parcelable. An instance is built empty and then filled by init or the setters, or it is rebuilt
 * from a Parcel through CREATOR, which calls the protected Parcel constructor.
 */
package com.cydara.timelogmanager.info;

import android.os.Parcel;
import android.os.Parcelable;

public class AdEventPoint implements Parcelable {
    private double time;
    private String keyword;

    public AdEventPoint() {
    }

    public void init(double time, String keyword) {
        this.time = time;
        this.keyword = keyword;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Reads the double and then the string, the same order writeToParcel writes them. If one order
     * changes without the other, both fields are corrupted.
     */
    protected AdEventPoint(Parcel in) {
        time = in.readDouble();
        keyword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(time);
        dest.writeString(keyword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdEventPoint> CREATOR = new Creator<AdEventPoint>() {
        @Override
        public AdEventPoint createFromParcel(Parcel in) {
            return new AdEventPoint(in);
        }

        @Override
        public AdEventPoint[] newArray(int size) {
            return new AdEventPoint[size];
        }
    };
}
