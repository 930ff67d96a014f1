package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.leanback.widget.BaseCardView;

import com.cydara.ott.atv.overseas.global.R;

public class MyEpisodeCardView extends BaseCardView {
    public MyEpisodeCardView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.my_episode_cardview, this);
        setFocusable(true);
    }
}
