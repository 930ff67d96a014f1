/*
 * Presents `MyEpisode` items as focusable episode cards. Each bind fills the title and the
 * formatted episode number, shows or hides the viewed marker, and loads the first image with a
 * default drawable on error. Unbinding clears the image so recycled cards start blank.
 */
package com.cydara.ott.atv.overseas.global.presenter;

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
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.MyEpisodeCardView;
import com.cydara.ott.atv.overseas.global.model.MyEpisode;

public class MyEpisodePresenter extends Presenter {
    private static final String TAG = "EpisodePresenter";
    private Drawable mDefaultCardImage;

    private static void updateCardBackgroundColor(MyEpisodeCardView view, boolean selected) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        // The default image is reloaded on each view creation, and the latest one is used as the
        // Glide error image for all cards.
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(),
                R.drawable.movie);
        // Every selection change passes through `updateCardBackgroundColor` before reaching the
        // card view.
        MyEpisodeCardView cardView = new MyEpisodeCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        MyEpisode mEpisode = (MyEpisode) item;
        // A null item leaves the card exactly as it was.
        if (mEpisode != null) {
            MyEpisodeCardView cardView = (MyEpisodeCardView) viewHolder.view;

            Log.v(TAG, "onBindViewHolder");
            ((TextView) cardView.findViewById(R.id.title)).setText(mEpisode.getEpisodeName());
            ((TextView) cardView.findViewById(R.id.episode_no)).setText(String.format(cardView.getContext().getResources().getString(R.string.episode_no_ep), mEpisode.getEpisodeNo() + ""));
            // The episode number is formatted into the `episode_no_ep` string resource; the viewed
            // flag controls the marker's visibility.
            isViewed(cardView, mEpisode.isViewed());

            // With no images, the `ImageView` keeps its current drawable, which is empty if the
            // card was unbound. Unlike the other presenters, the first image is taken whatever its
            // position.
            if (mEpisode.getImages() != null && mEpisode.getImages().size() != 0) {
                Glide.with(cardView.getContext())
                        .load(mEpisode.getImages().get(0).getImagePath())
                        .apply(RequestOptions.errorOf(mDefaultCardImage))
                        .into(((ImageView) cardView.findViewById(R.id.main_image)));
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");

        ImageView image = (ImageView) ((MyEpisodeCardView) viewHolder.view).findViewById(R.id.main_image);
        image.setImageDrawable(null);
    }

    /**
     * `GONE` rather than `INVISIBLE`, so a hidden marker takes no layout space.
     */
    private static void isViewed(MyEpisodeCardView cardView, boolean isViewed) {
        if (isViewed) cardView.findViewById(R.id.viewed).setVisibility(View.VISIBLE);
        else cardView.findViewById(R.id.viewed).setVisibility(View.GONE);
    }
}
