package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.LinearLayout;

import androidx.leanback.widget.VerticalGridView;

/** A grid whose first row hands focus up to the views of its page (the root). */
public class FocusVerticalGridView extends VerticalGridView {
    int numColumns = 0;
    LinearLayout root;

    public FocusVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    public void setRoot(LinearLayout root) {
        this.root = root;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // up from the first row: to the page's header
        if (direction == View.FOCUS_UP && root != null && getLayoutManager() != null
                && getLayoutManager().getPosition(focused) < numColumns) {
            return FocusFinder.getInstance().findNextFocus(root, focused, direction);
        }
        return super.focusSearch(focused, direction);
    }
}
