/*
 * Builds one row holding a horizontally scrolling strip of episode groups. The constructor splits
 * the episode count into groups of 50, one group per entry in the tag list, and loads them into an
 * adapter backed by EpisodeCountPresenter. Each view holder this presenter binds reuses that same
 * adapter, so all of them show the same groups. Focus changes on group items are relayed to the
 * listener set through setOnEpisodesItemFocusChangeListener.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.bean.EpisodeGroupBean;

import java.util.ArrayList;
import java.util.List;

public class SingleViewPresenter extends Presenter {
    int firstEpisodeNo = 1;
    private List<String> mEpisodeGroupTag = new ArrayList<>();
    ArrayObjectAdapter adapter;
    ItemBridgeAdapter itemBridgeAdapter;
    EpisodeCountPresenter episodeCountPresenter;
    private String mEpisodesType;

    int mEpisodeNo;
    int mEpisodeCount;

    private static final int DEFAULT_EPISODE_LIST_SIZE = 50;
    OnEpisodesItemFocusChangeListener onEpisodesItemFocusChangeListener;

    public SingleViewPresenter(int episode_no, int episode_count, String episodesType, int mFirstEpisodeNo, List<String> mEpisodeGroupTag) {
        mEpisodesType = episodesType;
        episodeCountPresenter = new EpisodeCountPresenter(episode_count, episodesType);
        // The adapter and its bridge are created once per presenter, not once per bound view.
        adapter = new ArrayObjectAdapter(episodeCountPresenter);
        itemBridgeAdapter = new ItemBridgeAdapter(adapter);
        mEpisodeCount = episode_count;
        episodeCountPresenter.setOnEpisodesFocusChangeListener(new EpisodeCountPresenter.OnEpisodesFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus, EpisodeGroupBean episodeGroupBean) {
                // Reads the listener field when the event fires, so a listener set after
                // construction still gets events; it has to be set before any group item gains
                // focus.
                onEpisodesItemFocusChangeListener.onFocusChange(hasFocus, episodeGroupBean);
            }
        });

        // if first episode is 0, first episode start with 1
        this.firstEpisodeNo = mFirstEpisodeNo == 0 ? 1 : mFirstEpisodeNo;
        mEpisodeNo = episode_no;
        this.mEpisodeGroupTag = mEpisodeGroupTag;

        // Runs last because getEpisodeCountList reads mEpisodeCount and mEpisodeGroupTag, which
        // are assigned above; the groups are added once at position 0.
        adapter.addAll(0, getEpisodeCountList());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {


        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_horizontalgridview, parent, false);

        Presenter.ViewHolder viewHolder = new Presenter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {


        HorizontalGridView hgEpisode = (HorizontalGridView) viewHolder.view.findViewById(R.id.hg_episode);
        hgEpisode.setHorizontalSpacing(60);
        // Every bound grid is attached to the same shared bridge adapter built in the constructor.
        hgEpisode.setAdapter(itemBridgeAdapter);
        hgEpisode.setItemViewCacheSize(30);


    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    // get a list of episode group, each episode group has their episode range
    private List<EpisodeGroupBean> getEpisodeCountList() {
        List<EpisodeGroupBean> episodeCountList = new ArrayList<>();
        // Holds the size of the final group. For example, 120 episodes gives 120 % 50 = 20, while
        // an exact multiple such as 100 gives a remainder of 0, so the final group is a full 50.
        int lastGroupSize = mEpisodeCount % DEFAULT_EPISODE_LIST_SIZE == 0 ? DEFAULT_EPISODE_LIST_SIZE : mEpisodeCount % DEFAULT_EPISODE_LIST_SIZE;

        // The number of groups comes from the tag list, not from the episode count, and an empty
        // tag list yields no groups.
        for (int j = 0; j < mEpisodeGroupTag.size(); j++) {

            if (j != mEpisodeGroupTag.size() - 1) {
                // Each group before the last gets 50 episodes and starts at offset j * 50. With
                // 120 episodes and three tags this gives groups (0, 50, 0), (1, 50, 50) and (2,
                // 20, 100).
                episodeCountList.add(new EpisodeGroupBean(j, mEpisodeGroupTag.get(j), DEFAULT_EPISODE_LIST_SIZE, j * DEFAULT_EPISODE_LIST_SIZE));
            } else {
                episodeCountList.add(new EpisodeGroupBean(j, mEpisodeGroupTag.get(j), lastGroupSize, j * DEFAULT_EPISODE_LIST_SIZE));
            }
        }

        return episodeCountList;
    }


    public interface OnEpisodesItemFocusChangeListener {
        void onFocusChange(boolean hasFocus, EpisodeGroupBean episodeGroupBean);
    }

    public void setOnEpisodesItemFocusChangeListener(OnEpisodesItemFocusChangeListener onEpisodesItemFocusChangeListener) {
        this.onEpisodesItemFocusChangeListener = onEpisodesItemFocusChangeListener;
    }


}
