package com.cydara.media.api.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/** One subtitle file of a video: its language and the URL of its TTML. */
public class SubtitleItemObject implements Parcelable {
    private final String language;
    private final String url;

    public SubtitleItemObject(String language, String url) {
        this.language = language;
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeString(url);
    }

    public static final Creator<SubtitleItemObject> CREATOR = new Creator<SubtitleItemObject>() {
        @Override
        public SubtitleItemObject createFromParcel(Parcel in) {
            return new SubtitleItemObject(in.readString(), in.readString());
        }

        @Override
        public SubtitleItemObject[] newArray(int size) {
            return new SubtitleItemObject[size];
        }
    };
}
