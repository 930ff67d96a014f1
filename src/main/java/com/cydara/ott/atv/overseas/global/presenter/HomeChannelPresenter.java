/*
 * Renders Channel items as HomeChannelView cards that show the channel name and its first image.
 * When a card is selected, its font colour, the image corner radii and the info-field background
 * all change. A click builds an Intent for LivePlayerActivity that carries channel details plus
 * the libId set through setLibId. The Intent is started with the Context given to the constructor.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.content.Intent;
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
import com.cydara.go.bean.Channel;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.HomeChannelView;
import com.cydara.ott.atv.overseas.global.customview.RoundedImageView;
import com.cydara.ott.atv.overseas.global.listener.LoginClickListener;
import com.cydara.ott.atv.overseas.global.ui.LivePlayerActivity;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;
import com.cydara.ott.atv.overseas.global.utils.DisplayUtil;

public class HomeChannelPresenter extends Presenter {
    /**
     * Uses CardPresenter's simple name, so log lines from this class carry that tag.
     */
    private static final String TAG = CardPresenter.class.getSimpleName();

    private int sSelectedBackgroundColor = ColorUtils.mColorFFFFFF;
    private int sDefaultBackgroundColor = ColorUtils.mColor353535;
    /**
     * The two font colours are chosen by selection state; the default background colour is applied
     * on every bind.
     */
    private int sSelectedFontColor = ColorUtils.mColor333333;
    private int sDefaultFontColor = ColorUtils.mColorFFFFFF;
    /**
     * Used to build and start the player Intent, in place of the card's own context.
     */
    private Context context;
    /**
     * Stays 0 until setLibId is called. It is read at click time, so a later setLibId also affects
     * cards that are already bound.
     */
    private int libId;
    private Drawable mDefaultCardImage;
    HorizontalGridView horizontalGridView;
    LinearLayout.LayoutParams params;

    public HomeChannelPresenter(Context context) {
        this.context = context;
    }

    private void updateCardBackgroundColor(HomeChannelView view, boolean selected) {
        int fontColor = selected ? sSelectedFontColor : sDefaultFontColor;
        TextView main_text = view.findViewById(R.id.title);
        main_text.setTextColor(fontColor);

        RoundedImageView mainImage = view.findViewById(R.id.main_image);
        LinearLayout cv_image = view.findViewById(R.id.cv_image);
        LinearLayout info_field = view.findViewById(R.id.info_field);
        // When selected, only the top corners are rounded, so the image meets the info field below
        // without a gap; when unselected, all four corners get radius 20.
        if (selected) {
            mainImage.setCornerRadius(20, 20, 0, 0);
            info_field.setBackground(view.getResources().getDrawable(R.drawable.background_home_channel_field_select));
        } else {
            mainImage.setCornerRadius(20, 20, 20, 20);
            info_field.setBackground(view.getResources().getDrawable(R.drawable.background_home_channel_field_unselect));
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        HomeChannelView cardView = new HomeChannelView(parent.getContext()) {

            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        // Applies the unselected style up front, because setSelected is not called until focus
        // first moves.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        final Channel channel = (Channel) item;
        HomeChannelView cardView = ((HomeChannelView) viewHolder.view);
        // Reset on each bind so a recycled card starts from the default background.
        cardView.setBackgroundColor(sDefaultBackgroundColor);

        cardView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
        ((TextView) cardView.findViewById(R.id.title)).setPadding(DisplayUtil.dip2px(AndroidTVApplication.instance, 3), 0, 0, DisplayUtil.dip2px(AndroidTVApplication.instance, 3));

        // A null channel name is shown as an empty title.
        String name = channel.getChannelName() != null ? channel.getChannelName() : "";
        ((TextView) cardView.findViewById(R.id.title)).setText(name);
        // Loaded lazily on the first bind, then reused for every later card of this presenter.
        if (mDefaultCardImage == null) {
            mDefaultCardImage = ContextCompat.getDrawable(cardView.getContext(), R.drawable.default_episode_image_black);
        }

        // All four checks must pass before Glide runs; a missing list, first entry or path falls
        // back to the default image with centre-crop scaling.
        if (channel.getImages() != null && channel.getImages().size() != 0 && channel.getImages().get(0) != null && channel.getImages().get(0).getImagePath() != null) {
            Glide.with(cardView.getContext()).load(channel.getImages().get(0).getImagePath()).apply(RequestOptions.errorOf(mDefaultCardImage)).into((ImageView) cardView.findViewById(R.id.main_image));
        } else {
            ((ImageView) cardView.findViewById(R.id.main_image)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(mDefaultCardImage);
        }

        setOnClickListener(viewHolder, new LoginClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the captured item again; it is the same object as channel.
                Channel vpc = (Channel) item;
                Intent intent = new Intent(context, LivePlayerActivity.class);

                intent.putExtra("channelId", vpc.getLiveChannelId());
                intent.putExtra("libId", libId);
                intent.putExtra("networkCode", vpc.getNetworkCode());
                intent.putExtra("channelName", vpc.getChannelName());
                intent.putExtra("channelNum", vpc.getDisplayNum());
                // isFromMainCat is always true for these cards, and title repeats the channel
                // name.
                intent.putExtra("isFromMainCat", true);
                intent.putExtra("title", vpc.getChannelName());

                context.startActivity(intent);
            }
        }));

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.v(TAG, "[onUnbindViewHolder] start");
        HomeChannelView cardView = (HomeChannelView) viewHolder.view;
        // Guarded so that a card without a main_image view is skipped rather than cast.
        if (cardView.findViewById(R.id.main_image) != null) {
            ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(null);
        }
    }

    public void setLibId(int libId) {
        this.libId = libId;
    }
}
