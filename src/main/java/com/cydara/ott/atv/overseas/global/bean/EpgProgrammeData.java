/*
 * Pairs an EpgProgramme with the channel it is listed under: its channel index, channel id,
 * library id and network code, and whether catch-up is allowed. The epgType field (TYPE_NORMAL or
 * TYPE_BLANK) and a hide flag let one list mix real programmes with blank entries.
 */
package com.cydara.ott.atv.overseas.global.bean;

import com.cydara.go.bean.EpgProgramme;

public class EpgProgrammeData {
    /**
     * Channel position, passed to the constructor as channelIndex.
     */
    private int currentEpgChannelIndex;
    EpgProgramme epgProgramme;
    private boolean canCatchUp;
    private boolean isHide;
    private int channelId;
    private String networkCode;
    private int libId;
    /**
     * New objects start as TYPE_NORMAL, and setEpgType can switch one to TYPE_BLANK.
     */
    public static int TYPE_BLANK =1;
    public static int TYPE_NORMAL =0;
    private int epgType =TYPE_NORMAL;

    /**
     * epgType and isHide are not parameters, so each new object starts as TYPE_NORMAL and not
     * hidden.
     */
    public EpgProgrammeData(int channelIndex, EpgProgramme data,int channelId,boolean canCatchup,int libId,String networkCode){
        currentEpgChannelIndex = channelIndex;
        epgProgramme = data;
        this.channelId = channelId;
        this.canCatchUp = canCatchup;
        this.libId = libId;
        this.networkCode = networkCode;
    }

    public int getLibId() {
        return libId;
    }

    public void setLibId(int libId) {
        this.libId = libId;
    }

    public String getNetworkCode() {
        return networkCode;
    }

    public void setNetworkCode(String networkCode) {
        this.networkCode = networkCode;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean isCanCatchUp() {
        return canCatchUp;
    }

    public void setCanCatchUp(boolean canCatchUp) {
        this.canCatchUp = canCatchUp;
    }

    public EpgProgramme getEpgProgramme() {
        return epgProgramme;
    }

    public void setEpgProgramme(EpgProgramme epgProgramme) {
        this.epgProgramme = epgProgramme;
    }

    public int getCurrentEpgChannelIndex() {
        return currentEpgChannelIndex;
    }

    public void setCurrentEpgChannelIndex(int currentEpgChannelIndex) {
        this.currentEpgChannelIndex = currentEpgChannelIndex;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getEpgType() {
        return epgType;
    }

    public void setEpgType(int epgType) {
        this.epgType = epgType;
    }
}
