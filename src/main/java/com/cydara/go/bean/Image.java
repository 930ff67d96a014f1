package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {
    @SerializedName("position")
    private String position;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("image_type")
    private String imageType;

    public String getPosition() {
        return position;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageType() {
        return imageType;
    }
}
