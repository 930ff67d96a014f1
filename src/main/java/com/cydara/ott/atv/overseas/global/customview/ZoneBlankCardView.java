/*
 * A Leanback card that inflates zone_blank_cardview and can take D-pad focus but, unlike the other
 * zone cards, cannot take focus in touch mode.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.leanback.widget.BaseCardView;

import com.cydara.ott.atv.overseas.global.R;

public class ZoneBlankCardView extends BaseCardView
{
    public ZoneBlankCardView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.zone_blank_cardview, this);
        setFocusable(true);
        setFocusableInTouchMode(false);
    }
}
