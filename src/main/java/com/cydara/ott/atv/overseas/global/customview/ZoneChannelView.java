/*
 * A Leanback card that inflates zone_channel_cardview into itself and marks itself focusable, so
 * remote navigation can select it.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.leanback.widget.BaseCardView;

import com.cydara.ott.atv.overseas.global.R;

public class ZoneChannelView extends BaseCardView
{
    public ZoneChannelView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.zone_channel_cardview, this);
        setFocusable(true);
    }
}
