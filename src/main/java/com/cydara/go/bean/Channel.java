/*
 * Gson-mapped live channel record with ids, a display number, name, network code, EPG and
 * timeshift settings, a catch-up flag, an optional deep link and images. It also implements
 * ChannelItem, and isAdvert always returns false for it. Java serialization writes the images list
 * too, so Image must be Serializable whenever the list has entries.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cydara.go.bean.ad.ChannelItem;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable , ChannelItem {

    /**
     * The int and boolean fields fall back to 0 and false when their JSON keys are missing, so a
     * zero id cannot be told apart from an absent one.
     */
    @SerializedName("live_channel_id")
    @Expose
    private int liveChannelId;

    @SerializedName("lib_id")
    @Expose
    private int libId;

    @SerializedName("display_num")
    @Expose
    private int displayNum;

    @SerializedName("channel_name")
    @Expose
    private String channelName;

    @SerializedName("network_code")
    @Expose
    private String networkCode;

    @SerializedName("epg_display_day")
    @Expose
    private int epgDisplayDay;

    @SerializedName("timeshift")
    @Expose
    private int timeshift;

    @SerializedName("is_catchup")
    @Expose
    private boolean isCatchup;

    /**
     * Unlike the other keys, deepLink is camelCase in the JSON rather than snake_case, so the
     * SerializedName value must match that spelling exactly.
     */
    @SerializedName("deepLink")
    @Expose
    private String deepLink;

    @SerializedName("images")
    @Expose
    private List<Image> images = null;

    public Channel() {
    }

    /**
     * Leaves libId at 0 and deepLink and images null. Use the eight-argument form when a deep link
     * is known.
     */
    public Channel(int liveChannelId, int displayNum, String channelName, String networkCode, int epgDisplayDay, int timeshift, boolean isCatchup) {
        this.liveChannelId = liveChannelId;
        this.displayNum = displayNum;
        this.channelName = channelName;
        this.networkCode = networkCode;
        this.epgDisplayDay = epgDisplayDay;
        this.timeshift = timeshift;
        this.isCatchup = isCatchup;
    }

    /**
     * Same as the seven-argument constructor plus deepLink; libId and images are still left unset.
     */
    public Channel(int liveChannelId, int displayNum, String channelName, String networkCode, int epgDisplayDay, int timeshift, boolean isCatchup, String deepLink) {
        this.liveChannelId = liveChannelId;
        this.displayNum = displayNum;
        this.channelName = channelName;
        this.networkCode = networkCode;
        this.epgDisplayDay = epgDisplayDay;
        this.timeshift = timeshift;
        this.isCatchup = isCatchup;
        this.deepLink = deepLink;
    }
    public int getLiveChannelId() {
        return liveChannelId;
    }
    /**
     * Returns a constant false, and none of the channel's fields affect it.
     */
    @Override
    public boolean isAdvert() {
        return false;
    }

    public void setLiveChannelId(int liveChannelId) {
        this.liveChannelId = liveChannelId;
    }

    public int getLibId() {
        return libId;
    }

    public void setLibId(int libId) {
        this.libId = libId;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getNetworkCode() {
        return networkCode;
    }

    public void setNetworkCode(String networkCode) {
        this.networkCode = networkCode;
    }

    public int getEpgDisplayDay() {
        return epgDisplayDay;
    }

    public void setEpgDisplayDay(int epgDisplayDay) {
        this.epgDisplayDay = epgDisplayDay;
    }

    public int getTimeshift() {
        return timeshift;
    }

    public void setTimeshift(int timeshift) {
        this.timeshift = timeshift;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    /**
     * Gson reads the isCatchup field directly under the is_catchup key, so renaming getIsCatchup
     * or setIsCatchup does not change parsing.
     */
    public boolean getIsCatchup() {
        return isCatchup;
    }

    public void setIsCatchup(boolean isCatchup) {
        this.isCatchup = isCatchup;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
