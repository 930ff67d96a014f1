/*
 * Groups Channel objects under one library, together with its id, its name and a first flag.
 */
package com.cydara.ott.atv.overseas.global.bean;

import com.cydara.go.bean.Channel;

import java.util.List;

public class LiveChannelData {
    /**
     * The fields are public, so code can read and write them directly as well as through the
     * accessors; they start at 0, null and false.
     */
    public int LibId;
    public String libChannelName ;
    public boolean isFirst ;
    public List<Channel> channelList ;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getLibId() {
        return LibId;
    }

    public void setLibId(int libId) {
        LibId = libId;
    }

    public String getLibChannelName() {
        return libChannelName;
    }

    public void setLibChannelName(String libChannelName) {
        this.libChannelName = libChannelName;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }
}
