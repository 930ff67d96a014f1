package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EpisodeRecommendation implements Serializable {
    @SerializedName("data")
    private EpisodeRecommendationData data;

    public EpisodeRecommendationData getData() {
        return data;
    }
}
