/*
 * Presents live channels as cards showing the channel name, the first image and a catch-up or
 * time-shift label, and opens LivePlayerActivity when a card is clicked. The card view overrides
 * setSelected, so selection changes go through updateCardBackgroundColor, which swaps the text
 * color, image corner radii and backgrounds. libId and mainCatPath come from setters and are read
 * when the click happens, so the intent carries the values current at that moment, not those at
 * bind time.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydara.go.bean.Channel;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.RoundedImageView;
import com.cydara.ott.atv.overseas.global.customview.ZoneChannelView;
import com.cydara.ott.atv.overseas.global.listener.LoginClickListener;
import com.cydara.ott.atv.overseas.global.ui.LivePlayerActivity;

public class LiveChannelPresenter extends Presenter {
    /**
     * The tag is taken from CardPresenter's simple name, so log lines from here appear under that
     * name.
     */
    private static final String TAG = CardPresenter.class.getSimpleName();
    private int sDefaultBackgroundColor;
    private int sSelectedBackgroundColor;
    private Drawable mDefaultCardImage;
    private int sDefaultFontColor, sSelectedFontColor;
    private Context context;
    /**
     * Starts empty, so the mainCatPath extra is an empty string until setMainCatPath is called.
     */
    private String mainCatPath = "";
    HorizontalGridView horizontalGridView;
    /**
     * Stays 0 until setLibId is called; it is sent as the libId extra.
     */
    private int libId;
    LinearLayout.LayoutParams params;

    public LiveChannelPresenter(Context context) {
        this.context = context;
    }

    /**
     * When selected, only the image's top corners are rounded (20,20,0,0) so it meets the selected
     * field background below it; when unselected, all four corners are rounded. The background
     * drawables are fetched from resources on every call.
     */
    private void updateCardBackgroundColor(ZoneChannelView view, boolean selected) {
        int fontColor = selected ? sSelectedFontColor : sDefaultFontColor;
        TextView title = ((TextView) view.findViewById(R.id.title));
        LinearLayout infoField = ((LinearLayout) view.findViewById(R.id.info_field));
        LinearLayout cv_layout = view.findViewById(R.id.cv_layout);
        RelativeLayout rl_text = view.findViewById(R.id.rl_text);
        RoundedImageView ivImage = view.findViewById(R.id.main_image);

        title.setTextColor(fontColor);

        if (selected) {
            ivImage.setCornerRadius(20,20,0,0);
            rl_text.setBackground(view.getContext().getResources().getDrawable(R.drawable.background_home_channel_field_select, null));
            infoField.setBackground(view.getContext().getResources().getDrawable(R.drawable.background_home_channel_field_select, null));
            cv_layout.setBackground(view.getContext().getResources().getDrawable(R.drawable.background_zone_channel_select, null));

        } else {

            ivImage.setCornerRadius(20,20,20,20);

            rl_text.setBackground(view.getContext().getResources().getDrawable(R.drawable.background_home_channel_field_unselect, null));
            infoField.setBackground(view.getContext().getResources().getDrawable(R.drawable.background_home_channel_field_unselect, null));
            cv_layout.setBackground(view.getContext().getResources().getDrawable(R.drawable.background_zone_channel_unselect, null));

        }

    }


    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.default_card_background);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.selected_background);
        // The font colors are white when unselected and 333333 when selected, so text stays
        // readable against the selected background.
        sDefaultFontColor = ContextCompat.getColor(parent.getContext(), R.color.white);
        sSelectedFontColor = ContextCompat.getColor(parent.getContext(), R.color.black_333333);
        // This placeholder is used both when the channel has no usable image and when a Glide load
        // fails.
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.default_episode_image_black);

        ZoneChannelView mImageCardView = new ZoneChannelView(parent.getContext()) {

            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }

        };
        // Focusable in touch mode as well, so the card can take focus and selection in either
        // input mode.
        mImageCardView.setFocusable(true);
        mImageCardView.setFocusableInTouchMode(true);
        // Applies the unselected look at once, so a new card does not wait for its first
        // setSelected call.
        updateCardBackgroundColor(mImageCardView, false);
        return new Presenter.ViewHolder(mImageCardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        final Channel channel = (Channel) item;
        ZoneChannelView cardView = (ZoneChannelView) viewHolder.view;
        cardView.setBackgroundColor(Color.TRANSPARENT);
        // The padding values are raw pixels, not dp.
        cardView.setPadding(26,20,7,25);

        View contentView = cardView.findViewById(R.id.content_view);
        contentView.setVisibility(View.VISIBLE);
        // A null channel name shows as an empty title.
        String contentName = channel.getChannelName() != null ? channel.getChannelName() : "";
        ((TextView) cardView.findViewById(R.id.title)).setText(contentName);
        // The image list must be non-null and non-empty, and its first entry and that entry's path
        // must be non-null; only then is the image loaded, with the placeholder shown on error.
        if (channel.getImages() != null && channel.getImages().size() != 0 && channel.getImages().get(0) != null && channel.getImages().get(0).getImagePath() != null) {
            Glide.with(cardView.getContext()).load(channel.getImages().get(0).getImagePath()).apply(RequestOptions.errorOf(mDefaultCardImage)).into((ImageView) cardView.findViewById(R.id.main_image));
        } else {
            ((ImageView) cardView.findViewById(R.id.main_image)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(mDefaultCardImage);
        }

        // Catch up desc
        cardView.findViewById(R.id.llCatchUpDesc).setVisibility(View.VISIBLE);
        // The threshold of 180 is inclusive. Examples: catch-up with time shift 200 gives the full
        // text; catch-up with 60 gives the plain catch-up text; no catch-up with 180 gives the
        // time-shift-only text; no catch-up with 100 hides the row.
        if (channel.getIsCatchup()) {
            if(channel.getTimeshift()>=180) {
                ((TextView) cardView.findViewById(R.id.tvCatchUpDesc)).setText(context.getString(R.string.catch_up_desc_full));
            }else{
                ((TextView) cardView.findViewById(R.id.tvCatchUpDesc)).setText(context.getString(R.string.catch_up_desc));
            }
        } else if (!channel.getIsCatchup() && channel.getTimeshift() >= 180) {
            ((TextView) cardView.findViewById(R.id.tvCatchUpDesc)).setText(context.getString(R.string.catch_up_desc_time_shift_only));
        } else {
            // The label row is made visible again at the start of every bind, so a recycled card
            // that was hidden here shows it again.
            cardView.findViewById(R.id.llCatchUpDesc).setVisibility(View.GONE);
        }


        // The player-launching handler runs through the LoginClickListener wrapper rather than
        // being set directly.
        setOnClickListener(viewHolder, new LoginClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Channel channel = (Channel) item;
                Intent intent = new Intent(context, LivePlayerActivity.class);
                // The extras are read by name in the player activity; isFromMainCat is always
                // true, and title repeats the channel name.
                intent.putExtra("channelId", channel.getLiveChannelId());
                intent.putExtra("libId", libId);
                intent.putExtra("networkCode", channel.getNetworkCode());
                intent.putExtra("channelName", channel.getChannelName());
                intent.putExtra("channelNum", channel.getDisplayNum());
                intent.putExtra("isFromMainCat", true);
                intent.putExtra("mainCatPath", mainCatPath);
                intent.putExtra("title", channel.getChannelName());
                context.startActivity(intent);
            }
        }));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Logged with verbose priority only.
        Log.v(TAG, "[onUnbindViewHolder] start");
        // Drops the card image so the recycled view holds no reference to it.
        ImageView mainImageView = ((ZoneChannelView) viewHolder.view).findViewById(R.id.main_image);
        mainImageView.setImageDrawable(null);
    }

    public void setLibId(int libId) {
        this.libId = libId;
    }

    public void setMainCatPath(String mainCatPath) {
        this.mainCatPath = mainCatPath;
    }

}
