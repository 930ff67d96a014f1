package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.leanback.widget.BaseCardView;

import com.cydara.ott.atv.overseas.global.R;

public class MyCardView extends BaseCardView {
    public MyCardView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.my_cardview, this);
        setFocusable(true);
    }
}
