package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Programme implements Serializable {
    @SerializedName("programme_id")
    private Integer programmeId;
    @SerializedName("programme_name")
    private String programmeName;
    @SerializedName("programme_path")
    private String programmePath;
    @SerializedName("programme_type")
    private String programmeType;
    @SerializedName("programme_desc")
    private String programmeDesc;
    @SerializedName("programme_year")
    private String programmeYear;
    @SerializedName("programme_images")
    private List<Image> images;
    @SerializedName("programme_enable")
    private Boolean programmeEnable;
    @SerializedName("episode_no")
    private Integer episodeNo;
    @SerializedName("episode_count")
    private Integer episodeCount;
    @SerializedName("no_of_episode")
    private Integer noOfEpisode;
    @SerializedName("first_episode_no")
    private Integer firstEpisodeNo;
    @SerializedName("episode_grouping_tag")
    private List<String> episodeGroupingTag;
    @SerializedName("episode_time")
    private String episodeTime;
    @SerializedName("episodes")
    private List<Episode> episodes;
    @SerializedName("cast")
    private List<Cast> cast;
    @SerializedName("libs")
    private List<Lib> libs = new ArrayList<>();
    @SerializedName("tracking")
    private Map<String, String> tracking = new HashMap<>();
    @SerializedName("deepLink")
    private String deepLink;

    public Programme() {
    }

    /** Puts the ids of the programme's libraries into its tracking data ("lib_id", comma separated). */
    public void genLibId() {
        StringBuilder libIds = new StringBuilder();
        for (Lib lib : libs) {
            libIds.append(libIds.length() > 0 ? "," : "").append(lib.getId());
        }
        tracking.put("lib_id", libIds.toString());
    }

    public Integer getProgrammeId() {
        return programmeId;
    }

    public void setProgrammeId(Integer programmeId) {
        this.programmeId = programmeId;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    public void setProgrammePath(String programmePath) {
        this.programmePath = programmePath;
    }

    public String getProgrammeType() {
        return programmeType;
    }

    public void setProgrammeType(String programmeType) {
        this.programmeType = programmeType;
    }

    public String getProgrammeDesc() {
        return programmeDesc;
    }

    public String getProgrammeYear() {
        return programmeYear;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public Boolean getProgrammeEnable() {
        return programmeEnable;
    }

    public void setProgrammeEnable(Boolean programmeEnable) {
        this.programmeEnable = programmeEnable;
    }

    public Integer getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(Integer episodeNo) {
        this.episodeNo = episodeNo;
    }

    public Integer getEpisodeCount() {
        return episodeCount;
    }

    public Integer getNoOfEpisode() {
        return noOfEpisode;
    }

    public void setNoOfEpisode(Integer noOfEpisode) {
        this.noOfEpisode = noOfEpisode;
    }

    public Integer getFirstEpisodeNo() {
        return firstEpisodeNo;
    }

    public List<String> getEpisodeGroupingTag() {
        return episodeGroupingTag;
    }

    public String getEpisodeTime() {
        return episodeTime;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public List<Cast> getCast() {
        return cast;
    }

    public List<Lib> getLibs() {
        return libs;
    }

    public Map<String, String> getTracking() {
        return tracking;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
