package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.leanback.widget.BaseCardView;

import com.cydara.ott.atv.overseas.global.R;

public class HomeChannelView extends BaseCardView {
    public HomeChannelView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.home_channel_cardview, this);
        setFocusable(true);
    }
}
