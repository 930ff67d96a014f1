package com.cydara.ott.atv.overseas.global.utils;

import android.view.View;

import androidx.leanback.widget.FocusHighlight;

/**
 * The card zoom of leanback's FocusHighlightHelper, for cards that animate their own focus.
 */
public class CustomFocusHighlightHelper {

    public static class BrowseItemFocusHighlight {
        private static final int DURATION_MS = 150;
        private final int mScaleIndex;

        /** useDimmer: leanback's dimming of unfocused cards, which these cards do not use */
        public BrowseItemFocusHighlight(int zoomIndex, boolean useDimmer) {
            mScaleIndex = zoomIndex;
        }

        public void animateFocus(View view, boolean hasFocus) {
            float scale = hasFocus ? getScale(view) : 1f;
            view.setSelected(hasFocus);
            view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start();
        }

        private float getScale(View view) {
            int resId;
            switch (mScaleIndex) {
                case FocusHighlight.ZOOM_FACTOR_SMALL:
                    resId = androidx.leanback.R.fraction.lb_focus_zoom_factor_small;
                    break;
                case FocusHighlight.ZOOM_FACTOR_XSMALL:
                    resId = androidx.leanback.R.fraction.lb_focus_zoom_factor_xsmall;
                    break;
                case FocusHighlight.ZOOM_FACTOR_MEDIUM:
                    resId = androidx.leanback.R.fraction.lb_focus_zoom_factor_medium;
                    break;
                case FocusHighlight.ZOOM_FACTOR_LARGE:
                    resId = androidx.leanback.R.fraction.lb_focus_zoom_factor_large;
                    break;
                default:
                    return 1f;
            }
            return view.getResources().getFraction(resId, 1, 1);
        }
    }
}
