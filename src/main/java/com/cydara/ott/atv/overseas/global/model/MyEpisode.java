/*
 * Holds one episode as parsed from or written to JSON through Gson, plus two client-side viewing
 * fields. Server fields map through SerializedName. Three flags are marked Expose(deserialize =
 * false), so with an Expose-only Gson they are written out but never read in. Most fields are
 * wrapper types that stay null when the JSON omits them. Only getDuration turns null into a
 * number, and the download flag has two accessor pairs over one field.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cydara.go.bean.Image;

import java.io.Serializable;
import java.util.List;

public class MyEpisode implements Serializable {

    @SerializedName("episode_id")
    @Expose
    private Integer episodeId;
    @SerializedName("programme_id")
    @Expose
    private Integer programmeId;
    @SerializedName("episode_name")
    @Expose
    private String episodeName;
    @SerializedName("synopsis")
    @Expose
    private String synopsis;
    @SerializedName("video_id")
    @Expose
    private Integer videoId;
    @SerializedName("episode_no")
    @Expose
    private Integer episodeNo;
    @SerializedName("parental_lock")
    @Expose
    private Boolean parentalLock;
    @SerializedName("is_download")
    @Expose
    private Boolean isDownload;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("free_start_time")
    @Expose
    private String freeStartTime;
    @SerializedName("free_end_time")
    @Expose
    private String freeEndTime;
    @SerializedName("duration")
    @Expose
    private Double duration;
    /**
     * Starts null, and the constructor stores whatever list it is given, so getImages can return
     * null.
     */
    @SerializedName("episode_images")
    @Expose
    private List<Image> images = null;

    /**
     * With Gson's excludeFieldsWithoutExposeAnnotation in use, these three fields are written when
     * serialising but skipped when parsing. Because a no-arg constructor exists, Gson keeps the
     * initialisers, so a parsed object has isFree false, isViewable true and remainingPeriod null.
     * Without that Gson setting, Expose has no effect.
     */
    @SerializedName("is_free")
    @Expose(deserialize = false)
    private boolean isFree = false;
    @SerializedName("is_viewable")
    @Expose(deserialize = false)
    private boolean isViewable = true;
    @SerializedName("remaining_period")
    @Expose(deserialize = false)
    private Long remainingPeriod;


    /**
     * These carry no Expose or SerializedName, so an Expose-only Gson neither writes nor reads
     * them. Java serialisation still includes them because they are not transient.
     */
    private boolean isViewed = false;
    private double lastViewDuration;


    public MyEpisode() {
    }

    /**
     * Leaves isFree, isViewable, remainingPeriod and lastViewDuration at false, true, null and
     * 0.0. The primitive duration is boxed, so this path never stores a null duration.
     */
    public MyEpisode(Integer episodeId, Integer programmeId, String episodeName, String synopsis, Integer videoId, Integer episodeNo, Boolean parentalLock, Boolean isDownload, String startTime, String endTime, String freeStartTime, String freeEndTime, double duration, List<Image> images, boolean isViewed) {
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
        this.isViewed = isViewed;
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

    public void setProgrammeId(Integer programmeId) {
        this.programmeId = programmeId;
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

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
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

    /**
     * Returns the wrapper, which is null when the JSON omitted the field; unboxing it into a
     * boolean would then throw.
     */
    public Boolean getParentalLock() {
        return parentalLock;
    }

    public void setParentalLock(Boolean parentalLock) {
        this.parentalLock = parentalLock;
    }

    /**
     * getIsDownload/setIsDownload and getDownload/setDownload read and write the same isDownload
     * field, so a value set through one pair shows up through the other.
     */
    public Boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(Boolean isDownload) {
        this.isDownload = isDownload;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFreeStartTime() {
        return freeStartTime;
    }

    public void setFreeStartTime(String freeStartTime) {
        this.freeStartTime = freeStartTime;
    }

    public String getFreeEndTime() {
        return freeEndTime;
    }

    public void setFreeEndTime(String freeEndTime) {
        this.freeEndTime = freeEndTime;
    }

    /**
     * Maps a null duration to 0, for example after parsing JSON without duration or calling
     * setDuration((Double) null), so callers always get a number.
     */
    public double getDuration() {
        return duration != null ? duration : 0;
    }

    /**
     * A primitive argument binds here and cannot store null. A Double variable binds to
     * setDuration(Double) instead, which can store null.
     */
    public void setDuration(double duration) {
        this.duration = duration;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isViewable() {
        return isViewable;
    }

    public void setViewable(boolean viewable) {
        isViewable = viewable;
    }

    public Long getRemainingPeriod() {
        return remainingPeriod;
    }

    public void setRemainingPeriod(Long remainingPeriod) {
        this.remainingPeriod = remainingPeriod;
    }

    /**
     * Defaults to 0.0 and changes only through this setter, since no constructor takes it.
     */
    public double getLastViewDuration() {
        return lastViewDuration;
    }

    public void setLastViewDuration(double lastViewDuration) {
        this.lastViewDuration = lastViewDuration;
    }

    public Boolean getDownload() {
        return isDownload;
    }

    public void setDownload(Boolean download) {
        isDownload = download;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }
}
