package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EpisodeHistory implements Serializable {
    @SerializedName("episode_id")
    private int episodeId;
    @SerializedName("episode_no")
    private Integer episodeNo;
    @SerializedName("video_id")
    private Integer videoId;
    @SerializedName("episode_name")
    private String episodeName;
    @SerializedName("episode_images")
    private List<Image> images;
    @SerializedName("last_view_duration")
    private double lastViewDuration;

    public int getEpisodeId() {
        return episodeId;
    }

    public Integer getEpisodeNo() {
        return episodeNo;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public List<Image> getImages() {
        return images;
    }

    public double getLastViewDuration() {
        return lastViewDuration;
    }
}
