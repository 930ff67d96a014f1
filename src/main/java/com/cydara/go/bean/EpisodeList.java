package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EpisodeList implements Serializable {
    @SerializedName("episodes")
    private List<Episode> episodes;
    @SerializedName("has_more")
    private HasMore hasMore;

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public HasMore getHasMore() {
        return hasMore;
    }
}
