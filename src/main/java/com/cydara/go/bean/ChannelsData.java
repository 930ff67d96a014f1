/*
 * Gson-mapped page that holds Channel objects under channels and a HasMore object under has_more,
 * storing both as given. Java serialization of it also writes each Channel and, when present, the
 * HasMore, which must then be Serializable.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelsData implements Serializable {
    @SerializedName("channels")
    @Expose
    private List<Channel> channels;

    @SerializedName("has_more")
    @Expose
    private HasMore hasMore;

    public ChannelsData() {
    }

    public ChannelsData(List<Channel> channels, HasMore hasMore) {
        this.channels = channels;
        this.hasMore = hasMore;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public HasMore getHasMore() {
        return hasMore;
    }

    public void setHasMore(HasMore hasMore) {
        this.hasMore = hasMore;
    }
}
