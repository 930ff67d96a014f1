/*
 * A leanback vertical grid that overrides focus search for up, right and down moves. setNumColumns
 * must be called on this class so the column count is recorded. setRootView supplies the container
 * used by the up and down cases. setFindFocusListener supplies where focus goes when moving up out
 * of the first row. Other directions, and up without a root view or layout manager, fall back to
 * the grid's default search.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

public class MyVerticalGridView extends VerticalGridView {
    private String TAG = getClass().getName();

    public MyVerticalGridView(Context context) {
        super(context);
    }

    public MyVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Mirrors the count passed to setNumColumns and stays 0 until then, in which case an up move
     * targets the focused item's own position.
     */
    int numColumns = 0;

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        switch (direction) {
            case View.FOCUS_UP:// move up by one row, or hand focus out from the first row
                if (viewGroup != null && getLayoutManager() != null) {
                    // With 4 columns, item 6 moves up to item 2, while items 0 to 3 form the first
                    // row and hand focus to the listener's view.
                    int focusedPosition = getLayoutManager().getPosition(focused);
                    //通过计算使当前viewGroup中被focusSearch找到的下一个item的position < 第一行的item数
                    if (focusedPosition < numColumns) {
                        return findFocusListener.findFocusListener();
                    }

                    View view = getLayoutManager().findViewByPosition(focusedPosition - numColumns);
                    // If the target row is not laid out, the grid scrolls toward it and returns
                    // that possibly null view, so focus may stay put until the row is bound.
                    if (view == null || getLayoutManager().getPosition(view) == -1) {
                        smoothScrollToPosition(focusedPosition - numColumns);
                        return view;
                    }

                    return view;
                }
                break;

            case View.FOCUS_RIGHT:
                // Right moves are searched only among this grid's own descendants.
                return FocusFinder.getInstance().findNextFocus(this, focused, direction);
            case View.FOCUS_DOWN:

                // Down is searched inside the root view; when nothing is found, focus stays on the
                // current item, otherwise the default search picks the actual target.
                View view = FocusFinder.getInstance().findNextFocus(viewGroup, focused, direction);

                if (view == null) {
                    return focused;
                }
                break;
            default:
                break;
        }

        return super.focusSearch(focused, direction);
    }

    ViewGroup viewGroup;

    public void setRootView(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setFindFocusListener(FindFocusListener findFocusListener) {
        this.findFocusListener = findFocusListener;
    }

    public interface FindFocusListener {
        View findFocusListener();
    }

    FindFocusListener findFocusListener;


}
