/*
 * Presents live-channel categories in a horizontal grid, keeps a highlight and indicator on the
 * current category, and tells a CategoryFocusChangeListener when focus moves to a category with a
 * different title. lastSelectView is shared by every card this presenter binds and remembers the
 * card that last gained focus. updateCardBackgroundColor, driven by each card's focus listener,
 * uses it to clear the old indicator, fire the callback, and restore the marker when focus leaves
 * the grid. Colors and drawables are loaded in onCreateViewHolder, so that must run before any
 * bind or focus change.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cydara.go.bean.Channel;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.bean.LiveChannelData;
import com.cydara.ott.atv.overseas.global.customview.ZoneCategoryCardView;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.List;

public class LiveChannelCategoryPresenter extends Presenter {

    Context context;
    private int sUnFocusBackgroundColor, sFocusFontColor, sFocusBackgroundColor, sDefaultfontColor, sSelectedfontColor;
    private Drawable mFocusBackground, mUnfocusBackground;
    /**
     * The card that most recently gained focus; it stays null until the first focus gain.
     */
    private View lastSelectView;
    private boolean isFirstLoad = true;
    private CategoryFocusChangeListener categoryFocusChangeListener;

    public LiveChannelCategoryPresenter(Context context) {
        this.context = context;
    }

    /**
     * Example: focus goes from "News" to "Sports". Sports gains focus, lastSelectView is News, and
     * the titles differ, so the listener gets Sports' channels and News returns to the default
     * color; lastSelectView then becomes Sports. If focus leaves the grid, Sports gets the
     * indicator and white text.
     */
    private void updateCardBackgroundColor(LiveChannelData data, View view, boolean selected) {
        TextView tvTitle = view.findViewById(R.id.tv_category);
        LinearLayout llRoot = view.findViewById(R.id.ll_root);
        int textcolor = selected ? ColorUtils.mColor333333 : sDefaultfontColor;

        tvTitle.setTextColor(textcolor);

        // The card's parent must be a HorizontalGridView, otherwise the cast throws. isChildFocus
        // is true while any view inside that grid holds focus.
        HorizontalGridView horizontalGridView = (HorizontalGridView) view.getParent();
        View focusView = horizontalGridView.findFocus();
        boolean isChildFocus = focusView != null;

        if (selected) {
            if (lastSelectView != null) {
                TextView tvTitleLast = lastSelectView.findViewById(R.id.tv_category);
                View viewLast = lastSelectView.findViewById(R.id.view);
                viewLast.setVisibility(View.GONE);
                // Categories are compared by displayed title, so two categories with the same name
                // count as one and fire no callback. A card that regains focus keeps dark text.
                if (!tvTitleLast.getText().toString().equals(tvTitle.getText().toString())) {
                    categoryFocusChangeListener.onCategoryFocusChangelistener(data.getChannelList(), data.getLibId(), data.getLibChannelName());
                    tvTitleLast.setTextColor(sDefaultfontColor);
                } else {
                    tvTitleLast.setTextColor(ColorUtils.mColor333333);
                }
                lastSelectView = view;
            } else {
                View viewLast = view.findViewById(R.id.view);
                viewLast.setVisibility(View.GONE);
                lastSelectView = view;
            }
        }
        // The card lost focus and nothing in the grid holds it, meaning focus left the row. The
        // last focused card then shows its indicator and white text so the active category stays
        // visible. lastSelectView was set when this or another card gained focus.
        if (!selected && !isChildFocus) {
            TextView tvTitleLast = lastSelectView.findViewById(R.id.tv_category);
            View viewLast = lastSelectView.findViewById(R.id.view);
            viewLast.setVisibility(View.VISIBLE);
            tvTitleLast.setTextColor(sSelectedfontColor);
        }
        // The background of llRoot follows focus; the card itself is kept transparent in
        // onBindViewHolder.
        llRoot.setBackground(selected ? mFocusBackground : mUnfocusBackground);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // These are stored in fields shared by all cards and are loaded again each time a view is
        // created.
        sUnFocusBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.main_background);
        sFocusFontColor = ContextCompat.getColor(parent.getContext(), R.color.white);
        sFocusBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.white);
        sDefaultfontColor = ContextCompat.getColor(parent.getContext(), R.color.tv_zone_category_unselect);
        sSelectedfontColor = ContextCompat.getColor(parent.getContext(), R.color.white);

        mFocusBackground = ContextCompat.getDrawable(parent.getContext(), R.drawable.category_item_focus);
        mUnfocusBackground = ContextCompat.getDrawable(parent.getContext(), R.drawable.category_item_unfocus);

        ZoneCategoryCardView mImageCardView = new ZoneCategoryCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
            }
        };

        // New cards start with the default text color until a bind or focus change restyles them.
        TextView tvTitle = mImageCardView.findViewById(R.id.tv_category);
        tvTitle.setTextColor(sDefaultfontColor);
        return new ViewHolder(mImageCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        LiveChannelData liveChannelData = (LiveChannelData) item;
        TextView tvTitle = viewHolder.view.findViewById(R.id.tv_category);
        tvTitle.setText(liveChannelData.getLibChannelName());
        // The category flagged isFirst starts out marked as active, with white text and a visible
        // indicator.
        if (liveChannelData.isFirst()) {
            tvTitle.setTextColor(sSelectedfontColor);
            viewHolder.view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }

        viewHolder.view.setBackgroundColor(0x00000000);
        // D-pad down from a category moves focus to the view with id vertical.
        viewHolder.view.setNextFocusDownId(R.id.vertical);
        // The listener captures this bind's data, so the callback reports the channel list,
        // library id and name of the category currently shown in this card.
        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateCardBackgroundColor(liveChannelData, viewHolder.view, hasFocus);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Must be set before focus moves between cards with different titles, because the callback is
     * invoked without a null check.
     */
    public void setCategoryFocusChangeListener(CategoryFocusChangeListener categoryFocusChangeListener) {
        this.categoryFocusChangeListener = categoryFocusChangeListener;
    }

    /**
     * Receives the channel list, library id and name of a newly focused category.
     */
    public interface CategoryFocusChangeListener {
        void onCategoryFocusChangelistener(List<Channel> channelList, int libId, String libChannelName);
    }


}
