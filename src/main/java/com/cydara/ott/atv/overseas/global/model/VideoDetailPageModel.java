/*
 * Plain holder for one detail page's state: the programme and episode given to the constructor,
 * plus public history, favourite and direct-to-VOD fields that keep their defaults (null, false)
 * until assigned.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.Programme;

import java.util.List;

public class VideoDetailPageModel {
    public Programme programme;
    public Episode episode;
    public List<EpisodeHistory> episodeHistoryList;
    public boolean isFavourite;
    public boolean shouldGoToVODDirectly;

    public VideoDetailPageModel(Episode episode, Programme programme)
    {
        super();
        this.episode=episode;
        this.programme=programme;
    }
}
