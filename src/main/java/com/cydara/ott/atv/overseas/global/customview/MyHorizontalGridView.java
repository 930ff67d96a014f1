package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

/** A row that lets its listener decide where focus goes when it moves up. */
public class MyHorizontalGridView extends HorizontalGridView {
    HorizontalViewFindFocusListener findFocusListener;

    public MyHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFindFocusListener(HorizontalViewFindFocusListener findFocusListener) {
        this.findFocusListener = findFocusListener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_UP && findFocusListener != null) {
            return findFocusListener.findHorizontalViewFocusListener(this, focused, direction);
        }
        return super.focusSearch(focused, direction);
    }

    public interface HorizontalViewFindFocusListener {
        View findHorizontalViewFocusListener(HorizontalGridView gridView, View focusedView, int direction);
    }
}
