package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExternalLink implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("images")
    private List<Image> images;
    @SerializedName("external_link")
    private String externalLink;

    public String getTitle() {
        return title;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getExternalLink() {
        return externalLink;
    }
}
