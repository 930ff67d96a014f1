/*
 * Builds the rows of a TV player controller with Leanback: a seekbar row, a buttons row and, in
 * VOD mode when a non-empty list of more videos is present at creation, a row of video cards. The
 * factory methods store the listeners and mode on the instance, and onActivityCreated then builds
 * the adapter from them. Selecting a row moves the fragment's top margin, so each row type gets
 * its own vertical position. The card row's inner grid watches scrolling; near the end it calls
 * the OnLoadMoreListener, and addMoreVideoList appends the new page and clears the loading flag so
 * the next page can be requested.
 */
package com.cydara.media.view.controller.impl.AndroidTVUIController;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;
import com.cydara.media.api.dataobject.MoreVideoItemObject;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.util.Util;
import com.cydara.media.widgets.RoundedImageView;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;

public class AndroidTVControllerRowsFragment extends RowsSupportFragment {

    /**
     * In the V17GRID path this is posted with postOnAnimation rather than run directly, so the
     * load request is made on the next animation frame and not inside the scroll-state callback.
     */
    private final Runnable mScrollLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadMore();
        }
    };
    private VideoPlayerFactory.PlayMode playMode;
    /**
     * Raw list of card items. It is read once in onActivityCreated to decide whether the card row
     * exists, and again on each row selection to pick the margin.
     */
    private ArrayList moreVideoList = new ArrayList();
    private ArrayObjectAdapter rowsAdapter;
    /**
     * Stays null unless onActivityCreated built the card row. setMoreVideoList and
     * addMoreVideoList skip adapter updates while it is null, so the row cannot be added after
     * creation.
     */
    private ArrayObjectAdapter rowItemAdapter;
    private CustomRowPresenter rowPresenter;
    private View.OnClickListener onClickListener;
    private String currentVideoId;

    /**
     * Serves both as the inner grid's column count and as the distance from the end at which the
     * V17GRID path starts a load.
     */
    private int mNumColumns = 5;
    /**
     * Set true when a V17GRID load is posted and cleared only by addMoreVideoList. While true,
     * onScrolled will not set needLoadMore again, so only one load request is pending at a time.
     */
    private boolean isLoading;
    private static final String TAG = AndroidTVControllerRowsFragment.class.getSimpleName();

    /**
     * Null until the first onScrolled detects it. A scroll-state change before that sees null,
     * which is not V17GRID, so it takes the non-V17 branch.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * Sized to the span count on first use and reused on later scrolls.
     */
    private int[] lastPositions;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Passes a null currentVideoId, so binding never marks a card as playing and leaves card
     * colours as they were.
     */
    public static AndroidTVControllerRowsFragment newInstance(View.OnClickListener onClickListener, View.OnKeyListener onKeyListener, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener, VideoPlayerFactory.PlayMode playMode) {
        return newInstance(onClickListener,onKeyListener,onSeekBarChangeListener,playMode,null);
    }

    /**
     * Values are assigned straight to fields, not through an arguments Bundle. The row presenter
     * built here is the one onActivityCreated hands to the rows adapter.
     */
    public static AndroidTVControllerRowsFragment newInstance(View.OnClickListener onClickListener, View.OnKeyListener onKeyListener, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener, VideoPlayerFactory.PlayMode playMode, String currentVideoId) {
        AndroidTVControllerRowsFragment androidTVControllerRowsFragment = new AndroidTVControllerRowsFragment();

        androidTVControllerRowsFragment.onClickListener = onClickListener;
        androidTVControllerRowsFragment.playMode = playMode;
        androidTVControllerRowsFragment.currentVideoId = currentVideoId;
        androidTVControllerRowsFragment.rowPresenter = new CustomRowPresenter(onClickListener,onKeyListener,onSeekBarChangeListener,playMode);

        return androidTVControllerRowsFragment;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mOnLoadMoreListener = loadMoreListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows are added in a fixed order: the seekbar at index 0, the buttons at index 1, and the
        // card row at index 2 when there is one.
        rowsAdapter = new ArrayObjectAdapter(rowPresenter);
        rowsAdapter.add(RowType.Seekbar);
        rowsAdapter.add(RowType.Buttons);
        // The card row is built only in VOD mode, and only if the list already holds items at this
        // point. Example: setMoreVideoList with three items before creation gives three rows; an
        // empty list gives two.
        if (playMode == VideoPlayerFactory.PlayMode.VOD) {
            if (moreVideoList != null && moreVideoList.size() > 0) {
                rowItemAdapter = new ArrayObjectAdapter(new GridItemPresenter());
                rowItemAdapter.addAll(0, moreVideoList);
                rowsAdapter.add(new ListRow(rowItemAdapter));
            }
        }
        setAdapter(rowsAdapter);

        // Before anything is selected, the margin always uses the live offset, whatever the play
        // mode. The cast requires the fragment's view to sit in a FrameLayout.
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.controller_mid_offset_live);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getView().getLayoutParams();
        layoutParams.setMargins(0, margin, 0, 0);
        this.getView().setLayoutParams(layoutParams);

        // On every selection, the card row pulls the fragment to a top margin of zero so the cards
        // have room. Other rows get a margin by mode: VOD with cards uses mid_offset, VOD without
        // cards and CATCH_UP use mid_offset_empty, and any other mode uses mid_offset_live.
        setOnItemViewSelectedListener(new BaseOnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Object row) {
                // The seekbar and buttons rows are RowType values, so only the card row matches.
                // The check is an exact class test, so a ListRow subclass would take the else
                // branch.
                if (row != null && row.getClass() == ListRow.class) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) AndroidTVControllerRowsFragment.this.getView().getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    AndroidTVControllerRowsFragment.this.getView().setLayoutParams(layoutParams);
                } else {
                    int offSet = getResources().getDimensionPixelOffset(R.dimen.controller_mid_offset);
                    int topMargin;
                    if (playMode == VideoPlayerFactory.PlayMode.VOD) {
                        if (moreVideoList != null && moreVideoList.size() > 0) {
                            topMargin = getResources().getDimensionPixelOffset(R.dimen.controller_mid_offset);
                        } else {
                            topMargin = getResources().getDimensionPixelOffset(R.dimen.controller_mid_offset_empty);
                        }
                    } else if(playMode == VideoPlayerFactory.PlayMode.CATCH_UP) {
                        topMargin = getResources().getDimensionPixelOffset(R.dimen.controller_mid_offset_empty);
                    }else {
                        topMargin = getResources().getDimensionPixelOffset(R.dimen.controller_mid_offset_live);
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) AndroidTVControllerRowsFragment.this.getView().getLayoutParams();
                    layoutParams.setMargins(0, topMargin, 0, 0);
                    AndroidTVControllerRowsFragment.this.getView().setLayoutParams(layoutParams);
                }
            }
        });
    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID,
        V17GRID
    }

    private class GridItemPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

            // Reaches the row's inner grid through the parent. This setup runs inside
            // onCreateViewHolder, so it repeats for each card view created.
            VerticalGridView gridView = (VerticalGridView) parent.findViewById(R.id.row_content); // <-- We use this access to the inner gridView
            gridView.setNumColumns(mNumColumns);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            Log.d(TAG, "onScrollStateChanged");
                            // Non-V17 managers load once scrolling comes to rest with the last
                            // item visible. Example: 20 items and lastVisibleItemPosition 19 gives
                            // 19 >= 19, so loadMore runs; at 18 it does not.
                            if (layoutManagerType != LAYOUT_MANAGER_TYPE.V17GRID) {
                                currentScrollState = newState;
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                int visibleItemCount = layoutManager.getChildCount();
                                int totalItemCount = layoutManager.getItemCount();
                                if (visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE
                                        && lastVisibleItemPosition >= totalItemCount - 1) {
                                    loadMore();
                                }
                            } else {
                                // In this branch currentScrollState is only what the other branch
                                // last wrote, 0 (idle) by default. needLoadMore is cleared and
                                // isLoading set before posting, so scroll events that follow
                                // cannot queue a second load.
                                if(needLoadMore && currentScrollState == 0) {
                                    isLoading = true;
                                    needLoadMore = false;
                                    ViewCompat.postOnAnimation(recyclerView, mScrollLoadingRunnable);
                                }
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                            // init layout manager type
                            if (layoutManagerType == null) {
                                // The leanback grid's layout manager is none of the three
                                // RecyclerView types, so it reaches the class-name check.
                                if (layoutManager instanceof LinearLayoutManager) {
                                    layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
                                } else if (layoutManager instanceof GridLayoutManager) {
                                    layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
                                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                                    layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
                                } else if (isV17GridLayoutManger(recyclerView)) {
                                    layoutManagerType = LAYOUT_MANAGER_TYPE.V17GRID;
                                } else {
                                    // Also reached when the RecyclerView has no layout manager,
                                    // since isV17GridLayoutManger returns false for null.
                                    throw new RuntimeException(
                                            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                                }
                            }

                            // fetch last visible item position by layout manager
                            switch (layoutManagerType) {
                                case LINEAR:
                                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                                            .findLastVisibleItemPosition();
                                    break;
                                case GRID:
                                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                                            .findLastVisibleItemPosition();
                                    break;
                                case STAGGERED_GRID:
                                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                                    if (lastPositions == null) {
                                        lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                                    }
                                    staggeredGridLayoutManager
                                            .findLastVisibleItemPositions(lastPositions);
                                    // For a staggered grid the furthest visible item across all
                                    // spans counts. Example: spans reporting {7, 9, 8} give 9.
                                    lastVisibleItemPosition = findMax(lastPositions);
                                    break;
                                case V17GRID:
                                    // The leanback grid uses the selected position rather than
                                    // visibility, and only marks a load as needed.
                                    // onScrollStateChanged starts the load later. Example: 5
                                    // columns, 20 items, selected 15 gives 15+5 >= 20, so a load
                                    // is marked on a positive dy; selected 14 gives 19, so it is
                                    // not.
                                    VerticalGridView verticalGridView = (VerticalGridView) recyclerView;
                                    int selectedPosition = verticalGridView.getSelectedPosition();
                                    int itemCount = recyclerView.getLayoutManager().getItemCount();
                                    Log.d(TAG, "selectedPosition " + selectedPosition);
                                    if(!needLoadMore && !isLoading && ((selectedPosition + mNumColumns) >= itemCount) && dy > 0) {
                                        needLoadMore = true;
                                    }
                                    break;
                            }

                        }
                    }
            );

            // Inflated without attaching, because the grid attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row_item, parent, false);
            // Focus swaps the card's border and background drawables and toggles text between
            // black and white/grey.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View listItemView, boolean hasFocus) {
                    if (view.equals(listItemView)) {
                        if (hasFocus) {
                            view.findViewById(R.id.video_item_container).setBackground(getResources().getDrawable(R.drawable.bg_round_corner_episode_border));
                            view.findViewById(R.id.episode_background).setBackground(getResources().getDrawable(R.drawable.bg_round_corner_episode_highlighted));
                            TextView titleTextView = view.findViewById(R.id.video_title_label);
                            // A green title marks the playing card, as set in onBindViewHolder.
                            // Focus changes leave its colours alone so the playing state stays
                            // visible.
                            if (titleTextView.getCurrentTextColor() != getResources().getColor(R.color.green)) {
                                ((TextView) view.findViewById(R.id.video_title_label)).setTextColor(Color.BLACK);
                                ((TextView) view.findViewById(R.id.video_episode_label)).setTextColor(Color.BLACK);
                            }

                        } else {
                            view.findViewById(R.id.video_item_container).setBackground(null);
                            view.findViewById(R.id.episode_background).setBackground(getResources().getDrawable(R.drawable.bg_round_corner_episode));
                            TextView titleTextView = view.findViewById(R.id.video_title_label);
                            if (titleTextView.getCurrentTextColor() != getResources().getColor(R.color.green)) {
                                ((TextView) view.findViewById(R.id.video_title_label)).setTextColor(Color.WHITE);
                                ((TextView) view.findViewById(R.id.video_episode_label)).setTextColor(getResources().getColor(R.color.grey_border));
                            }
                        }
                    }
                }
            });
            // Every card shares the click listener given to the factory. The clicked view is the
            // card's root view.
            view.setOnClickListener(onClickListener);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            // Items must be MoreVideoItemObject, or the casts throw.
            String videoThumbnailURL = ((MoreVideoItemObject) item).getThumbnailUrl();
            int videoDuration = ((MoreVideoItemObject) item).getVideoDuration();
            String videoTitle = ((MoreVideoItemObject) item).getVideoTitle();
            String videoEpisode = ((MoreVideoItemObject) item).getVideoEpisode();
            String videoId = ((MoreVideoItemObject) item).getVideoId();

            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Uses the application context for Picasso and tags the request so loads can be
            // handled as a group. The placeholder shows until the thumbnail arrives.
            Picasso.with(AndroidTVControllerRowsFragment.this.getContext().getApplicationContext()).load(videoThumbnailURL).tag("episode_image").placeholder(R.drawable.default_episode_image_black).into(holder.thumbnailView);
            holder.durationView.setText(Util.stringForTime(videoDuration));
            holder.titleView.setText(videoTitle);
            // The video id is kept as the thumbnail's content description, the only place on the
            // card that carries it.
            holder.thumbnailView.setContentDescription(videoId);
            holder.thumbnailView.setCornerRadius(Util.dpToPx(getActivity(),2), Util.dpToPx(getActivity(),2), 0, 0);
            holder.episodeView.setText(videoEpisode);
            holder.episodeView.setFocusable(false);

            // The id match ignores case. With no current id, colours and the playing marker are
            // not reset, so a recycled view keeps whatever state it had before.
            if (currentVideoId != null) {
                if (currentVideoId.equalsIgnoreCase(videoId)) {
                    holder.thumbnailView.setColorFilter(getResources().getColor(R.color.playing_episode_background_color));
                    holder.titleView.setTextColor(getResources().getColor(R.color.green));
                    holder.episodeView.setTextColor(getResources().getColor(R.color.green));
                    holder.playing.setVisibility(View.VISIBLE);
                } else {
                    // Resets a recycled card that earlier showed the playing state: it clears the
                    // tint, restores the normal colours and hides the marker.
                    holder.thumbnailView.setColorFilter(0);
                    holder.titleView.setTextColor(Color.WHITE);
                    holder.episodeView.setTextColor(getResources().getColor(R.color.grey_border));
                    holder.playing.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }

        /**
         * Looks up the card's child views once per card, so binding does not search the view tree
         * each time.
         */
        @SuppressWarnings("ClassEscapesDefinedScope")
        class ItemViewHolder extends Presenter.ViewHolder {
            TextView playing;
            RoundedImageView thumbnailView;
            TextView durationView;
            TextView titleView;
            TextView episodeView;

            public ItemViewHolder(View view) {
                super(view);
                playing = view.findViewById(R.id.playing);
                thumbnailView = view.findViewById(R.id.video_thumbnail);
                durationView = view.findViewById(R.id.video_duration_label);
                titleView = view.findViewById(R.id.video_title_label);
                episodeView = view.findViewById(R.id.video_episode_label);
            }
        }
    }

    /**
     * Gives subclasses and same-package code the presenter built by the factory.
     */
    protected CustomRowPresenter getPresenter(){
        return rowPresenter;
    }

    /**
     * Marker objects the row presenter receives as row items. The adapter order is set in
     * onActivityCreated, not by the order of these constants.
     */
    public enum RowType {
        Buttons,
        Seekbar
    }

    /**
     * Before onActivityCreated this only stores the list, which decides whether the card row is
     * built. Afterwards it replaces the row's contents if the row exists. A null list is stored,
     * but the adapter is left unchanged.
     */
    protected void setMoreVideoList(ArrayList moreVideoList) {
        this.moreVideoList = moreVideoList;
        if (this.moreVideoList != null && rowItemAdapter!=null) {
            rowItemAdapter.clear();
            rowItemAdapter.addAll(0, this.moreVideoList);
        }
    }


    /**
     * Appends after the adapter's current last item, so existing positions do not move. It only
     * checks that the stored list is non-null and does not add to it. isLoading is cleared even
     * when nothing was appended, so another load can be marked on a later scroll.
     */
    protected void addMoreVideoList(ArrayList moreVideoList){
        if(moreVideoList != null && this.moreVideoList != null){
            if(rowItemAdapter != null) {
                int currentLastIndex = rowItemAdapter.size();
                Log.d(TAG, "size " + currentLastIndex);
                if(rowItemAdapter != null) {
                    rowItemAdapter.addAll(currentLastIndex, moreVideoList);
                }
            }
        }
        isLoading = false;
    }

    private int currentScrollState = 0;
    private int lastVisibleItemPosition;
    /**
     * Set by onScrolled in the V17GRID path and consumed by the next idle scroll-state change.
     */
    private boolean needLoadMore = false;

    /**
     * With no listener set, nothing is requested. In the V17GRID path isLoading then stays true
     * until addMoreVideoList is called.
     */
    private void loadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Needs at least one element, because it starts from index 0.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Compares the exact canonical name, so a subclass of the leanback manager does not match.
     */
    private boolean isV17GridLayoutManger(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            return false;
        }
        String canonicalName = recyclerView.getLayoutManager().getClass().getCanonicalName();
        return canonicalName.equals("androidx.leanback.widget.GridLayoutManager");
    }

    /**
     * Implementations should end each load by calling addMoreVideoList, because that is what
     * clears isLoading and allows the next request.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
