/*
 * Presents programme cards in a zone row. Each card is a ZoneProgrammeCardView whose setSelected
 * override restyles it and notifies an optional OnFocusListener. Binding fills the title, episode
 * line and cover, or switches the card to its see-more face when the programme type is seeMore. A
 * click opens nothing by itself: it builds an Intent for VideoDetailsActivity carrying the
 * programme and any cached favorites and hands it to the OnClickProgrammeListener, so a click does
 * nothing while that listener is unset.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.io.Serializable;
import java.util.List;

public class ZoneProgrammePresenter extends Presenter {
    private static final String TAG = CardPresenter.class.getSimpleName();
    /**
     * Fallback cover, loaded on the first bind and then shared by every card this presenter binds.
     */
    private Drawable mDefaultCardImage;
    private int sSelectedBackgroundColor = ColorUtils.mColorFFFFFF;
    private int sDefaultBackgroundColor = ColorUtils.mColor353535;
    private int sSelectFontColor = ColorUtils.mColor000000;
    private int sDefaultFontColor = ColorUtils.mColorFFFFFF;
    OnFocusListener onFocusListener;
    private Context context;
    private OnClickProgrammeListener onClickProgrammeListener;

    public ZoneProgrammePresenter(Context context) {
        this.context = context;
    }

    /**
     * Selected cards get a black title and the select background, with the image rounded only at
     * the top (20, 20, 0, 0) so it meets the info area. Unselected cards get a white title, the
     * unselect background and all four corners rounded at 20.
     */
    private void updateCardBackgroundColor(ZoneProgrammeCardView view, boolean selected) {
        int sSelectedBackgroundColor = selected ? (ColorUtils.mColorFFFFFF) : (0);
        int sDefaultBackgroundColor = selected ? sSelectFontColor : sDefaultFontColor;

        view.findViewById(R.id.info_field).setBackgroundColor(sSelectedBackgroundColor);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setTextColor(sDefaultBackgroundColor);
        RelativeLayout llLayout = view.findViewById(R.id.ll_layout);
        RoundedImageView mainImage = view.findViewById(R.id.main_image);
        RelativeLayout infoField = view.findViewById(R.id.info_field);
        if (selected) {
            infoField.setBackground(view.getContext().getResources().getDrawable(R.drawable.background_home_programme_field_select));
            mainImage.setCornerRadius(20, 20, 0, 0);
        } else {
            infoField.setBackground(view.getContext().getResources().getDrawable(R.drawable.background_home_programme_field_unselect));
            mainImage.setCornerRadius(20, 20, 20, 20);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ZoneProgrammeCardView cardView = new ZoneProgrammeCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                // Restyling runs before the base setSelected, and the focus callback fires only on
                // selection, never on deselection.
                updateCardBackgroundColor(this, selected);
                if (selected && onFocusListener != null)
                    onFocusListener.onFocus();
                super.setSelected(selected);
            }
        };
        // Makes the card focusable, including in touch mode, so it can take focus and be selected.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // New cards start with the unselected look.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {


        ZoneProgrammeCardView cardView = (ZoneProgrammeCardView) viewHolder.view;
        // Raw pixel padding, with no bottom padding, unlike the back-to-top card.
        cardView.setPadding(30,20,0,0);
        String title = "";
        String episodeNo = "";
        Programme programme = null;
        boolean seeMoreFlag = false;
        String coverUrl = null;
        // Items that are not Programme keep the empty defaults: a blank title and episode line and
        // the default cover.
        if(item instanceof Programme){
            programme = (Programme) item;
            title = programme.getProgrammeName();
            episodeNo = Utils.getProgrammeTitle(cardView.getContext(), programme);
            // seeMore marks a card that shows the see-more face instead of programme details.
            seeMoreFlag = programme.getProgrammeType().equals("seeMore");
            coverUrl = getHorizontalImage(programme.getImages());
        }
        if(!seeMoreFlag){
            cardView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
            ((TextView) cardView.findViewById(R.id.title)).setText(title);
            ((TextView) cardView.findViewById(R.id.episode_no)).setText(episodeNo);
            ((TextView) cardView.findViewById(R.id.episode_no)).setTextColor(ContextCompat.getColor(cardView.getContext(), R.color.dark8_grey));
            if (mDefaultCardImage == null) {
                mDefaultCardImage = ContextCompat.getDrawable(cardView.getContext(), R.drawable.default_episode_image_black);
            }
            // Glide loads the horizontal cover and falls back to the default image if loading
            // fails. With no horizontal image, the default is shown directly, centre-cropped.
            if (coverUrl != null) {
                Glide.with(cardView.getContext())
                        .load(coverUrl)
                        .apply(RequestOptions.errorOf(mDefaultCardImage))
                        .into(((ImageView) cardView.findViewById(R.id.main_image)));
            } else {
                ((ImageView) cardView.findViewById(R.id.main_image)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(mDefaultCardImage);
            }
            setOnClickListener(viewHolder, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Intent is built anew on each click using the presenter's context.
                    Intent it = new Intent(context, VideoDetailsActivity.class);
                    it.putExtra("programme", (Programme) item);
                    // Favorites are attached only when the shared CoreData list exists. The cast
                    // requires that list object to be Serializable.
                    if (CoreData.favorites != null) {
                        it.putExtra("favorites", (Serializable) CoreData.favorites);
                    }
                    if(onClickProgrammeListener != null){
                        onClickProgrammeListener.onClickProgramme(it);
                    }
                }
            });
        }else {
            cardView.findViewById(R.id.content_view).setVisibility(View.GONE);
            cardView.findViewById(R.id.see_more).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.v(TAG, "[onUnbindViewHolder] start");
        // Clears the cover so a recycled card does not keep the previous image; views of other
        // types are left untouched.
        if (viewHolder.view instanceof ZoneProgrammeCardView) {
            ZoneProgrammeCardView cardView = (ZoneProgrammeCardView) viewHolder.view;
            ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(null);
        }
    }

    /**
     * Returns the path of the first image whose position is "h". It returns null for a null or
     * empty list, or when none matches. Example: positions v, h, h give the second image's path; a
     * lone v gives null, and the caller then shows the default cover.
     */
    public String getHorizontalImage(List<Image> imageList) {
        if(imageList == null || imageList.size() == 0)
            return null;
        for (int i = 0; i < imageList.size(); i++) {
            if ("h".equals(imageList.get(i).getPosition())) {
                return imageList.get(i).getImagePath();
            }
        }
        return null;
    }


    public void setOnFocusListener(OnFocusListener onFocusListener) {
        this.onFocusListener = onFocusListener;
    }

    public interface OnFocusListener {
        void onFocus();
    }

    public interface OnClickProgrammeListener {
        void onClickProgramme(Intent intent);
    }


    public void setOnClickProgrammeListener(OnClickProgrammeListener onClickProgrammeListener) {
        this.onClickProgrammeListener = onClickProgrammeListener;
    }
}
