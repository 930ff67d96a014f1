/*
 * A Leanback card that inflates zone_programe_cardview, marks itself focusable and sets a
 * transparent background, so only the inflated content shows.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.leanback.widget.BaseCardView;

import com.cydara.ott.atv.overseas.global.R;

public class ZoneProgrammeCardView extends BaseCardView
{
    public ZoneProgrammeCardView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.zone_programe_cardview, this);
        setFocusable(true);
        setBackgroundResource(android.R.color.transparent);
    }
}
