package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileData implements Serializable {
    @SerializedName("data")
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
