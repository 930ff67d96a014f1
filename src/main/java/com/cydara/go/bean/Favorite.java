package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Favorite implements Serializable {
    @SerializedName("programme_id")
    private Integer programmeId;
    @SerializedName("episode_no")
    private Integer episodeNo;
    @SerializedName("programme_name")
    private String programmeName;
    @SerializedName("programme_path")
    private String programmePath;
    @SerializedName("programme_type")
    private String programmeType;
    @SerializedName("programme_images")
    private List<Image> images;
    @SerializedName("programme_enable")
    private Boolean programmeEnable;
    @SerializedName("no_of_episode")
    private Integer noOfEpisode;

    public Integer getProgrammeId() {
        return programmeId;
    }

    public Integer getEpisodeNo() {
        return episodeNo;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public String getProgrammePath() {
        return programmePath;
    }

    public String getProgrammeType() {
        return programmeType;
    }

    public List<Image> getImages() {
        return images;
    }

    public Boolean getProgrammeEnable() {
        return programmeEnable;
    }

    public Integer getNoOfEpisode() {
        return noOfEpisode;
    }
}
