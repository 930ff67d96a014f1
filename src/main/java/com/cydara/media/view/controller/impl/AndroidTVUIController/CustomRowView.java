/*
 * A vertical LinearLayout that inflates the live or the standard row layout depending on the play
 * mode. In the standard layout it shows the EPG button only in CATCH_UP and hides the previous and
 * next buttons there. It then exposes the grid, seek bar row, buttons row and header title so
 * CustomRowPresenter can build its ViewHolder.
 */
package com.cydara.media.view.controller.impl.AndroidTVUIController;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.BaseGridView;

import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.mediaplayer.R;

public class CustomRowView extends LinearLayout {
    /**
     * Only this constructor calls initView. playMode is assigned after the this(...) delegation
     * but before initView, because initView reads it to choose a layout. The AttributeSet
     * constructors inflate nothing, so their getters return null.
     */
    public CustomRowView(Context context, VideoPlayerFactory.PlayMode playMode) {
        this(context, null, 0);
        this.playMode = playMode;
        initView();
    }

    public CustomRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseGridView getGridView() {
        return gridView;
    }
    private BaseGridView gridView;

    public LinearLayout getSeekbarRow() {
        return seekbarRow;
    }

    private LinearLayout seekbarRow;

    public ConstraintLayout getButtonsRow() {
        return buttonsRow;
    }

    private ConstraintLayout buttonsRow;

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // LIVE uses its own layout. Every other mode shares the standard layout and adjusts button
        // visibility in the following lines.
        if (playMode == VideoPlayerFactory.PlayMode.LIVE) {
            inflater.inflate(R.layout.live_custom_row_view, this);
        } else {
            inflater.inflate(R.layout.custom_row_view, this);
            View epgButton = this.findViewById(R.id.epg_button);
            epgButton.setVisibility(playMode == VideoPlayerFactory.PlayMode.CATCH_UP ? VISIBLE : GONE);
            View previousButton = this.findViewById(R.id.previous_button);
            previousButton.setVisibility(playMode == VideoPlayerFactory.PlayMode.CATCH_UP ? GONE : VISIBLE);
            View nextButton = this.findViewById(R.id.next_button);
            nextButton.setVisibility(playMode == VideoPlayerFactory.PlayMode.CATCH_UP ? GONE : VISIBLE);
        }

        // These lookups run after inflation and cast without null checks, so both layouts must
        // define these ids with matching types.
        gridView = (BaseGridView) findViewById(R.id.row_content);
        // Tells the grid that its size may change with its content.
        gridView.setHasFixedSize(false);
        seekbarRow = (LinearLayout)findViewById(R.id.seekbar_row);
        buttonsRow = (ConstraintLayout)findViewById(R.id.buttons_row);
        headerTitle = (TextView)findViewById(R.id.header_title);

        setOrientation(LinearLayout.VERTICAL);
        // The row itself takes focus only when no child view wants it, so key focus lands on a
        // button or grid item first.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public TextView getHeaderTitle() {
        return headerTitle;
    }

    private TextView headerTitle;
    private VideoPlayerFactory.PlayMode playMode;
}
