package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;

/** The app's cards use the media library's rounded image (setCornerRadius). */
public class RoundedImageView extends com.cydara.media.widgets.RoundedImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
