/*
 * Renders episode-group tabs in a horizontal row, each showing its group title, and keeps one
 * underline on the last focused tab. On each focus change a tab first notifies the registered
 * OnEpisodesFocusChangeListener with its EpisodeGroupBean, then restyles itself through
 * setViewColor. mLastFocusView is shared by all tabs of this presenter. A tab that gains focus
 * takes the underline, and when focus leaves the row the last focused tab keeps its underline with
 * white text.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.bean.EpisodeGroupBean;

public class EpisodeCountPresenter extends Presenter {

    private int mEpisodeCount;
    private String mEpisodesType;
    Drawable mFocusBackground;
    Drawable mUnfocusBackground;
    View mLastFocusView;
    OnEpisodesFocusChangeListener onEpisodesFocusChangeListener;

    public EpisodeCountPresenter(int mEpisodeCount, String mEpisodesType) {
        this.mEpisodeCount = mEpisodeCount;
        this.mEpisodesType = mEpisodesType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_episodes, parent, false);
        view.setFocusable(true);

        // Both backgrounds are re-read on each holder creation, and every tab is given whichever
        // instances the fields hold at that moment.
        mFocusBackground = ContextCompat.getDrawable(parent.getContext(), R.drawable.background_episodes_focus);
        mUnfocusBackground = ContextCompat.getDrawable(parent.getContext(), R.drawable.background_episodes_unfocus);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        EpisodeGroupBean episodeGroupBean = (EpisodeGroupBean) item;
        TextView episodesName = viewHolder.view.findViewById(R.id.tv_episodes);
        viewHolder.view.setFocusable(true);
        viewHolder.view.setFocusableInTouchMode(true);
        // The listener is replaced on each bind, so it always reports the item currently bound to
        // this view.
        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The listener must be set through setOnEpisodesFocusChangeListener before any tab
                // can take focus, because it is called here before the tab is restyled.
                onEpisodesFocusChangeListener.onFocusChange(hasFocus, episodeGroupBean);
                setViewColor(viewHolder.view, hasFocus);
            }
        });

        episodesName.setText(episodeGroupBean.getGroupTitle());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Focused tabs get black text on the focus background, and unfocused tabs get white text on
     * the unfocus background. The underline logic below then decides which tab shows view_line.
     */
    private void setViewColor(View itemView, boolean hasFocus) {

        TextView textView = itemView.findViewById(R.id.tv_episodes);
        textView.setTextColor(hasFocus ? Color.BLACK : Color.WHITE);

        itemView.setBackground(hasFocus ? mFocusBackground : mUnfocusBackground);

        View view = itemView.findViewById(R.id.view_line);

        // whether focus is still somewhere inside the row
        HorizontalGridView horizontalGridView = (HorizontalGridView) itemView.getParent();
        // haveFocus records whether any view inside the row is focused when this callback runs.
        // The cast requires the tab's parent to be a HorizontalGridView.
        boolean haveFocus = false;
        if (horizontalGridView.findFocus() != null) {
            haveFocus = true;
        }


        if (hasFocus) {
            // A newly focused tab takes the underline from the previous one.
            if (mLastFocusView != null) {
                mLastFocusView.findViewById(R.id.view_line).setVisibility(View.GONE);
            }
            mLastFocusView = itemView;
            itemView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }

        // If focus moved within the row, this tab hides its underline. If focus left the row, the
        // last focused tab keeps its underline and white text; for example, moving up from the
        // second tab leaves that tab underlined.
        if (!hasFocus && haveFocus) {
            view.setVisibility(View.GONE);
        } else if (!hasFocus && !haveFocus) {
            if (mLastFocusView != null) {
                mLastFocusView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                ((TextView) mLastFocusView.findViewById(R.id.tv_episodes)).setTextColor(Color.WHITE);
            }
        }
    }


    public interface OnEpisodesFocusChangeListener {
        void onFocusChange(boolean hasFocus, EpisodeGroupBean episodeTab);
    }


    public void setOnEpisodesFocusChangeListener(OnEpisodesFocusChangeListener onEpisodesFocusChangeListener) {
        this.onEpisodesFocusChangeListener = onEpisodesFocusChangeListener;
    }
}
