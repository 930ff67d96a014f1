/*
 * Renders each Leanback row in a single CustomRowView that holds three sections: a horizontal item
 * grid, a seek bar row and a row of playback buttons. Creating a holder hides all three sections.
 * Binding then shows the grid for a ListRow item, or the seek bar or buttons section for a RowType
 * item. Binding a Seekbar or Buttons row copies that row's views into presenter fields, so the
 * getters return the views of the most recently bound such row. The same binding attaches the
 * click, key and seek listeners given to the constructor, and this presenter also listens for
 * focus changes on every button to show labels and recolour button text.
 */
package com.cydara.media.view.controller.impl.AndroidTVUIController;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.util.Util;
import com.cydara.mediaplayer.R;

import java.util.List;

/**
 * Implements OnFocusChangeListener so that one instance can serve as the focus listener for every
 * button in the buttons row.
 */
public class CustomRowPresenter extends RowPresenter implements View.OnFocusChangeListener{
    /**
     * The three caller-supplied listeners are stored here and attached only when a Seekbar or
     * Buttons row is bound.
     */
    private View.OnClickListener onButtonsClickedListener;
    private View.OnKeyListener onButtonsKeyListener;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    private static final String TAG = CustomRowPresenter.class.getSimpleName();


    /**
     * Holds the three sections of one CustomRowView. All of them start GONE, so a new holder shows
     * nothing until onBindRowViewHolder turns one on.
     */
    public static class ViewHolder extends RowPresenter.ViewHolder {
        final BaseGridView gridView;
        private LinearLayout seekbarRow;
        private ConstraintLayout buttonsRow;
        private TextView headerTitle;
        /**
         * Receives the presenter that created the holder; createRowViewHolder passes this.
         */
        final Presenter mListRowPresenter;

        /**
         * Stays null until initializeRowViewHolder creates it, which happens once per holder.
         */
        ItemBridgeAdapter mItemBridgeAdapter;

        public ViewHolder(View rootView, BaseGridView gridView, LinearLayout seekbarRow, ConstraintLayout buttonsRow, TextView headerTitle, Presenter listRowPresenter) {
            super(rootView);
            this.gridView = gridView;
            this.seekbarRow = seekbarRow;
            this.buttonsRow = buttonsRow;
            this.headerTitle = headerTitle;
            this.mListRowPresenter = listRowPresenter;
            this.seekbarRow.setVisibility(View.GONE);
            this.buttonsRow.setVisibility(View.GONE);
            this.gridView.setVisibility(View.GONE);
        }

        public int getSelectedPosition() {
            return gridView.getSelectedPosition();
        }

        /**
         * Returns null when no view holder is currently laid out for the position. Otherwise it
         * unwraps the presenter view holder from the bridge holder. The cast relies on the grid's
         * adapter being an ItemBridgeAdapter, which ListRow binding sets.
         */
        public Presenter.ViewHolder getItemViewHolder(int position) {
            Log.w(TAG, "getItemViewHolder " + position);
            ItemBridgeAdapter.ViewHolder ibh = (ItemBridgeAdapter.ViewHolder)
                    gridView.findViewHolderForAdapterPosition(position);
            if (ibh == null) {
                return null;
            }
            return ibh.getViewHolder();
        }

        @Override
        public Presenter.ViewHolder getSelectedItemViewHolder() {
            // Returns null whenever the selected position has no laid-out view holder.
            return getItemViewHolder(getSelectedPosition());
        }

        @Override
        public Object getSelectedItem() {
            // Performs the same lookup as getItemViewHolder but returns the bound data item
            // instead of the presenter holder.
            ItemBridgeAdapter.ViewHolder ibh = (ItemBridgeAdapter.ViewHolder)
                    gridView.findViewHolderForAdapterPosition(getSelectedPosition());
            if (ibh == null) {
                return null;
            }
            return ibh.getItem();
        }
    }

    /**
     * playMode decides which layout CustomRowView inflates, whether the speed button is hidden,
     * and whether the seek bar starts full.
     */
    public CustomRowPresenter(View.OnClickListener onButtonsClickedListener, View.OnKeyListener onButtonsKeyListener,SeekBar.OnSeekBarChangeListener onSeekBarChangeListener, VideoPlayerFactory.PlayMode playMode) {
        this.onButtonsClickedListener = onButtonsClickedListener;
        this.onButtonsKeyListener = onButtonsKeyListener;
        this.onSeekBarChangeListener = onSeekBarChangeListener;
        this.playMode = playMode;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        // Runs on every holder creation. With no header presenter the base class adds no header
        // view; for ListRow items the row's own headerTitle is shown instead.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);
        final CustomRowView customRowView = new CustomRowView(parent.getContext(), playMode);
        // Pulls each section out of the freshly built view so the holder can toggle them without
        // further lookups.
        return new ViewHolder(customRowView, customRowView.getGridView(), customRowView.getSeekbarRow(), customRowView.getButtonsRow(), customRowView.getHeaderTitle(), this);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        final ViewHolder rowViewHolder = (ViewHolder) holder;
        // Each holder gets its own bridge adapter. Focused grid items are zoomed by the medium
        // factor, and the false argument turns off dimming.
        rowViewHolder.mItemBridgeAdapter = new ListRowPresenterItemBridgeAdapter(rowViewHolder);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(rowViewHolder.mItemBridgeAdapter,
                FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        // Keys the grid does not consume go to the row's OnKeyListener, with the row view as the
        // source. The method returns false when no listener is set, so the event keeps
        // propagating.
        rowViewHolder.gridView.setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {
            @Override
            public boolean onUnhandledKey(KeyEvent event) {
                return rowViewHolder.getOnKeyListener() != null
                        && rowViewHolder.getOnKeyListener().onKey(rowViewHolder.view,
                        event.getKeyCode(), event);
            }
        });
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item, List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        ViewHolder rowHolder = (ViewHolder) holder;
        // For a ListRow, the grid and header are shown, and the row's ObjectAdapter is wrapped by
        // the bridge adapter that feeds the grid.
        if (item instanceof ListRow) {
            rowHolder.gridView.setVisibility(View.VISIBLE);
            rowHolder.headerTitle.setVisibility(View.VISIBLE);
            rowHolder.mItemBridgeAdapter.setAdapter(((ListRow) item).getAdapter());
            rowHolder.gridView.setAdapter(rowHolder.mItemBridgeAdapter);
        } else if (item instanceof AndroidTVControllerRowsFragment.RowType) {
            switch ((AndroidTVControllerRowsFragment.RowType)item) {
                case Seekbar:
                    rowHolder.seekbarRow.setVisibility(View.VISIBLE);
                    // These presenter fields are overwritten on every Seekbar bind, so getSeekbar
                    // and the related getters return views from the last bound seek bar row.
                    seekbarRow = rowHolder.seekbarRow;
                    seekbar = seekbarRow.findViewById(R.id.seekbar);
                    positionText = seekbarRow.findViewById(R.id.position);
                    durationText = seekbarRow.findViewById(R.id.duration);
                    // The seek bar is null-checked because the layout may lack the seekbar id.
                    if (seekbar != null) {
                        seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                        // Progress runs from 0 to 1000. A value of 500 is the midpoint, and LIVE
                        // mode starts at 1000, the far end.
                        seekbar.setMax(1000);
                        if (playMode == VideoPlayerFactory.PlayMode.LIVE) {
                            seekbar.setProgress(1000);
                        }
                    }
                    break;
                case Buttons:
                    rowHolder.buttonsRow.setVisibility(View.VISIBLE);
                    // Nine of these image buttons are later dereferenced without checks, so the
                    // inflated layout must contain them. The quit, epg, go-to-live and
                    // go-to-catchup buttons may be absent and are null-checked everywhere.
                    subtitleButton = rowHolder.buttonsRow.findViewById(R.id.subtitle_button);
                    audioButton = rowHolder.buttonsRow.findViewById(R.id.audio_button);
                    qualityButton = rowHolder.buttonsRow.findViewById(R.id.quality_button);
                    previousButton = rowHolder.buttonsRow.findViewById(R.id.previous_button);
                    backwardButton = rowHolder.buttonsRow.findViewById(R.id.backward_button);
                    playButton = rowHolder.buttonsRow.findViewById(R.id.play_button);
                    forwardButton = rowHolder.buttonsRow.findViewById(R.id.forward_button);
                    nextButton = rowHolder.buttonsRow.findViewById(R.id.next_button);
                    quitButton = rowHolder.buttonsRow.findViewById(R.id.quit_button);
                    epgButton = rowHolder.buttonsRow.findViewById(R.id.epg_button);
                    goToLiveButton = rowHolder.buttonsRow.findViewById(R.id.go_to_live_button);
                    goToCatchupButton = rowHolder.buttonsRow.findViewById(R.id.go_to_catchup_button);
                    speedButton = rowHolder.buttonsRow.findViewById(R.id.speed_button);
                    if (playMode == VideoPlayerFactory.PlayMode.LIVE) {
                        // INVISIBLE keeps the speed button's space in the constraint layout,
                        // whereas GONE would let neighbouring buttons move.
                        speedButton.setVisibility(View.INVISIBLE);
                    }
                    subtitleButtonLabel = rowHolder.buttonsRow.findViewById(R.id.subtitle_button_label);
                    // A label longer than 10 characters gets left padding of Util.dpToPx(context,
                    // 14). An 11-character label is padded; a 10-character one is not.
                    if (subtitleButtonLabel.getText().length() > 10) {
                        subtitleButtonLabel.setPadding(Util.dpToPx(subtitleButtonLabel.getContext(),14),0,0,0);
                    }
                    audioButtonLabel = rowHolder.buttonsRow.findViewById(R.id.audio_button_label);
                    qualityButtonLabel = rowHolder.buttonsRow.findViewById(R.id.quality_button_label);
                    previousButtonLabel = rowHolder.buttonsRow.findViewById(R.id.previous_button_label);
                    backwardButtonLabel = rowHolder.buttonsRow.findViewById(R.id.backward_button_label);
                    playButtonLabel = rowHolder.buttonsRow.findViewById(R.id.play_button_label);
                    forwardButtonLabel = rowHolder.buttonsRow.findViewById(R.id.forward_button_label);
                    nextButtonLabel = rowHolder.buttonsRow.findViewById(R.id.next_button_label);
                    speedButtonLabel = rowHolder.buttonsRow.findViewById(R.id.speed_button_label);

                    // Every button reports focus changes to this presenter, so onFocusChange sees
                    // each focus move within the row and keeps the labels in step.
                    this.subtitleButton.setOnFocusChangeListener(this);
                    this.audioButton.setOnFocusChangeListener(this);
                    this.qualityButton.setOnFocusChangeListener(this);
                    this.previousButton.setOnFocusChangeListener(this);
                    this.backwardButton.setOnFocusChangeListener(this);
                    this.playButton.setOnFocusChangeListener(this);
                    this.forwardButton.setOnFocusChangeListener(this);
                    this.nextButton.setOnFocusChangeListener(this);
                    this.speedButton.setOnFocusChangeListener(this);
                    if (this.quitButton != null) {
                        this.quitButton.setOnFocusChangeListener(this);
                    }
                    if (this.epgButton != null) {
                        this.epgButton.setOnFocusChangeListener(this);
                    }
                    if (this.goToLiveButton != null) {
                        this.goToLiveButton.setOnFocusChangeListener(this);
                    }
                    if (this.goToCatchupButton != null) {
                        this.goToCatchupButton.setOnFocusChangeListener(this);
                    }

                    // All buttons share one key listener, which receives the pressed view as its
                    // first argument.
                    this.subtitleButton.setOnKeyListener(onButtonsKeyListener);
                    this.audioButton.setOnKeyListener(onButtonsKeyListener);
                    this.qualityButton.setOnKeyListener(onButtonsKeyListener);
                    this.previousButton.setOnKeyListener(onButtonsKeyListener);
                    this.backwardButton.setOnKeyListener(onButtonsKeyListener);
                    this.forwardButton.setOnKeyListener(onButtonsKeyListener);
                    this.playButton.setOnKeyListener(onButtonsKeyListener);
                    this.nextButton.setOnKeyListener(onButtonsKeyListener);
                    this.speedButton.setOnKeyListener(onButtonsKeyListener);
                    if (this.quitButton != null) {
                        this.quitButton.setOnKeyListener(onButtonsKeyListener);
                    }
                    if (this.epgButton != null) {
                        this.epgButton.setOnKeyListener(onButtonsKeyListener);
                    }
                    if (this.goToLiveButton != null) {
                        this.goToLiveButton.setOnKeyListener(onButtonsKeyListener);
                    }
                    if (this.goToCatchupButton != null) {
                        this.goToCatchupButton.setOnKeyListener(onButtonsKeyListener);
                    }

                    // Focusing the play button makes the Buttons row open with play selected, and
                    // onFocusChange then shows the play label.
                    playButton.requestFocus();

                    // Click listeners are attached after all views are looked up, because the
                    // helper reads the button fields just assigned.
                    setOnButtonsClickedListener(onButtonsClickedListener);
                    break;
            }
        }
    }

    /**
     * Inner bridge adapter that wraps a ListRow's items. It adds no presenter- or creation-time
     * hooks, because onAddPresenter and onCreate are empty.
     */
    class ListRowPresenterItemBridgeAdapter extends ItemBridgeAdapter {
        CustomRowPresenter.ViewHolder mRowViewHolder;

        ListRowPresenterItemBridgeAdapter(CustomRowPresenter.ViewHolder holder) {
            mRowViewHolder = holder;
        }

        @Override
        public void onAddPresenter(Presenter p, int type) {
        }

        @Override
        protected void onCreate(ViewHolder vh) {
        }

        @Override
        public void onBind(final ViewHolder ibvh) {
            // Logs the class name of each bound item.
            Log.w(TAG, "onbind " + ibvh.getItem().getClass().getName());
            mRowViewHolder.getOnItemViewClickedListener();
        }

        @Override
        public void onUnbind(ViewHolder viewHolder) {
            mRowViewHolder.getOnItemViewClickedListener();
        }

        @Override
        public void onAttachedToWindow(ViewHolder vh) {
            // Copies the row's activated state onto each item view as it attaches, so recycled
            // item views match the row.
            mRowViewHolder.syncActivatedStatus(vh.itemView);
        }
    }

    /**
     * Each event rewrites every label and text colour. A label is VISIBLE, or a text button uses
     * the focus colour, only when v is that button and hasFocus is true; everything else is reset.
     * So the final state comes from the last event delivered: losing focus on play then gaining it
     * on next leaves only the next label visible.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.w(TAG, v.getId() + " " + hasFocus);
        if (v.equals(playButton) && hasFocus) {
            playButtonLabel.setVisibility(View.VISIBLE);
        } else {
            playButtonLabel.setVisibility(View.INVISIBLE);
        }

        if (v.equals(previousButton) && hasFocus) {
            previousButtonLabel.setVisibility(View.VISIBLE);
        } else {
            previousButtonLabel.setVisibility(View.INVISIBLE);
        }

        if (v.equals(backwardButton) && hasFocus) {
            backwardButtonLabel.setVisibility(View.VISIBLE);
        } else {
            backwardButtonLabel.setVisibility(View.INVISIBLE);
        }

        if (v.equals(forwardButton) && hasFocus) {
            forwardButtonLabel.setVisibility(View.VISIBLE);
        } else {
            forwardButtonLabel.setVisibility(View.INVISIBLE);
        }

        if (v.equals(nextButton) && hasFocus) {
            nextButtonLabel.setVisibility(View.VISIBLE);
        } else {
            nextButtonLabel.setVisibility(View.INVISIBLE);
        }

        if (v.equals(subtitleButton) && hasFocus) {
            subtitleButtonLabel.setVisibility(View.VISIBLE);
        } else {
            subtitleButtonLabel.setVisibility(View.INVISIBLE);
        }

        if (v.equals(audioButton) && hasFocus) {
            audioButtonLabel.setVisibility(View.VISIBLE);
        } else {
            audioButtonLabel.setVisibility(View.INVISIBLE);
        }

        if (v.equals(qualityButton) && hasFocus) {
            qualityButtonLabel.setVisibility(View.VISIBLE);
        } else {
            qualityButtonLabel.setVisibility(View.INVISIBLE);
        }

        if (v.equals(speedButton) && hasFocus) {
            speedButtonLabel.setVisibility(View.VISIBLE);
        } else {
            speedButtonLabel.setVisibility(View.INVISIBLE);
        }

        // The text buttons have no separate label, so focus is shown by switching between the
        // btn_text_focus and white colours. Each is null-checked because the layout may omit it.
        if (v.equals(quitButton) && hasFocus) {
            if (quitButton != null) {
                quitButton.setTextColor(v.getContext().getResources().getColor(R.color.btn_text_focus));
            }
        } else {
            if (quitButton != null) {
                quitButton.setTextColor(v.getContext().getResources().getColor(R.color.white));
            }
        }

        if (v.equals(epgButton) && hasFocus) {
            if (epgButton != null) {
                epgButton.setTextColor(v.getContext().getResources().getColor(R.color.btn_text_focus));
            }
        } else {
            if (epgButton != null) {
                epgButton.setTextColor(v.getContext().getResources().getColor(R.color.white));
            }
        }

        if (v.equals(goToLiveButton) && hasFocus) {
            if (goToLiveButton != null) {
                goToLiveButton.setTextColor(v.getContext().getResources().getColor(R.color.btn_text_focus));
            }
        } else {
            if (goToLiveButton != null) {
                goToLiveButton.setTextColor(v.getContext().getResources().getColor(R.color.white));
            }
        }

        if (v.equals(goToCatchupButton) && hasFocus) {
            if (goToCatchupButton != null) {
                goToCatchupButton.setTextColor(v.getContext().getResources().getColor(R.color.btn_text_focus));
            }
        } else {
            if (goToCatchupButton != null) {
                goToCatchupButton.setTextColor(v.getContext().getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * This getter and the ones below return null until the row holding that view has been bound,
     * and afterwards they return the views from the last such bind.
     */
    public TextView getPositionText() {
        return positionText;
    }

    private TextView positionText;

    public LinearLayout getSeekbarRow() {
        return seekbarRow;
    }

    private LinearLayout seekbarRow;

    public SeekBar getSeekbar() {
        return seekbar;
    }

    private SeekBar seekbar;

    public TextView getDurationText() {
        return durationText;
    }

    private TextView durationText;

    public ImageView getSubtitleButton() {
        return subtitleButton;
    }

    private ImageView subtitleButton;

    public ImageView getAudioButton() {
        return audioButton;
    }

    private ImageView audioButton;

    public ImageView getQualityButton() {
        return qualityButton;
    }

    private ImageView qualityButton;

    public ImageView getPlayButton() {
        return playButton;
    }

    private ImageView playButton;

    public ImageView getPreviousButton() {
        return previousButton;
    }

    private ImageView previousButton;

    public ImageView getBackwardButton() {
        return backwardButton;
    }

    private ImageView backwardButton;

    public ImageView getForwardButton() {
        return forwardButton;
    }

    private ImageView forwardButton;

    public ImageView getNextButton() {
        return nextButton;
    }

    private ImageView nextButton;

    public TextView getPlayButtonLabel() {
        return playButtonLabel;
    }

    private TextView playButtonLabel;

    /**
     * These labels have no getters and are used only by onFocusChange and the Buttons binding.
     */
    private TextView previousButtonLabel;

    private TextView backwardButtonLabel;

    private TextView forwardButtonLabel;

    private TextView nextButtonLabel;

    private TextView subtitleButtonLabel;

    private TextView audioButtonLabel;

    private TextView qualityButtonLabel;

    /**
     * Remains null when the buttons layout has no quit_button; every use checks for this.
     */
    private Button quitButton;

    public Button getEpgButton() {
        return epgButton;
    }

    public Button getQuitButton() {
        return quitButton;
    }

    private Button epgButton;

    public Button getGoToLiveButton() {
        return goToLiveButton;
    }

    private Button goToLiveButton;
    private Button goToCatchupButton;

    public ImageView getSpeedButton() {
        return speedButton;
    }

    public TextView getSpeedButtonLabel() {
        return speedButtonLabel;
    }

    private ImageView speedButton;
    private TextView speedButtonLabel;

    /**
     * The single listener receives clicks from every button, with the clicked view as its
     * argument. The nine image buttons are set without checks, so this must run only after the
     * Buttons binding has filled those fields.
     */
    private void setOnButtonsClickedListener(View.OnClickListener listener) {
        subtitleButton.setOnClickListener(listener);
        audioButton.setOnClickListener(listener);
        qualityButton.setOnClickListener(listener);
        playButton.setOnClickListener(listener);
        backwardButton.setOnClickListener(listener);
        forwardButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        previousButton.setOnClickListener(listener);
        speedButton.setOnClickListener(listener);
        if (quitButton != null) {
            quitButton.setOnClickListener(listener);
        }
        if (epgButton != null) {
            epgButton.setOnClickListener(listener);
        }
        if (goToLiveButton != null) {
            goToLiveButton.setOnClickListener(listener);
        }
        if (goToCatchupButton != null) {
            goToCatchupButton.setOnClickListener(listener);
        }
    }

    /**
     * Set once in the constructor; read when creating views and when binding rows.
     */
    private VideoPlayerFactory.PlayMode playMode;
}
