package com.cydara.ott.atv.overseas.global.bean;

import com.cydara.go.bean.Channel;

import java.util.List;

/**
 * 竖版节目表的一行：频道及其节目
 */
public class VerticalLibChannelBean {
    private Channel channel;
    private List<EpgProgrammeData> epgProgrammeDataList;

    public VerticalLibChannelBean(Channel channel, List<EpgProgrammeData> epgProgrammeDataList) {
        this.channel = channel;
        this.epgProgrammeDataList = epgProgrammeDataList;
    }

    public Channel getChannel() {
        return channel;
    }

    public List<EpgProgrammeData> getEpgProgrammeDataList() {
        return epgProgrammeDataList;
    }
}
