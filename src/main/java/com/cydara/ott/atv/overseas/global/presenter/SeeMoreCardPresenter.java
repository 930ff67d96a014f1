/*
 * Presents programme cards for a see-more grid. Each card shows a title, a subtitle and a
 * horizontal image, and may carry a top-10 rank badge. A programme of type "seeMore" becomes a
 * plain see-more tile with no content and no click action. The enabled flag sets the card's
 * colours, its image and its subtitle, and clicks on enabled cards open `VideoDetailsActivity`.
 * Focus changes re-run `updateCardBackgroundColor` and the focus highlight animation.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.cydara.go.bean.EditorialGroup;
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

public class SeeMoreCardPresenter extends Presenter {
    private static final String TAG = CardPresenter.class.getSimpleName();
    private int sDefaultBackgroundColor;
    private int sSelectedBackgroundColor;
    private Drawable mDefaultCardImage;
    private Drawable mRemovedCardImage;
    private final CustomFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight
            = new CustomFocusHighlightHelper.BrowseItemFocusHighlight(
            1, false);
    private int sDefaultFontColor;
    /**
     * Title colour for disabled cards, whether or not they are focused.
     */
    private int sDisabledFontColor = ColorUtils.mColor909090;
    private int sSelectFontColor;
    /**
     * Used as an `Activity` when a card is clicked, so callers must pass an `Activity` context.
     */
    private Context context;
    /**
     * Set only by the two-argument constructor; a null group disables the top-10 badge.
     */
    private EditorialGroup editorialGroup;

    public SeeMoreCardPresenter(Context context){
        this.context = context;
    }

    public SeeMoreCardPresenter(Context context, EditorialGroup editorialGroup){
        this.context = context;
        this.editorialGroup = editorialGroup;
    }

    /**
     * Enabled cards get a black title when selected and the default font colour otherwise;
     * disabled cards always get `sDisabledFontColor`. Selected cards get the select drawable on
     * the info field and a main image rounded only at the top corners; unselected cards get the
     * unselect drawable and all four corners rounded to 20.
     */
    private void updateCardBackgroundColor(boolean isEnable, ZoneProgrammeCardView view, boolean selected) {
        int fieldColor = 0;

        if (selected) {
            fieldColor = ColorUtils.mColorFFFFFF;
        }
        int fontColor = sDisabledFontColor;
        if(isEnable){
            if(selected){
                fontColor = sSelectFontColor;
            } else {
                fontColor = sDefaultFontColor;
            }
        }
        RoundedImageView mainImage = view.findViewById(R.id.main_image);
        view.findViewById(R.id.info_field).setBackgroundColor(fieldColor);
        ((TextView) view.findViewById(R.id.title)).setTextColor(fontColor);

        if(selected){
            view.findViewById(R.id.info_field).setBackground(view.getContext().getDrawable(R.drawable.background_home_channel_field_select));
            mainImage.setCornerRadius(20, 20, 0 ,0);

        }else{
            view.findViewById(R.id.info_field).setBackground(view.getContext().getDrawable(R.drawable.background_home_channel_field_unselect));
            mainImage.setCornerRadius(20, 20, 20 ,20);
        }

    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Colours and drawables are resolved from the parent context on each view creation, before
        // `updateCardBackgroundColor` below reads them.
        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.default_card_background);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.selected_background);
        sDefaultFontColor = ContextCompat.getColor(parent.getContext(),  R.color.white);
        sSelectFontColor = Color.BLACK;
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(),
                R.drawable.default_episode_image_black);
        mRemovedCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.episode_removed_default_image);

        ZoneProgrammeCardView cardView = new ZoneProgrammeCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Starts every new card in the enabled, unfocused look.
        updateCardBackgroundColor(true, cardView, false);
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final Object item) {
        final ZoneProgrammeCardView cardView = (ZoneProgrammeCardView) viewHolder.view;
        // These defaults mean any non-`Programme` item is shown as an enabled card with an empty
        // title and the default image.
        String name = "";
        String subName = "";
        boolean isSeeMore = false;
        boolean isEnabled = true;
        String imageUrl = null;

        if (item instanceof Programme) {
            Programme programme = (Programme) item;
            name = programme.getProgrammeName();
            subName= Utils.getProgrammeTitle(cardView.getContext(), programme);
            isSeeMore = programme.getProgrammeType().equals("seeMore");
            imageUrl = getHorizontalImage(programme.getImages());
            // A null enable flag counts as enabled.
            isEnabled = programme.getProgrammeEnable() == null?true:programme.getProgrammeEnable();
            // The badge is hidden first so a recycled card never keeps a previous rank.
            cardView.findViewById(R.id.layoutTopTen).setVisibility(View.INVISIBLE);
            //checkout top10
            if(editorialGroup != null && "top10".equals(editorialGroup.getEditorialGroupType())){
                // A result of -1 means no rank is shown; otherwise the badge shows the zero-based
                // result plus one, so 0 is displayed as 1.
                int top10Num = Utils.getTop10Num(editorialGroup, programme);
                if(top10Num != -1){
                    cardView.findViewById(R.id.layoutTopTen).setVisibility(View.VISIBLE);
                    ((TextView) cardView.findViewById(R.id.tvNum)).setText(String.valueOf(top10Num+1));
                }
            }
        }

        // A final copy is needed because `isEnabled` is reassigned above and cannot be captured by
        // the listener.
        final boolean isEnable = isEnabled;
        // The listener is replaced on every bind, so focus styling always uses the current item's
        // enabled state.
        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateCardBackgroundColor(isEnable, cardView, hasFocus);
                mBrowseItemFocusHighlight.animateFocus(v,hasFocus);
            }
        });

        if(!isSeeMore){
            cardView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
            cardView.findViewById(R.id.see_more).setVisibility(View.GONE);
            ((TextView) cardView.findViewById(R.id.title)).setText(name);
            ((TextView) cardView.findViewById(R.id.title)).setTextColor(
                    ContextCompat.getColor(cardView.getContext(), isEnabled ? R.color.white : R.color.dark8_grey));

            ((TextView) cardView.findViewById(R.id.episode_no)).setText(isEnabled ? subName : cardView.getContext().getString(R.string.program_status_expired));
            ((TextView) cardView.findViewById(R.id.episode_no)).setTextColor(
                    ContextCompat.getColor(cardView.getContext(), R.color.dark8_grey));
            // Disabled cards always show the removed image, even when they have a URL; enabled
            // cards without a URL show the default image.
            if (isEnabled && imageUrl != null) {
                Glide.with(cardView.getContext())
                        .load(imageUrl)
                        .apply(RequestOptions.errorOf(mDefaultCardImage))
                        .into(((ImageView) cardView.findViewById(R.id.main_image)));
            } else {
                ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(
                        isEnabled ? mDefaultCardImage : mRemovedCardImage);
            }

            // The click passes the programme, plus the shared favourites if present, to the
            // details screen, with transition animations turned off.
            setOnClickListener(viewHolder, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isEnable) return;
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(context, VideoDetailsActivity.class);
                    intent.putExtra("programme",(Programme)item );
                    if(CoreData.favorites != null)
                        intent.putExtra("favorites", (Serializable) CoreData.favorites);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0,0);
                }
            });
        } else {
            // For a see-more tile the content views are hidden, the image is cleared and the click
            // listener is removed.
            cardView.findViewById(R.id.content_view).setVisibility(View.GONE);
            cardView.findViewById(R.id.see_more).setVisibility(View.VISIBLE);
            ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(null);
            setOnClickListener(viewHolder, null);
        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Log.v(TAG, "[onUnbindViewHolder] start");
        // Only `ZoneProgrammeCardView` holders have their image cleared on unbind.
        if (viewHolder.view instanceof ZoneProgrammeCardView) {
            ((ImageView)((ZoneProgrammeCardView) viewHolder.view).findViewById(R.id.main_image)).setImageDrawable(null);
        }
    }

    /**
     * Returns the path of the first image whose position is "h", or null when there is none. The
     * constant-first `equals` copes with a null position.
     */
    public String getHorizontalImage(List<Image> image) {
        String imagePath = null;
        if (image == null || image.size() == 0) return null;
        for (int i = 0; i < image.size(); i++) {
            if ("h".equals(image.get(i).getPosition())) {
                imagePath = image.get(i).getImagePath();
                break;
            }
        }
        return imagePath;
    }
}
