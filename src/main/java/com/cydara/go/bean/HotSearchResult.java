package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotSearchResult implements Serializable {
    @SerializedName("hot_search")
    private List<SearchNameKeyPair> hotSearch;
    @SerializedName("audio")
    private List<SearchNameKeyPair> audio;
    @SerializedName("subtitle")
    private List<SearchNameKeyPair> subtitle;

    public List<SearchNameKeyPair> getHotSearch() {
        return hotSearch;
    }

    public List<SearchNameKeyPair> getAudio() {
        return audio;
    }

    public List<SearchNameKeyPair> getSubtitle() {
        return subtitle;
    }
}
