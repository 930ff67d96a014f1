package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoPath implements Serializable {
    @SerializedName("url")
    private String url;
    @SerializedName("profile")
    private String profile;
    @SerializedName("quality")
    private String quality;
    private List<Cookie> cookie;

    public String getUrl() {
        return url;
    }

    public String getProfile() {
        return profile;
    }

    public String getQuality() {
        return quality;
    }

    public List<Cookie> getCookie() {
        return cookie;
    }

    public void setCookie(List<Cookie> cookie) {
        this.cookie = cookie;
    }
}
