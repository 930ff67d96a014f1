/*
 * Renders category labels as cards in a Leanback horizontal row and tracks which category is
 * current as focus moves. onCreateViewHolder loads text colours and the focus and unfocus
 * backgrounds into fields that every card shares. onBindViewHolder sets each label, highlights the
 * category flagged first and installs a focus listener that calls updateCardBackgroundColor. That
 * method keeps lastSelectView across cards, so focusing a category with a different label notifies
 * the registered CategoryFocusChangeListener, and focus leaving the row restores the highlight on
 * the last chosen card. clearLastView resets that memory.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.bean.AttrCategoryData;
import com.cydara.ott.atv.overseas.global.customview.ZoneCategoryCardView;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.List;

public class ZoneCategoryPresenter extends Presenter {

    private int sDefaultfontColor;
    private int sSelectedfontColor;
    private int sFocusFontColor;
    private int sUnFocusBackgroundColor;
    private int sFocusBackgroundColor;
    private boolean isFirstLoad = true;
    Context context;
    /**
     * Card that most recently gained focus, shared across all bound cards; null until the first
     * focus gain or after clearLastView.
     */
    private View lastSelectView;
    private Drawable mFocusBackground;
    private Drawable mUnfocusBackground;

    public ZoneCategoryPresenter(Context context) {
        this.context = context;
    }


    /**
     * Runs on every focus change of a card. It first swaps the background drawable and label
     * colour. On gain, it compares the label with lastSelectView: the same label only recolours,
     * while a different label fires the listener with this card's programmes. On loss, it acts
     * only when nothing in the parent grid holds focus.
     */
    private void updateCardBackgroundColor(List<Programme> programmes, View view, boolean selected, AttrCategoryData categoryBean) {
        TextView tvCategory = view.findViewById(R.id.tv_category);
        LinearLayout linearLayout = view.findViewById(R.id.ll_root);
        linearLayout.setBackground(selected ? mFocusBackground : mUnfocusBackground);
        tvCategory.setTextColor(selected ? ColorUtils.mColor333333 : sDefaultfontColor);
        // If the card is not attached yet, the parent is null and isHasFocus stays true, so the
        // leave-row branch below is skipped.
        HorizontalGridView horizontalGridView = (HorizontalGridView) view.getParent();
        // Whether focus is still somewhere inside the category row
        boolean isHasFocus = true;
        if (horizontalGridView != null) {
            // findFocus returns null when neither the grid nor any of its children holds focus at
            // the time of this callback.
            isHasFocus = horizontalGridView.findFocus() != null;
        }
        if (selected) {
            if (lastSelectView != null) {
                TextView lastTvCategory = lastSelectView.findViewById(R.id.tv_category);
                View tintview = lastSelectView.findViewById(R.id.view);
                // The marker on the previously focused card is hidden whenever any card gains
                // focus.
                tintview.setVisibility(View.GONE);
                // Labels are compared by text, not by view, so refocusing the same category does
                // not notify the listener.
                if (lastTvCategory.getText().toString().equals(tvCategory.getText().toString())) {
                    lastTvCategory.setTextColor(ColorUtils.mColor333333);
                } else {
                    categoryFocusChangeListener.onCategoryFocusChangelistener(programmes, view, categoryBean);
                    lastTvCategory.setTextColor(sDefaultfontColor);
                }
                lastSelectView = view;
            } else {
                // This is the first gain since creation or clearLastView, so there is nothing to
                // compare against and no listener call is made.
                view.findViewById(R.id.view).setVisibility(View.GONE);
                lastSelectView = view;
            }
        }

        // Focus left the row: keep the last selected category highlighted
        if (selected == false && !isHasFocus) {
            // This branch relies on lastSelectView having been set by an earlier focus gain.
            TextView lastTvCategory = lastSelectView.findViewById(R.id.tv_category);
            lastSelectView.findViewById(R.id.view).setVisibility(View.VISIBLE);
            lastTvCategory.setTextColor(sSelectedfontColor);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Colours and drawables are reloaded each time a holder is created and stored in fields
        // shared by every card.
        sDefaultfontColor = ContextCompat.getColor(parent.getContext(), R.color.tv_zone_category_unselect);
        sFocusBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.white);
        sSelectedfontColor = ContextCompat.getColor(parent.getContext(), R.color.white);
        mFocusBackground = ContextCompat.getDrawable(parent.getContext(), R.drawable.category_item_focus);
        mUnfocusBackground = ContextCompat.getDrawable(parent.getContext(), R.drawable.category_item_unfocus);
        ZoneCategoryCardView cardView = new ZoneCategoryCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
            }
        };
        TextView textView = cardView.findViewById(R.id.tv_category);
        textView.setTextColor(sDefaultfontColor);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        // The adapter must supply AttrCategoryData items; any other type fails this cast.
        final AttrCategoryData categoryBean = (AttrCategoryData) item;
        TextView textView = viewHolder.view.findViewById(R.id.tv_category);
        View tintview = viewHolder.view.findViewById(R.id.view);
        // Holders are reused, so the marker and colour are reset before the category flagged first
        // gets the selected colour and visible marker.
        tintview.setVisibility(View.GONE);
        textView.setTextColor(sDefaultfontColor);
        if (categoryBean.isFirst()) {
            textView.setTextColor(sSelectedfontColor);
            tintview.setVisibility(View.VISIBLE);
        }
        textView.setText(categoryBean.getName());
        // D-pad up and down leave the row toward the views with these ids.
        viewHolder.view.setNextFocusUpId(R.id.horizontal_lib);
        viewHolder.view.setNextFocusDownId(R.id.vertical);
        viewHolder.view.setBackgroundColor(Color.TRANSPARENT);
        // The listener captures this bind's categoryBean, so rebinding a holder replaces it with
        // the new item's data.
        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateCardBackgroundColor(categoryBean.getProgrammes(),viewHolder.view, hasFocus, categoryBean);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Called when focus lands on a category whose label differs from the previously focused one.
     */
    public interface CategoryFocusChangeListener {
        void onCategoryFocusChangelistener(List<Programme> programmes, View view, AttrCategoryData categoryBean);
    }

    private CategoryFocusChangeListener categoryFocusChangeListener;

    public void setCategoryFocusChangeListener(CategoryFocusChangeListener categoryFocusChangeListener) {
        this.categoryFocusChangeListener = categoryFocusChangeListener;
    }

    /**
     * Forgets the previous card, so the next focus gain is treated as the first and does not
     * notify the listener.
     */
    public void clearLastView() {
        lastSelectView = null;
    }
}
