/*
 * Groups HotSearchBean entries into three lists: general, audio and subtitle. No constructor sets
 * them, so each list is null until its setter runs.
 */
package com.cydara.ott.atv.overseas.global.bean;

import java.util.List;

public class HotSearchListBean {

    private List<HotSearchBean> hotSearchList;
    private List<HotSearchBean> HotAudioList;
    private List<HotSearchBean> HotSubtitleList;


    public List<HotSearchBean> getHotSearchList() {
        return hotSearchList;
    }

    public void setHotSearchList(List<HotSearchBean> hotSearchList) {
        this.hotSearchList = hotSearchList;
    }

    public List<HotSearchBean> getHotAudioList() {
        return HotAudioList;
    }

    public void setHotAudioList(List<HotSearchBean> hotAudioList) {
        HotAudioList = hotAudioList;
    }

    public List<HotSearchBean> getHotSubtitleList() {
        return HotSubtitleList;
    }

    public void setHotSubtitleList(List<HotSearchBean> hotSubtitleList) {
        HotSubtitleList = hotSubtitleList;
    }
}
