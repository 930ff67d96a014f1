package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Episode implements Serializable {
    @SerializedName("episode_id")
    private Integer episodeId;
    @SerializedName("programme_id")
    private Integer programmeId;
    @SerializedName("episode_name")
    private String episodeName;
    @SerializedName("synopsis")
    private String synopsis;
    @SerializedName("video_id")
    private Integer videoId;
    @SerializedName("episode_no")
    private Integer episodeNo;
    @SerializedName("parental_lock")
    private Boolean parentalLock;
    @SerializedName("is_download")
    private Boolean isDownload;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("free_start_time")
    private String freeStartTime;
    @SerializedName("free_end_time")
    private String freeEndTime;
    @SerializedName("duration")
    private double duration;
    @SerializedName("episode_images")
    private List<Image> images;
    private boolean free;
    private boolean viewable;
    private Long remainingPeriod;

    public Episode() {
    }

    public Episode(Integer episodeId, Integer programmeId, String episodeName, String synopsis, Integer videoId, Integer episodeNo, Boolean parentalLock, Boolean isDownload, String startTime, String endTime, String freeStartTime, String freeEndTime, double duration, List<Image> images) {
        this.episodeId = episodeId;
        this.programmeId = programmeId;
        this.episodeName = episodeName;
        this.synopsis = synopsis;
        this.videoId = videoId;
        this.episodeNo = episodeNo;
        this.parentalLock = parentalLock;
        this.isDownload = isDownload;
        this.startTime = startTime;
        this.endTime = endTime;
        this.freeStartTime = freeStartTime;
        this.freeEndTime = freeEndTime;
        this.duration = duration;
        this.images = images;
    }

    public Integer getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(Integer episodeId) {
        this.episodeId = episodeId;
    }

    public Integer getProgrammeId() {
        return programmeId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public Integer getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(Integer episodeNo) {
        this.episodeNo = episodeNo;
    }

    public Boolean getParentalLock() {
        return parentalLock;
    }

    public Boolean getIsDownload() {
        return isDownload;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFreeStartTime() {
        return freeStartTime;
    }

    public String getFreeEndTime() {
        return freeEndTime;
    }

    public double getDuration() {
        return duration;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }

    public Long getRemainingPeriod() {
        return remainingPeriod;
    }

    public void setRemainingPeriod(Long remainingPeriod) {
        this.remainingPeriod = remainingPeriod;
    }
}
