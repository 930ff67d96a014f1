package com.cydara.media.api.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/** One video of the "more videos" row under the VOD player. */
public class MoreVideoItemObject implements Parcelable {
    private final String videoId;
    private final String videoTitle;
    private final String videoEpisode;
    private final String thumbnailUrl;
    private final int videoDuration;

    public MoreVideoItemObject(String videoId, String videoTitle, String videoEpisode, String thumbnailUrl, int videoDuration) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoEpisode = videoEpisode;
        this.thumbnailUrl = thumbnailUrl;
        this.videoDuration = videoDuration;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoEpisode() {
        return videoEpisode;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(videoTitle);
        dest.writeString(videoEpisode);
        dest.writeString(thumbnailUrl);
        dest.writeInt(videoDuration);
    }

    public static final Creator<MoreVideoItemObject> CREATOR = new Creator<MoreVideoItemObject>() {
        @Override
        public MoreVideoItemObject createFromParcel(Parcel in) {
            return new MoreVideoItemObject(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public MoreVideoItemObject[] newArray(int size) {
            return new MoreVideoItemObject[size];
        }
    };
}
