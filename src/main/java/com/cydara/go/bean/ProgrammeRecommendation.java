package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgrammeRecommendation implements Serializable {
    @SerializedName("data")
    private ProgrammeRecommendationData data;

    public ProgrammeRecommendationData getData() {
        return data;
    }
}
