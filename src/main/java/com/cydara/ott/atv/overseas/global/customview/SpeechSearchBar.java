package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.SearchBar;

public class SpeechSearchBar extends SearchBar {
    public SpeechSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
