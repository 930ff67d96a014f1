package com.cydara.ott.atv.overseas.global.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A home-screen channel that the app created in the TV provider, with the row type it shows
 * ("recommendation", "top10" or "channel").
 */
@Entity(tableName = "recommendations_channel")
public class RecommendationsChannel {

    @PrimaryKey
    private long channelId;
    private String displayName;
    private String type;

    public RecommendationsChannel(String displayName, String type) {
        this.displayName = displayName;
        this.type = type;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }
}
