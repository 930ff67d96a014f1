/*
 * Presents the category tabs of a zone page inside a HorizontalGridView and tracks which tab was
 * last focused. Focus changes drive everything. Gaining focus first reports the tab's
 * LibCategoryData through onLibSelectListener. Then updateCardBackgroundColor recolours the tab
 * and hides its underline, and when focus came from a tab with different text it reports the new
 * group through onLibCategorySelectListener. lastSelectView is the state shared by these calls;
 * clearLastView resets it, so the next focused tab counts as the first one and triggers no group
 * callback.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.bean.AttrCategoryData;
import com.cydara.ott.atv.overseas.global.bean.LibCategoryData;
import com.cydara.ott.atv.overseas.global.customview.ZoneCategoryCardView;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.List;

public class ZoneLibCategoryPresenter extends Presenter {
    Context context;
    /**
     * The tab that most recently gained focus; null before the first focus and after
     * clearLastView.
     */
    private View lastSelectView;
    private int sDefaultfontColor;
    private int sFocusBackgroundColor;
    private int sSelectedfontColor;
    private int sFocusFontColor;
    private int sUnFocusBackgroundColor;
    private Drawable mFocusBackground;
    private Drawable mUnfocusBackground;
    private LibCategorySelectListener libCategorySelectListener;
    private boolean isFirstLoad = true;



    public ZoneLibCategoryPresenter(Context context) {
        this.context = context;
    }

    /**
     * Example: focus moves from a tab labelled A to one labelled B. lastSelectView is A and the
     * texts differ, so the listener gets B's id and list, A falls back to the default colour, and
     * lastSelectView becomes B. If focus returns to the same tab, the texts match, so the tab is
     * only recoloured and no reload is requested.
     */
    private void updateCardBackgroundColor(int id,List<AttrCategoryData> attrCategoryDataList,View view, boolean selected) {
        int sSelectedBackgroundColor = sDefaultfontColor;
        int sDefaultBackgroundColor = sSelectedfontColor;
        TextView textView = (TextView) view.findViewById(R.id.tv_category);
        if (selected) {
            sSelectedBackgroundColor = (ColorUtils.mColor333333);
        } else {
            sSelectedBackgroundColor = sDefaultfontColor;
        }
        // The cast requires each card to be a direct child of a HorizontalGridView. The result
        // tells whether the row still holds a focused view.
        boolean hasChildFocus = ((HorizontalGridView) view.getParent()).findFocus() != null;

        textView.setTextColor(sSelectedBackgroundColor);
        if (selected) {
            if (lastSelectView != null) {
                TextView lastTextView = (TextView) lastSelectView.findViewById(R.id.tv_category);
                lastSelectView.findViewById(R.id.view).setVisibility(View.GONE);
                if (lastTextView.getText().toString().equals(textView.getText().toString())) {
                    lastTextView.setTextColor(ColorUtils.mColor333333);
                }
                else {
                    this.libCategorySelectListener.onLibCategorySelectListener(id,attrCategoryDataList);
                    lastTextView.setTextColor(sDefaultfontColor);
                }
                lastSelectView = view;
            } else {
                view.findViewById(R.id.view).setVisibility(View.GONE);
                lastSelectView = view;
            }
        }
        // When a tab loses focus and the grid reports no focused descendant, the last tab gets its
        // underline back and the selected-font colour (white), so it stays marked as the current
        // category.
        if (!selected && !hasChildFocus && lastSelectView != null) {
            TextView textView1 = lastSelectView.findViewById(R.id.tv_category);
            lastSelectView.findViewById(R.id.view).setVisibility(View.VISIBLE);
            textView1.setTextColor(sDefaultBackgroundColor);
        }
        // The item background swaps between the focus and unfocus drawables, whichever of the
        // branches above ran.
        view.findViewById(R.id.ll_root).setBackground(selected ? mFocusBackground : mUnfocusBackground);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Colours and drawables are re-read on each holder creation into fields shared by all
        // tabs, because updateCardBackgroundColor and onBindViewHolder read them later.
        sUnFocusBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.main_background);
        sFocusFontColor = ContextCompat.getColor(parent.getContext(), R.color.white);
        sFocusBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.white);
        sDefaultfontColor = ContextCompat.getColor(parent.getContext(), R.color.tv_zone_category_unselect);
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
        LibCategoryData data = (LibCategoryData) item;
        TextView textView = (TextView) viewHolder.view.findViewById(R.id.tv_category);
        textView.setText(data.getName());
        viewHolder.view.findViewById(R.id.view).setVisibility(View.GONE);
        textView.setTextColor(sDefaultfontColor);
        // The item flagged first starts out styled as the current category, with white text and
        // its underline shown, before any focus arrives.
        if(data.isFirst()){
            textView.setTextColor(sSelectedfontColor);
            viewHolder.view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
        // Pressing down from any tab moves focus to the view with id horizontal.
        viewHolder.view.setNextFocusDownId(R.id.horizontal);
        viewHolder.view.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // onLibSelectListener fires on every focus gain, even when the same tab is
                // refocused, and before the group check in updateCardBackgroundColor.
                if(hasFocus){
                    libCategorySelectListener.onLibSelectListener(data);
                }
                updateCardBackgroundColor(data.getId(),data.getAttrCategoryDataList(),viewHolder.view, hasFocus);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public void setLibCategorySelectListener(LibCategorySelectListener libCategorySelectListener) {
        this.libCategorySelectListener = libCategorySelectListener;
    }

    public void clearLastView(){
        this.lastSelectView = null;
    }

    public interface LibCategorySelectListener {
        void onLibCategorySelectListener(int groupId, List<AttrCategoryData> attrCategoryDataList);
        void onLibSelectListener(LibCategoryData libCategoryData);
    }
}
