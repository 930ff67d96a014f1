/*
 * Leanback presenter that draws each live channel as a focusable ZoneChannelView card. The card
 * shows a title made of the display number and the channel name, plus a logo loaded with Glide or
 * a fallback drawable. onCreateViewHolder reads the card colors and the fallback image from the
 * parent's resources into instance fields, so binding depends on a holder having been created
 * first. Selection state sets the card colors through an overridden setSelected. Unbinding clears
 * the logo so a recycled card does not keep the previous channel's image.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydara.go.bean.Image;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.ZoneChannelView;

import java.util.List;

public class ChannelListPresenter extends Presenter {

    private static final String TAG = ChannelListPresenter.class.getSimpleName();
    /**
     * These colors and the fallback image are refilled from resources on each onCreateViewHolder
     * call and read by updateCardBackgroundColor and onBindViewHolder. The colors are zero until a
     * holder has been created.
     */
    private Drawable mDefaultCardImage;
    private int sSelectedBackgroundColor;
    private int sSelectedFontColor;
    private int sDefaultBackgroundColor;
    private int sDefaultFontColor;
    LinearLayout.LayoutParams params;
    HorizontalGridView horizontalGridView;


    /**
     * Applies the selected or default palette to the title text, the card itself and its
     * info_field view, so those three always change color together.
     */
    private void updateCardBackgroundColor(ZoneChannelView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        int textColor = selected ? sSelectedFontColor : sDefaultFontColor;


        ((TextView) view.findViewById(R.id.title)).setTextColor(textColor);
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        Log.d(TAG, "onCreateViewHolder");
        if (horizontalGridView != null && params != null) {
            horizontalGridView = parent.findViewById(R.id.row_content);
        }
        if (horizontalGridView != null) {
            int space = (int) (parent.getContext().getResources().getDimension(R.dimen.dp10));
            horizontalGridView.setHorizontalSpacing(Utils.dpToPixel(parent.getContext(), space));
        }


        sDefaultBackgroundColor = ContextCompat
                .getColor(parent.getContext(), R.color.default_card_background);
        sSelectedBackgroundColor = ContextCompat
                .getColor(parent.getContext(), R.color.selected_background);
        sDefaultFontColor = ContextCompat
                .getColor(parent.getContext(), R.color.white);
        sSelectedFontColor = ContextCompat
                .getColor(parent.getContext(), R.color.black_333333);
        mDefaultCardImage = ContextCompat
                .getDrawable(parent.getContext(), R.drawable.default_episode_image_black);

        // The anonymous subclass hooks setSelected so each selection change recolors the card
        // before ZoneChannelView's own setSelected runs.
        com.cydara.ott.atv.overseas.global.customview.ZoneChannelView cardView = new com.cydara.ott.atv.overseas.global.customview.ZoneChannelView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Paints the unselected palette at creation, so a new card shows the default colors before
        // any selection change arrives.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {


        // The item must be a Channel; any other type throws ClassCastException here.
        com.cydara.go.bean.Channel liveStation = (com.cydara.go.bean.Channel) item;
        com.cydara.ott.atv.overseas.global.customview.ZoneChannelView channelView = (com.cydara.ott.atv.overseas.global.customview.ZoneChannelView) viewHolder.view;
        // Reset on every bind because holders are reused for different items.
        channelView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);


        ((TextView) channelView.findViewById(R.id.title)).setText(liveStation.getDisplayNum() + "  " + liveStation.getChannelName());
        // Only the first image is used, and only when the list, its first entry and that entry's
        // path are all non-null. For example, a channel with images [null, logo] gets the default
        // drawable.
        if (liveStation.getImages() != null && liveStation.getImages().size() != 0 && liveStation.getImages().get(0) != null && liveStation.getImages().get(0).getImagePath() != null) {
            // RequestOptions.errorOf makes Glide show mDefaultCardImage if the load fails.
            Glide.with(channelView.getContext())
                    .load(liveStation.getImages().get(0).getImagePath())
                    .apply(RequestOptions.errorOf(mDefaultCardImage))
                    .into(((ImageView) channelView.findViewById(R.id.main_image)));
        } else {
            ((ImageView) channelView.findViewById(R.id.main_image)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ImageView) channelView.findViewById(R.id.main_image)).setImageDrawable(mDefaultCardImage);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clearing the drawable drops the bound logo so the recycled card starts empty for its
        // next item.
        Log.d(TAG, "onUnbindViewHolder");
        ((ImageView) ((ZoneChannelView) viewHolder.view).findViewById(R.id.main_image)).setImageDrawable(null);
    }


    /**
     * Returns the path of the first non-null image whose position equals "h". Returns null for a
     * null or empty list or when nothing matches. For example, positions [null, "v", "h"] yield
     * the third image's path.
     */
    public String getHorizontalImage(List<Image> images) {
        if (images == null || images.size() == 0) {
            return null;
        }
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) != null && images.get(i).getPosition() != null && images.get(i).getPosition().equals("h")) {
                return images.get(i).getImagePath();
            }
        }
        return null;

    }


}
