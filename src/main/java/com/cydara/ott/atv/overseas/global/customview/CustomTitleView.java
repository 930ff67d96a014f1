package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.leanback.widget.TitleViewAdapter;

/** The home's title view (the theme's browseTitleViewLayout): a clock with the date, shown with the side menu. */
public class CustomTitleView extends RelativeLayout implements TitleViewAdapter.Provider {
    private final MyTextClock clock;
    private final TitleViewAdapter titleViewAdapter = new TitleViewAdapter() {
        @Override
        public View getSearchAffordanceView() {
            return null;
        }
    };

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clock = new MyTextClock(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        addView(clock, params);
    }

    public void showFullClock(boolean show) {
        clock.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return titleViewAdapter;
    }
}
