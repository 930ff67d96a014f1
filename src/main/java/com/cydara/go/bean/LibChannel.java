package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LibChannel implements Serializable {
    @SerializedName("lib_id")
    private int libId;
    @SerializedName("name")
    private String name;
    @SerializedName("channels")
    private List<Channel> channels;
    @SerializedName("is_visible")
    private boolean visible;

    public int getLibId() {
        return libId;
    }

    public String getName() {
        return name;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public boolean isVisible() {
        return visible;
    }
}
