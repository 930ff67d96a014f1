package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

/** A chapter mark of a video: its title and where it starts (ms). */
public class ChapterMarkInfo implements Parcelable {
    private final String title;
    private final long time;

    public ChapterMarkInfo(String title, long time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(time);
    }

    public static final Creator<ChapterMarkInfo> CREATOR = new Creator<ChapterMarkInfo>() {
        @Override
        public ChapterMarkInfo createFromParcel(Parcel in) {
            return new ChapterMarkInfo(in.readString(), in.readLong());
        }

        @Override
        public ChapterMarkInfo[] newArray(int size) {
            return new ChapterMarkInfo[size];
        }
    };
}
