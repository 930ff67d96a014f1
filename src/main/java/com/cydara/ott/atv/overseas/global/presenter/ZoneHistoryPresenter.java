/*
 * Builds the cards of a watch-history row. Each Programme becomes a card with a title, an episode
 * label and a horizontal poster, or a "see more" tile when its type is seeMore. onCreateViewHolder
 * styles a new card as unfocused, and onBindViewHolder fills it, installs focus and click
 * listeners and sets close-icon visibility. updateCardBackgroundColor restyles the info area,
 * close icon and image corners on each focus change. The shared isDelete flag, set through
 * setDelete, makes clicks hand the programme to the DeleteHistoryListener instead of opening
 * VideoDetailsActivity.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydara.go.bean.Image;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.RoundedImageView;
import com.cydara.ott.atv.overseas.global.customview.ZoneProgrammeCardView;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.ui.VideoDetailsActivity;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;
import com.cydara.ott.atv.overseas.global.utils.CustomFocusHighlightHelper;

import java.io.Serializable;
import java.util.List;

public class ZoneHistoryPresenter extends Presenter {

    private static final String TAG = CardPresenter.class.getSimpleName();

    /**
     * Placeholder poster, loaded once on the first bind of a normal card and then reused.
     */
    private Drawable mDefaultCardImage;

    /**
     * Image for disabled programmes; it is reloaded on every holder creation.
     */
    private Drawable mRemovedCardImage;
    /**
     * One focus animator shared by all cards of this presenter.
     */
    private final CustomFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight = new CustomFocusHighlightHelper.BrowseItemFocusHighlight(1, false);

    private int sSelectedBackgroundColor = ColorUtils.mColorFFFFFF;
    private int sDefaultBackgroundColor = ColorUtils.mColor353535;
    /**
     * Title colours used on focus changes: black when focused, white when not, and grey for
     * disabled programmes in either state.
     */
    private int sSelectFontColor = ColorUtils.mColor000000;
    private int sDefaultFontColor = ColorUtils.mColorFFFFFF;
    private int sDisabledFontColor = ColorUtils.mColor909090;

    private Context context;
    /**
     * Read live by the click listeners, while the close icon reflects it only at bind time.
     */
    private boolean isDelete = false;
    public ZoneHistoryPresenter(Context context) {
        this.context = context;
    }

    /**
     * The title colour depends on both flags; for example, enabled with selected=false gives
     * sDefaultFontColor. The plain background colour is then replaced by the select or unselect
     * drawable through setBackground.
     */
    private void updateCardBackgroundColor(boolean isProgrammeEnabled, ZoneProgrammeCardView view, boolean selected) {
        int backgroundColor = selected ? ColorUtils.mColorFFFFFF : ContextCompat.getColor(context, android.R.color.transparent);
        int fontColor = isProgrammeEnabled ? (selected ? sSelectFontColor : sDefaultFontColor) : sDisabledFontColor;
        view.findViewById(R.id.info_field).setBackgroundColor(backgroundColor);
        ((TextView) view.findViewById(R.id.title)).setTextColor(fontColor);
        RoundedImageView mediaImage = view.findViewById(R.id.main_image);
        ImageView iv_delete = view.findViewById(R.id.iv_delete);

        if (selected) {
            iv_delete.setImageDrawable(view.getContext().getDrawable(R.drawable.btn_close_on));
            view.findViewById(R.id.info_field).setBackground(view.getContext().getDrawable(R.drawable.background_home_channel_field_select));
            // Focused cards keep the top corners rounded by 20 with square bottom corners;
            // unfocused cards round all four.
            mediaImage.setCornerRadius(20, 20, 0, 0);
        } else {
            iv_delete.setImageDrawable(view.getContext().getDrawable(R.drawable.btn_close_off));
            view.findViewById(R.id.info_field).setBackground(view.getContext().getDrawable(R.drawable.background_home_channel_field_unselect));
            mediaImage.setCornerRadius(20, 20, 20, 20);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ZoneProgrammeCardView cardView = new ZoneProgrammeCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
            }
        };
        mRemovedCardImage = ContextCompat.getDrawable(parent.getContext()
                , R.drawable.episode_removed_default_image);
        // Focusable even in touch mode, so the focus listener keeps working after touch input.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Styles the new card as unfocused and enabled before any focus event arrives.
        updateCardBackgroundColor(true, cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, Object item) {
        final ZoneProgrammeCardView cardView = (ZoneProgrammeCardView) viewholder.view;
        cardView.setPadding(30, 20, 20, 30);
        String title = "";
        String episode_no = "";
        String imgUrl = null;
        // An item that is not a Programme stays disabled, so it shows the removed image and
        // expired label and ignores clicks outside delete mode.
        boolean isEnabled = false;
        boolean isSeeMore = false;
        if (item instanceof Programme) {
            Programme programme = ((Programme) item);
            title = programme.getProgrammeName();
            episode_no = Utils.getProgrammeTitle(cardView.getContext(), programme);
            // getProgrammeType must be non-null; the value "seeMore" switches to the tile layout.
            isSeeMore = programme.getProgrammeType().equals("seeMore");
            imgUrl = getHorizontalImage(programme.getImages());
            // A missing enable flag counts as enabled; only an explicit false disables the
            // programme.
            isEnabled = programme.getProgrammeEnable() == null || programme.getProgrammeEnable();
        }// end item instanceof programme


        // Effectively final copies captured by the anonymous listeners.
        boolean finalIsEnabled = isEnabled;
        String finalTitle = title;
        String finalEpisode_no = episode_no;
        String finalImgUrl = imgUrl;
        // Installed for every card, including see-more tiles.
        viewholder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateCardBackgroundColor(finalIsEnabled, cardView, hasFocus);
                mBrowseItemFocusHighlight.animateFocus(v, hasFocus);
            }
        });

        if (!isSeeMore) {
            cardView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
            cardView.findViewById(R.id.see_more).setVisibility(View.GONE);
            ((TextView) cardView.findViewById(R.id.title)).setText(finalTitle);
            ((TextView) cardView.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(cardView.getContext(), isEnabled ? R.color.white : R.color.dark8_grey));
            ((TextView) cardView.findViewById(R.id.episode_no)).setText(isEnabled ? finalEpisode_no :cardView.getContext().getString(R.string.program_status_expired) );
            ((TextView) cardView.findViewById(R.id.episode_no)).setTextColor(ContextCompat.getColor(cardView.getContext(), R.color.dark8_grey));
            // Lazy load of the shared placeholder on the first normal bind.
            if (mDefaultCardImage == null) {
                mDefaultCardImage = ContextCompat.getDrawable(cardView.getContext()
                        , R.drawable.default_episode_image_black);
            }

            // Only an enabled programme with a horizontal image URL goes through Glide, with the
            // placeholder on error. A missing URL shows the placeholder, and a disabled programme
            // shows the removed image.
            if (isEnabled && finalImgUrl != null) {
                Glide.with(cardView.getContext())
                        .load(finalImgUrl)
                        .apply(RequestOptions.errorOf(mDefaultCardImage))
                        .into((ImageView) cardView.findViewById(R.id.main_image));
            } else {
                ((ImageView) cardView.findViewById(R.id.main_image))
                        .setImageDrawable(isEnabled ? mDefaultCardImage : mRemovedCardImage);
            }

            // Delete mode forwards a Programme item to the listener whether it is enabled or not;
            // outside delete mode, only enabled items open the details screen.
            setOnClickListener(viewholder, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDelete) {
                        if (deleteHistoryListener != null) {
                            if (item instanceof Programme) {
                                Programme programme = (Programme) item;
                                deleteHistoryListener.deleteHistory(programme);
                            }
                        }
                    } else {
                        if (!finalIsEnabled) return;
                        // Requires the constructor's context to be an Activity, since it is cast
                        // here.
                        Activity activity = ((Activity) context);
                        Intent intent = new Intent(context, VideoDetailsActivity.class);
                        intent.putExtra("programme", (Programme) item);
                        // The details screen also receives the favourites list held in CoreData
                        // when it is set.
                        if (CoreData.favorites != null) {
                            intent.putExtra("favorites", (Serializable) CoreData.favorites);
                        }
                        activity.startActivity(intent);
                        // Zero animation resources suppress the transition.
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
        } else {
            cardView.findViewById(R.id.content_view).setVisibility(View.GONE);
            cardView.findViewById(R.id.see_more).setVisibility(View.VISIBLE);
            // See-more tile: the content is hidden and the click listener removed.
            setOnClickListener(viewholder, null);
        }
        // This runs after both branches, so in delete mode see-more tiles also show the close
        // icon.
        if (isDelete) {
            cardView.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        } else {
            cardView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewholder) {
        Log.v(TAG, "[onUnbindViewHolder] start");
        if (viewholder.view instanceof ZoneProgrammeCardView) {
            ZoneProgrammeCardView cardView = (ZoneProgrammeCardView) viewholder.view;
            ImageView mImageView = cardView.findViewById(R.id.main_image);
            // Clears the poster so a recycled card starts without the previous image.
            mImageView.setImageDrawable(null);
        }
    }

    /**
     * Returns the path of the first image with position "h", or null when the list is null or
     * empty or has none. For example, positions [v, v] give null.
     */
    public String getHorizontalImage(List<Image> images) {
        if (images == null || images.size() == 0) {
            return null;
        }
        for (int i = 0; i < images.size(); i++) {
            if ("h".equals(images.get(i).getPosition())) {
                return images.get(i).getImagePath();
            }
        }
        return null;
    }


    /**
     * Gets programmes clicked in delete mode; while it is null, such clicks have no effect.
     */
    DeleteHistoryListener deleteHistoryListener;

    public interface DeleteHistoryListener {
        void deleteHistory(Programme programme);
    }

    public void setDeleteHistoryListener(DeleteHistoryListener deleteHistoryListener) {
        this.deleteHistoryListener = deleteHistoryListener;
    }

    /**
     * Affects clicks at once, but close-icon visibility changes only on the next bind.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }


}
