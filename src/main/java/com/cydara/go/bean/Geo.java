package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Geo implements Serializable {
    @SerializedName("country")
    private String country;

    public String getCountry() {
        return country;
    }
}
