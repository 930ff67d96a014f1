package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HasMore implements Serializable {
    @SerializedName("programme")
    private Boolean programme;
    @SerializedName("channel")
    private Boolean channel;
    @SerializedName("external_links")
    private Boolean externalLinks;
    @SerializedName("episode")
    private Boolean episode;

    public HasMore(boolean programme, boolean channel, boolean externalLinks, boolean episode) {
        this.programme = programme;
        this.channel = channel;
        this.externalLinks = externalLinks;
        this.episode = episode;
    }

    public Boolean getProgramme() {
        return programme;
    }

    public Boolean getChannel() {
        return channel;
    }

    public Boolean getExternalLinks() {
        return externalLinks;
    }

    public Boolean getEpisode() {
        return episode;
    }
}
