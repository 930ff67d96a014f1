/*
 * Presents browse-row cards in a MyCardView for Programme, Channel and ExternalLink items. Binding
 * extracts a title, subtitle, image path and enabled flag for each item type. It then either fills
 * the content layout, where Glide loads the image and placeholder drawables cover missing or
 * disabled images, or switches the card to its see-more layout. Each bound card gets a focus
 * listener that recolours it through updateCardBackgroundColor and runs the zoom highlight. When
 * the presenter is built with an EditorialGroup of type "top10", programmes in that group also
 * show a rank badge.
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
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.ExternalLink;
import com.cydara.go.bean.Image;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.MyCardView;
import com.cydara.ott.atv.overseas.global.customview.RoundedImageView;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;
import com.cydara.ott.atv.overseas.global.utils.CustomFocusHighlightHelper;

import java.util.List;

public class CardPresenter extends Presenter {
    private static final String TAG = CardPresenter.class.getSimpleName();

    private Drawable mDefaultImage;
    private Drawable mSelectImage;
    private Drawable mDefaultCardImage;
    private Drawable mRemovedCardImage; //被移除的video 封面圖

    /**
     * Null when the no-argument constructor is used; in that case the top-10 badge is never shown.
     */
    private EditorialGroup editorialGroup;

    /**
     * A single highlight helper shared by all cards this presenter binds.
     */
    private final CustomFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight =
            new CustomFocusHighlightHelper.BrowseItemFocusHighlight(
                    FocusHighlight.ZOOM_FACTOR_SMALL, false);

    private int sSelectedBackgroundColor = ColorUtils.mColorFFFFFF;
    private int sDefaultBackgroundColor =  ColorUtils.mColor353535;
    private int sSelectedFontColor = ColorUtils.mColor333333;
    private int sDefaultFontColor = ColorUtils.mColorFFFFFF;
    private int sDisabledFontColor = ColorUtils.mColor909090;
    private int sSelectedSeeMoreBackgroundColor = ColorUtils.mColorFFFFFF;
    private int sDefaultSeeMoreBackgroundColor =  ColorUtils.mColor5d5d5d;

    /**
     * Updates the card's text colors, see-more background and image corners
     * according to its enabled and selected state.
     */
    private void updateCardBackgroundColor(boolean enable, MyCardView view, boolean selected) {

        // Disabled takes priority over selected. For example, enable=false with selected=true
        // still gives the disabled font colour.
        int fontColor = (enable) ? (selected ? sSelectedFontColor : sDefaultFontColor)
                : sDisabledFontColor;
        // These drawables are loaded in onCreateViewHolder, so the first call must happen after
        // they are loaded there.
        Drawable icon =  (selected) ? mSelectImage : mDefaultImage;

        TextView title =  view.findViewById(R.id.title);
        TextView tv_see_more = view.findViewById(R.id.tv_see_more);
        ImageView  iv_see_more = view.findViewById(R.id.iv_see_more);
        LinearLayout see_more = view.findViewById(R.id.see_more);
        LinearLayout ll_see_more = view.findViewById(R.id.ll_see_more);
        RoundedImageView mainImage = view.findViewById(R.id.main_image);

        title.setTextColor(fontColor);
        // See-more cards swap their background and arrow icon. Regular cards change the image
        // corners instead: a focused card keeps rounding only on the top corners (20, 20, 0, 0),
        // and an unfocused card is rounded on all four.
        if (view.findViewById(R.id.see_more).getVisibility() == View.VISIBLE) {
            if (selected) { // Set select background color
                ll_see_more.setBackground(view.getContext().getDrawable(R.drawable.background_home_see_more_select));
            } else {
                ll_see_more.setBackground(view.getContext().getDrawable(R.drawable.background_home_see_more_unselect));
            }
            tv_see_more.setTextColor(fontColor);
            iv_see_more.setBackground(icon);
        }else {
            if (selected){
                mainImage.setCornerRadius(20, 20, 0, 0);
            }else {
                mainImage.setCornerRadius(20, 20, 20, 20);
            }

        }

    }


    public CardPresenter (EditorialGroup editorialGroup){
        this.editorialGroup = editorialGroup;
    }
    public CardPresenter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.v(TAG, "[onCreateViewHolder] start");
        // The drawables are reloaded from the parent's context each time a holder is created.
        // Binding and focus handling use whichever set was loaded last.
        mDefaultImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.icon_see_more);
        mSelectImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.iv_select_see_more);
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.default_episode_image_black);
        mRemovedCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.episode_removed_default_image);
        MyCardView cardView = new MyCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        // Applies the enabled, unfocused look before any item is bound.
        updateCardBackgroundColor(true, cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Log.v(TAG, "[onBindViewHolder] start; item: " + item );
        MyCardView cardView = (MyCardView) viewHolder.view;

        String imagePath = null;
        String title = "";
        String subTitle = "";
        boolean enable = true;
        boolean isSeeMore = false;

         // A programme becomes a see-more card when its type equals "seeMore". Its image is the
         // first one positioned "h".
         if (item instanceof Programme) {
            Programme data = (Programme) item;
            title = data.getProgrammeName();
            subTitle  = Utils.getProgrammeTitle(cardView.getContext(),data);
             isSeeMore = data.getProgrammeType().equals("seeMore");

            imagePath = getHorizontalImage(data.getImages());

            // A null enable flag leaves the card enabled.
            if (data.getProgrammeEnable() != null) {
                enable = data.getProgrammeEnable();
            }
            // The badge is hidden first so a recycled view does not keep a previous item's rank.
            cardView.findViewById(R.id.layoutTopTen).setVisibility(View.INVISIBLE);
            if(editorialGroup!=null&&"top10".equals(this.editorialGroup.getEditorialGroupType())){
                int num = Utils.getTop10Num(this.editorialGroup,(Programme)item);
                // -1 means the programme was not ranked. Otherwise the shown rank is one-based, so
                // 0 displays as "1".
                if(num!=-1){
                    cardView.findViewById(R.id.layoutTopTen).setVisibility(View.VISIBLE);
                    TextView tvNum = cardView.findViewById(R.id.tvNum);
                    tvNum.setText(String.valueOf(num+1));
                }

            }

        } else if (item instanceof Channel) {
            Channel data = (Channel) item;
            title = data.getChannelName();
            // Channels use their first image whatever its position, and only if that entry is
            // non-null.
            if (data.getImages() != null && data.getImages().size() > 0 && data.getImages().get(0) != null) {
                imagePath = data.getImages().get(0).getImagePath();
            }
        } else if (item instanceof ExternalLink) {
            ExternalLink data = (ExternalLink) item;
            title = data.getTitle();
            // External links use the path of their first image when the list is non-empty.
            if (data.getImages() != null && data.getImages().size() > 0) {
                imagePath = data.getImages().get(0).getImagePath();
            }
        }
        // An effectively final copy so the listener below can capture this item's enabled flag.
        boolean finalEnable = enable;
        // The listener is replaced on every bind, so a recycled view always reacts with its
        // current item's state.
        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateCardBackgroundColor(finalEnable, cardView, hasFocus);
                mBrowseItemFocusHighlight.animateFocus(v, hasFocus);
            }
        });

        // A regular card shows the content layout. A disabled item gets a grey title, and its
        // subtitle line shows the expired string instead of the subtitle.
        if (!isSeeMore) {
            cardView.findViewById(R.id.content_view).setBackgroundColor(sDefaultBackgroundColor);
            cardView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
            cardView.findViewById(R.id.see_more).setVisibility(View.GONE);

            ((TextView)cardView.findViewById(R.id.title)).setText(title);
            ((TextView)cardView.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(cardView.getContext(), (enable)?R.color.white: R.color.dark8_grey));
            ((TextView)cardView.findViewById(R.id.episode_no)).setText(
                    (!enable)? cardView.getContext().getString(R.string.program_status_expired) : subTitle);
            ((TextView)cardView.findViewById(R.id.episode_no)).setTextColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.dark8_grey));

            // Glide loads a remote image only for an enabled item with a path, and falls back to
            // the default card image on error. Enabled items without a path get the default image;
            // disabled items always get the removed-item image.
            if (imagePath != null && enable) {
                Glide.with(cardView.getContext()).load(imagePath)
                        .apply(RequestOptions.errorOf(mDefaultCardImage))
                        .into(((ImageView) cardView.findViewById(R.id.main_image)));
            } else {
                ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable((enable)? mDefaultCardImage : mRemovedCardImage);
            }
        }else {
            // Tags the card view with "see_more" and switches it to the see-more layout with its
            // selector background.
            cardView.setTag("see_more");
            ((LinearLayout) cardView.findViewById(R.id.ll_see_more)).setBackground(
                    cardView.getContext().getDrawable(R.drawable.background_home_see_more_selector));
            cardView.findViewById(R.id.content_view).setVisibility(View.GONE);
            cardView.findViewById(R.id.see_more).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.v(TAG, "[onUnbindViewHolder] start");

        MyCardView cardView = (MyCardView) viewHolder.view;
        ImageView mainImage = cardView.findViewById(R.id.main_image);
        // Clearing the drawable drops the image view's reference to the old picture before the
        // view is reused.
        if (mainImage != null)   {
            ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(null);
        }

    }

    /**
     * Returns the path of the first image whose position is "h", or null for a null or empty list
     * or when no image matches. For example, positions ["v", "h"] return the second image's path.
     */
    public String getHorizontalImage(List<Image> images) {

        if (images == null || images.size() == 0) return null;

        for (int i = 0; i < images.size(); i++) {
            if ("h".equals(images.get(i).getPosition())) {
                return images.get(i).getImagePath();
            }
        }
        return null;


    }
}
