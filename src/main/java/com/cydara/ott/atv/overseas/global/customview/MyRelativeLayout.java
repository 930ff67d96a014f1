package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The header of the favourites and history pages: focus coming in lands on the delete icon, or on the back icon
 * while deleting; focus going down stays in the page (the root).
 */
public class MyRelativeLayout extends RelativeLayout {
    LinearLayout root;
    ImageView deleteView;
    ImageView imageView;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoot(LinearLayout root) {
        this.root = root;
    }

    public void setDeleteView(ImageView deleteView) {
        this.deleteView = deleteView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (deleteView != null && deleteView.getVisibility() == View.VISIBLE && deleteView.isFocusable()) {
            return deleteView.requestFocus();
        }
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            return imageView.requestFocus();
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_DOWN && root != null) {
            View view = FocusFinder.getInstance().findNextFocus(root, focused, direction);
            return view != null ? view : focused;
        }
        return super.focusSearch(focused, direction);
    }
}
