/*
 * Describes a live channel by library id, channel id, network code, name, display number and an on
 * flag. There are no setters, so the values are fixed once the object is constructed.
 */
package com.cydara.ott.atv.overseas.global.bean;

public class DefaultLiveChannel {
    private String mNetWorkCode;
    private String mChannelName;
    private boolean mIsOn;
    private int mDisplayNum;
    private int mLibId;
    private int mChannelId;

    public DefaultLiveChannel() {
        // The no-argument form marks an unset channel with -1 ids and empty strings.
        mLibId = -1;
        mChannelId = -1;
        mNetWorkCode = "";
        mChannelName = "";
        mDisplayNum = -1;
    }

    /**
     * Leaves the network code and name null and the display number 0, unlike the no-argument form.
     */
    public DefaultLiveChannel(boolean mIsOn, int libId, int channelId) {
        this.mIsOn = mIsOn;
        mLibId = libId;
        mChannelId = channelId;
    }

    public DefaultLiveChannel(boolean mIsOn, int libId, int channelId, String mNetWorkCode, String mChannelName, int mDisplayNum) {
        this.mIsOn = mIsOn;
        mLibId = libId;
        mChannelId = channelId;
        this.mNetWorkCode = mNetWorkCode;
        this.mChannelName = mChannelName;
        this.mDisplayNum = mDisplayNum;
    }

    public String getNetWorkCode() {
        return mNetWorkCode;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public int getDisplayNum() {
        return mDisplayNum;
    }

    public boolean isOn() {
        return mIsOn;
    }

    public int getLibId() {
        return mLibId;
    }

    public int getChannelId() {
        return mChannelId;
    }
}
