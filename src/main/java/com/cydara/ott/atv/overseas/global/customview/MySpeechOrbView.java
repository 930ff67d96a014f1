/*
 * Extends the leanback speech orb only to centre its inner child with id search_orb within its
 * frame; both listening-state overrides just defer to the superclass.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.SpeechOrbView;

import com.cydara.ott.atv.overseas.global.R;

/**
 * the search orb
 */
public class MySpeechOrbView extends SpeechOrbView {
    public MySpeechOrbView(Context context) {
        super(context);
    }

    public MySpeechOrbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySpeechOrbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View view = findViewById(R.id.search_orb);
        // The cast requires that child's layout params to be FrameLayout params; editing them in
        // place is enough because the constructor runs before the first layout pass.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;

    }


    @Override
    public void showListening() {
        super.showListening();


    }

    @Override
    public void showNotListening() {
        super.showNotListening();
    }
}
