/*
 * Describes one playable video as Gson reads it from JSON: identifiers, duration, DRM and protocol
 * strings, lists of paths, subtitles, chapters and breakpoints, plus token and channel fields.
 * Every field is a boxed type or a list, so any key missing from the JSON leaves its field null
 * rather than zero or empty. The long constructor sets fourteen of the sixteen fields;
 * liveChannelId and expirytime are set only by Gson or by their setters.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Video implements Serializable {
    /**
     * videoId is a number while contentId, read from content_id, is a string; they are separate
     * identifiers, and nothing here links them.
     */
    @SerializedName("video_id")
    @Expose
    private Integer videoId;
    @SerializedName("content_id")
    @Expose
    private String contentId;
    /**
     * A Double allows fractional durations; unboxing it in arithmetic throws NullPointerException
     * when video_duration was absent.
     */
    @SerializedName("video_duration")
    @Expose
    private Double videoDuration;
    @SerializedName("video_drm")
    @Expose
    private String videoDrm;
    @SerializedName("protocol")
    @Expose
    private String protocol;
    /**
     * The lists below keep the order of their JSON arrays, because Gson fills them element by
     * element.
     */
    @SerializedName("video_paths")
    @Expose
    private List<VideoPath> videoPaths = null;
    @SerializedName("video_subtitles")
    @Expose
    private List<VideoSubtitle> videoSubtitles = null;
    @SerializedName("video_chapters")
    @Expose
    private List<VideoChapter> videoChapters = null;
    /**
     * Breakpoints are plain Doubles, not objects; an empty array yields an empty list, while a
     * missing key yields null.
     */
    @SerializedName("video_breakpoints")
    @Expose
    private List<Double> videoBreakpoints = null;
    /**
     * heartbeat_token, programme_info and channel_info arrive as plain strings; programmeInfo and
     * channelInfo are not parsed into objects here.
     */
    @SerializedName("heartbeat_token")
    @Expose
    private String heartbeatToken;
    @SerializedName("programme_info")
    @Expose
    private String programmeInfo;
    @SerializedName("video_stage")
    @Expose
    private String videoStage;
    /**
     * timeshift is an Integer, so a JSON null or a missing key gives null, and comparing it with a
     * number needs a null check first.
     */
    @SerializedName("timeshift")
    @Expose
    private Integer timeshift;
    @SerializedName("channel_info")
    @Expose
    private String channelInfo;
    /**
     * liveChannelId and expirytime are not parameters of the constructor below, so code that
     * builds a Video by hand must call their setters.
     */
    @SerializedName("live_channel_id")
    @Expose
    private Integer liveChannelId;
    /**
     * The key is the single word expirytime, with no underscore, unlike most keys in this class.
     */
    @SerializedName("expirytime")
    @Expose
    private Integer expirytime;

    public Video() {
    }

    /**
     * Parameter order follows field order from videoId to channelInfo; several neighbours share a
     * type, such as the Strings programmeInfo, videoStage and channelInfo, so swapped arguments
     * still compile.
     */
    public Video(Integer videoId, String contentId, Double videoDuration, String videoDrm, String protocol, List<VideoPath> videoPaths, List<VideoSubtitle> videoSubtitles, List<VideoChapter> videoChapters, List<Double> videoBreakpoints, String heartbeatToken, String programmeInfo, String videoStage, Integer timeshift, String channelInfo) {
        this.videoId = videoId;
        this.contentId = contentId;
        this.videoDuration = videoDuration;
        this.videoDrm = videoDrm;
        this.protocol = protocol;
        this.videoPaths = videoPaths;
        this.videoSubtitles = videoSubtitles;
        this.videoChapters = videoChapters;
        this.videoBreakpoints = videoBreakpoints;
        this.heartbeatToken = heartbeatToken;
        this.programmeInfo = programmeInfo;
        this.videoStage = videoStage;
        this.timeshift = timeshift;
        this.channelInfo = channelInfo;
    }


    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public Double getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(Double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoDrm() {
        return videoDrm;
    }

    public void setVideoDrm(String videoDrm) {
        this.videoDrm = videoDrm;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public List<VideoPath> getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(List<VideoPath> videoPaths) {
        this.videoPaths = videoPaths;
    }

    public List<VideoSubtitle> getVideoSubtitles() {
        return videoSubtitles;
    }

    public void setVideoSubtitles(List<VideoSubtitle> videoSubtitles) {
        this.videoSubtitles = videoSubtitles;
    }

    public List<VideoChapter> getVideoChapters() {
        return videoChapters;
    }

    public void setVideoChapters(List<VideoChapter> videoChapters) {
        this.videoChapters = videoChapters;
    }

    public List<Double> getVideoBreakpoints() {
        return videoBreakpoints;
    }

    public void setVideoBreakpoints(List<Double> videoBreakpoints) {
        this.videoBreakpoints = videoBreakpoints;
    }

    public String getHeartbeatToken() {
        return heartbeatToken;
    }

    public void setHeartbeatToken(String heartbeatToken) {
        this.heartbeatToken = heartbeatToken;
    }

    public String getProgrammeInfo() {
        return programmeInfo;
    }

    public void setProgrammeInfo(String programmeInfo) {
        this.programmeInfo = programmeInfo;
    }

    public String getVideoStage() {
        return videoStage;
    }

    public void setVideoStage(String videoStage) {
        this.videoStage = videoStage;
    }

    public Integer getTimeshift() {
        return timeshift;
    }

    public void setTimeshift(Integer timeshift) {
        this.timeshift = timeshift;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public Integer getLiveChannelId() {
        return liveChannelId;
    }

    public void setLiveChannelId(Integer liveChannelId) {
        this.liveChannelId = liveChannelId;
    }

    public Integer getExpirytime() {
        return expirytime;
    }

    public void setExpirytime(Integer expirytime) {
        this.expirytime = expirytime;
    }
}
