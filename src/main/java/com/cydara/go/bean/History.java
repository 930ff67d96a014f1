package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class History implements Serializable {
    @SerializedName("programme")
    private Programme programme;
    @SerializedName("episode")
    private Episode episode;
    @SerializedName("last_view_duration")
    private double lastViewDuration;

    public Programme getProgramme() {
        return programme;
    }

    public Episode getEpisode() {
        return episode;
    }

    public double getLastViewDuration() {
        return lastViewDuration;
    }
}
