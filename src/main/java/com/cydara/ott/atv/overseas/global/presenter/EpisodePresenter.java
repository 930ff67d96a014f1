/*
 * Renders Episode items as MyEpisodeCardView cards in a Leanback row. Each card shows the episode
 * number, name, a formatted duration, a remaining-period label for free episodes, and the first
 * episode image loaded with Glide. When a history list has been supplied, a matching
 * EpisodeHistory entry reveals a progress bar sized by the watched fraction, and its watched
 * position is kept for the click. Selection toggles a border and swaps text colours, field
 * background and clock icon. Clicks pass through a LoginClickListener wrapper to the registered
 * ItemClickListener.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.MyEpisodeCardView;
import com.cydara.ott.atv.overseas.global.listener.LoginClickListener;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;
import com.cydara.ott.atv.overseas.global.utils.DateUtils;

import java.math.BigDecimal;
import java.util.List;

public class EpisodePresenter extends Presenter {
    private static final String TAG = "EpisodePresenter";
    /**
     * Must be set through setItemClickListener before any card is clicked, because onClick calls
     * it directly.
     */
    private ItemClickListener itemClickListener;
    /**
     * Serves as both the fallback image and Glide's error image; it is reloaded on every
     * onCreateViewHolder.
     */
    private Drawable mDefaultCardImage;
    /**
     * May be null or empty, in which case no card shows progress; it is scanned in full on every
     * bind.
     */
    List<EpisodeHistory> episodeHistoryList;

    /**
     * Called from the setSelected override and once at creation, so a fresh card starts with the
     * unselected look.
     */
    private static void updateCardBackgroundColor(MyEpisodeCardView view, boolean selected) {
        if (selected) {
            view.findViewById(R.id.border).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.episode_no)).setTextColor(ColorUtils.mColor333333);
            ((TextView) view.findViewById(R.id.expiry_view_day)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.black_333333));
            ((TextView) view.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.black_333333));
            view.findViewById(R.id.info_field).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
            ((ImageView) view.findViewById(R.id.ivExpiryViewDay)).setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.icon_clock_black));
        } else {
            view.findViewById(R.id.border).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.episode_no)).setTextColor(ColorUtils.mColor909090);
            ((TextView) view.findViewById(R.id.expiry_view_day)).setTextColor(ColorUtils.mColor909090);
            ((TextView) view.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
            view.findViewById(R.id.info_field).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.main_background));
            ((ImageView) view.findViewById(R.id.ivExpiryViewDay)).setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.icon_clock_gray));
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden marker takes no layout space.
     */
    private static void isViewed(MyEpisodeCardView view, boolean isViewed) {
        if (isViewed) {
            view.findViewById(R.id.viewed).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.viewed).setVisibility(View.GONE);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        Log.v(TAG, "[onCreateViewHolder] start");
        // Loaded here because a Context is first available here; each new holder replaces the
        // shared drawable.
        mDefaultCardImage = ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.default_episode_image_black);

        // The anonymous subclass restyles the card on every selection change, before passing the
        // change to the base view.
        MyEpisodeCardView view = new MyEpisodeCardView(viewGroup.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        // Focusability lets D-pad focus land on the card itself.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        updateCardBackgroundColor(view, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // A null item binds nothing, so a recycled view keeps its previous content and click
        // listener.
        final Episode episode = (Episode) item;
        if (episode != null) {
            MyEpisodeCardView view = (MyEpisodeCardView) viewHolder.view;
            View view_duration = viewHolder.view.findViewById(R.id.view_duration);

            // Hidden first so that a recycled card does not keep an earlier episode's progress
            // bar.
            viewHolder.view.findViewById(R.id.ll_duration).setVisibility(View.GONE);
            // Stays 0 when no history entry matches, and that 0 is what the click listener then
            // receives.
            double lastViewDuration = 0;
            if (episodeHistoryList != null && episodeHistoryList.size() > 0) {
                for (EpisodeHistory episodeHistory : episodeHistoryList) {
                    // The loop does not stop at the first match, so if several entries share the
                    // id, the last one sets both the bar and the position.
                    if (episodeHistory != null && episodeHistory.getEpisodeId() == episode.getEpisodeId()) {
                        lastViewDuration = episodeHistory.getLastViewDuration();
                        viewHolder.view.findViewById(R.id.ll_duration).setVisibility(View.VISIBLE);
                        setDurationView(viewHolder.view, view_duration, episodeHistory.getLastViewDuration(), episode.getDuration());
                    }
                }
            }

            ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils.getTime((int) episode.getDuration() * 1000));

            ((TextView) view.findViewById(R.id.title)).setText(episode.getEpisodeName());
            ((TextView) view.findViewById(R.id.episode_no)).setText(String.format(view.getContext().getResources().getString(R.string.episode_no_ep), episode.getEpisodeNo() + ""));
            boolean isShowFree = false;
            // The label appears only for a positive remaining period, a non-empty formatted text
            // and a free episode. For example, a remaining period of 3 on a non-free episode stays
            // hidden. INVISIBLE keeps the label's space so the row does not shift.
            if (episode.getRemainingPeriod() != null && episode.getRemainingPeriod() > 0) {
                String expiry = Utils.getRemainingPeriod(episode.getRemainingPeriod());
                isShowFree = !TextUtils.isEmpty(expiry) && episode.isFree();
                view.findViewById(R.id.llExpiryViewDay).setVisibility(isShowFree ? View.VISIBLE : View.INVISIBLE);
                if (isShowFree) {
                    ((TextView) view.findViewById(R.id.expiry_view_day)).setText(expiry);
                }
            } else {
                view.findViewById(R.id.llExpiryViewDay).setVisibility(View.INVISIBLE);
            }

            // Only the first image is used.
            if (episode.getImages() != null && episode.getImages().size() != 0) {
                Glide.with(view.getContext()).load(episode.getImages().get(0).getImagePath()).apply(RequestOptions.errorOf(mDefaultCardImage)).into((ImageView) view.findViewById(R.id.main_image));
            } else {
                ((ImageView) view.findViewById(R.id.main_image)).setImageDrawable(mDefaultCardImage);
            }
            // Copied into an effectively final local so the anonymous listener can capture it.
            double finalLastViewDuration = lastViewDuration;
            setOnClickListener(viewHolder, new LoginClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClickListener(episode,finalLastViewDuration);
                }
            }));
        }
    }

    /**
     * Clears the artwork so a recycled card does not briefly show the previous episode's image.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        MyEpisodeCardView cardView = (MyEpisodeCardView) viewHolder.view;
        ((ImageView) cardView.findViewById(R.id.main_image)).setImageDrawable(null);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        /**
         * lastViewDuration is 0 when the episode has no matching history entry.
         */
        void onItemClickListener(Episode episode,double lastViewDuration);
    }

    private void setDurationView(View view, View view_duration, double duration, double episodeduration) {
        // A zero total skips the resize, which avoids a division by zero and leaves the bar at its
        // previous width.
        if (episodeduration != 0) {
            // progress bar width is the card width scaled by the watched fraction
            double d = view.getContext().getResources().getDimension(R.dimen.episode_card_width);
            // Example: a 300 px card with 150 of 600 watched gives 0.25 and a 75 px bar. The ratio
            // is not capped, so a position past the end gives a bar wider than the card.
            d = mul(d, duration / episodeduration);
            // The (int) cast truncates the fractional part of the width.
            view_duration.getLayoutParams().width = (int) d;
        }

    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static Double mul(Double v1, Double v2) {
        // Multiplies the decimal string forms of the two values, so 0.1 × 3 yields 0.3 rather than
        // 0.30000000000000004. A null argument throws on unboxing.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public void setEpisodeHistoryList(List<EpisodeHistory> episodeHistoryList) {
        // The list reference is stored as given; cards that are already bound show the change only
        // when they are bound again.
        this.episodeHistoryList = episodeHistoryList;
    }
}
