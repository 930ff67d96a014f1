package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.leanback.widget.BaseCardView;

import com.cydara.ott.atv.overseas.global.R;

public class MyMPMCardView extends BaseCardView {
    public MyMPMCardView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.mpm_cardview, this);
        setFocusable(true);
    }
}
