/*
 * Shows the details screen for one programme: a header row with poster and action buttons, a row
 * for picking an episode group, and paged rows of episode cards. onCreate reads the Programme from
 * the launching intent and asks VideoDetailPresenter to load it. The presenter reports back
 * through the IVideoDetailsView callbacks. initDataSuccess then runs the programme-detail,
 * favourite and history callbacks in a fixed order that builds the rows. Focusing an episode group
 * or selecting a card fetches episodes 10 at a time into rows of 5. checkoutVideo asks the
 * presenter for a playable video, and getVideoSuccess packs it into an Intent for PlayerActivity.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydara.bbcmembership.local_storage.controller.SharedPrefControllerImpl;
import com.cydara.go.Go;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Cookie;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.Image;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.Video;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.base.BaseDetailsFragment;
import com.cydara.ott.atv.overseas.global.customview.SingleListRowPresenter;
import com.cydara.ott.atv.overseas.global.customview.SingleRow;
import com.cydara.ott.atv.overseas.global.data.Extra;
import com.cydara.ott.atv.overseas.global.event.HomePageEvent;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.model.VideoDetailPageModel;
import com.cydara.ott.atv.overseas.global.presenter.DetailActionPresenterSelector;
import com.cydara.ott.atv.overseas.global.presenter.EpisodePresenter;
import com.cydara.ott.atv.overseas.global.presenter.ItemTopPresenter;
import com.cydara.ott.atv.overseas.global.presenter.ProgrammeDetailsDescriptionPresenter;
import com.cydara.ott.atv.overseas.global.presenter.SingleViewPresenter;
import com.cydara.ott.atv.overseas.global.presenter.VideoDetailPresenter;
import com.cydara.ott.atv.overseas.global.view.IVideoDetailsView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* VideoDetails Fragment
*/

public class VideoDetailsFragment extends BaseDetailsFragment<IVideoDetailsView, VideoDetailPresenter>
        implements IVideoDetailsView, ItemTopPresenter.ClickBackToTopListener, EpisodePresenter.ItemClickListener {
    private static final String TAG = VideoDetailsFragment.class.getSimpleName();
    /**
     * Sentinel for a missing "NotificationId" extra; it is also the default passed to getIntExtra,
     * so removeNotification skips cancelling when the extra is absent.
     */
    private static final int NO_NOTIFICATION = -1;
    /**
     * These ids are both the Action ids tested in the click listener and the keys in
     * actionAdapter. SparseArrayObjectAdapter orders items by key, so the buttons appear as play
     * (0), favourite (3), go to episodes (4).
     */
    private static final int ACTION_PLAY_VIDEO = 0;
    private static final int ACTION_EPISODE = 1;
    private static final int ACTION_PLAYNOW = 2;
    private static final int ACTION_FAVOURITE = 3;
    private static final int ACTION_GOTO_EPISODE = 4;

    /**
     * Obtained and attached in prepareBackgroundManager, then cleared and released in onStop;
     * onResume draws the background again through loadBackground.
     */
    private BackgroundManager mBackgroundManager;
    private DisplayMetrics mMetrics;
    private Drawable mDefaultBackground;
    /**
     * Horizontal image of the programme, or null when it has none; a null value makes
     * loadBackground show the default drawable instead.
     */
    Uri mBackgroundURI;

    /**
     * Rows of the page: index 0 is the details overview row, index 1 the episode-group SingleRow
     * (added only when singleViewPresenter exists), and index 2 onward the episode ListRows
     * followed by the back-to-top row.
     */
    private ArrayObjectAdapter mAdapter;
    private ClassPresenterSelector mPresenterSelector;
    private FullWidthDetailsOverviewSharedElementHelper mHelper;

    VideoDetailPresenter videoDetailPresenter;

    /**
     * Created in setupDetailsOverviewRow. The favourite callbacks call notifyArrayItemRangeChanged
     * on it without a null check, so the page must be built before they run.
     */
    SparseArrayObjectAdapter actionAdapter;

    /**
     * Programme returned by the detail or specified-episode responses; the `programme` field
     * instead holds the object passed in the intent.
     */
    private Programme mSelectedVideo;
    Action favouriteAction;
    Action playVideoAcion;
    SingleViewPresenter singleViewPresenter;
    boolean isFavourite = false;

    //for episodes pagging
    List<Episode> episodeList;
    /**
     * Group id of the last focused episode group. It starts at -1, and the login handler sets it
     * back to -1, so the next focused group always triggers a fetch.
     */
    int currentEpisodeId = -1;
    /**
     * Offset of the next episode to request; getEpisodeListSuccess advances it by the number of
     * episodes received.
     */
    int currentStartOffset = 0;
    /**
     * Exclusive end offset of the current episode group; hasMore compares currentStartOffset
     * against it.
     */
    int currentEndOffset = 0;
    boolean hasMore = false;
    /**
     * False while the rows of a previously shown group still sit at index 2 onward and must be
     * removed before the new group's rows are added.
     */
    boolean hasClearEpisodes = true;
    /**
     * First episode supplied by the init model; it sets the play button label and is what the play
     * button starts when there is no watch history.
     */
    Episode mFirstEpisode;

    /**
     * Watch history handed to every EpisodePresenter created in loadEpisode and pushed into
     * existing rows by refreshEpisodeHistory.
     */
    List<EpisodeHistory> episodeHistoryList;

    Episode selectedEpisode;
    Episode lastWatchedEpisode;
    boolean isCheckout = false;
    /**
     * Becomes true when history is non-empty or the last-viewed check says so; it makes the play
     * button resume the last viewed episode instead of the first.
     */
    boolean isWatched = false;
    boolean isProfile = false;
    boolean isGetFirstEpisode = false;
    double lastDuration = 0.0;
    /**
     * True when the intent carries an "episode_id"; in that mode playback starts right after init,
     * and the screen finishes once getVideoSuccess has run.
     */
    private boolean shouldGoToVODDirectly = false;
    private boolean isShowDialog = false;
    /**
     * Cleared by the first init result. onResume refreshes history only after that, because on the
     * first resume the init call already supplies the history.
     */
    private boolean isFirstInit = true;
    private boolean isGuestLoginSuccess = false;
    private boolean isFocusArtist;//if focus Casts item when page first loaded{dpad.keydown} to episodes page first item .
    /**
     * Programme taken from the intent; used for the background, the init call, history requests
     * and entitlement logging.
     */
    Programme programme;

    Activity activity;

    /**
     * Registers with EventBus to receive login events; onDestroy unregisters. videoDetailPresenter
     * must already have been set through createPresenter by the time this runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        prepareBackgroundManager();
        // When the extra is missing or is not a Programme, nothing is requested and the screen
        // stays empty.
        Serializable s = getActivity().getIntent().getSerializableExtra("programme");
        if (s instanceof Programme) {

            programme = (Programme) s;

            //for Playing from notification
            int episodeId = getActivity().getIntent().getIntExtra("episode_id", -1);
            // getIntExtra returns the -1 default when there is no "episode_id", so any other value
            // selects direct playback of that episode.
            shouldGoToVODDirectly = (episodeId != -1);

            setBackgroundUri(programme);

            // The profile request is issued only for logged-in users and runs alongside init.
            if (Utils.isLogin()) videoDetailPresenter.getProfile();

            if (shouldGoToVODDirectly)
                videoDetailPresenter.init(programme, episodeId);
            else
                videoDetailPresenter.init(programme, Utils.isLogin());

        }

    }

    /**
     * Keeps its own reference to the presenter so that callbacks and listeners can call its
     * methods directly.
     */
    @Override
    protected VideoDetailPresenter createPresenter() {
        videoDetailPresenter = new VideoDetailPresenter(this);
        return videoDetailPresenter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets the background from the detail response only when the intent's programme gave no
     * horizontal image, so an image that is already showing is not reloaded.
     */
    private void checkAndSetBackground(Programme programme) {
        if (mBackgroundURI == null) {
            setBackgroundUri(programme);
            loadBackground(false);
        }
    }


    /**
     * Casting the context means this fragment must be hosted by VideoDetailsActivity, otherwise a
     * ClassCastException is thrown; the host is handed a reference to this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        ((VideoDetailsActivity) activity).setVideoDetailsFragment(this);
    }

    /**
     * Cancels the system notification whose id came in the intent; NO_NOTIFICATION means there is
     * nothing to cancel.
     */
    private void removeNotification(int notificationId) {
        if (notificationId != NO_NOTIFICATION) {
            NotificationManager notificationManager =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    public void onStop() {
        mBackgroundManager.clearDrawable();
        mBackgroundManager.release();
        super.onStop();
    }

    /**
     * The background is reloaded on every resume because onStop released it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        loadBackground(false);
        // Re-initialises the Go library when its configuration is null, before any presenter call
        // needs it.
        if (Go.goConfig == null) {
            Utils.initGo(AndroidTVApplication.instance);
        }

        // Refreshes history when returning to an already loaded page, for example after the player
        // closes, or right after a guest login. isGuestLoginSuccess is consumed here so it
        // triggers only once.
        if (Utils.isLogin() && (!isFirstInit || isGuestLoginSuccess)) {
            isGuestLoginSuccess = false;
            videoDetailPresenter.getEpisodeHistory(programme.getProgrammeId());
        }



    }

    /**
     * Draws nothing unless the manager auto-releases on stop or the caller forces it. With a URI
     * the image is loaded; otherwise the default drawable is shown.
     */
    public void loadBackground(boolean force) {

        if (mBackgroundManager != null && (mBackgroundManager.isAutoReleaseOnStop() || force)) {
            if (mBackgroundURI != null) {
                updateBackground(mBackgroundURI.toString());
            } else {
                updateBackground();
            }
        }
    }

    /**
     * Uses the first horizontal image found by Utils; when there is none the URI is set to null,
     * and loadBackground then falls back to the default drawable.
     */
    public void setBackgroundUri(Programme programme) {
        if (Utils.getHorizontalImage(programme.getImages()) != null)
            mBackgroundURI = Uri.parse(Utils.getHorizontalImage(programme.getImages()));
        else
            mBackgroundURI = null;
    }

    /**
     * Attaches only if the manager is not attached yet, because attaching twice to the same window
     * is rejected by Leanback. The display metrics give the target size used by updateBackground.
     */
    private void prepareBackgroundManager() {

        mBackgroundManager = BackgroundManager.getInstance(getActivity());

        if (!mBackgroundManager.isAttached())
            mBackgroundManager.attach(getActivity().getWindow());

        mDefaultBackground = getResources().getDrawable(R.drawable.bg_solid, null);

        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * Loads the image as a bitmap sized to the full display and centre-cropped, showing
     * mDefaultBackground if loading fails. When this fragment has no manager, the static manager
     * of PageAndListRowFragment is used instead.
     */
    private void updateBackground(String uri) {
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(mDefaultBackground);

        Glide.with(this)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        if (mBackgroundManager != null)
                            mBackgroundManager.setBitmap(resource);
                        else if (PageAndListRowFragment.mBackgroundManager != null)
                            PageAndListRowFragment.mBackgroundManager.setBitmap(resource);
                    }
                });
    }

    /**
     * Shows the solid default drawable, using the same manager fallback as the URI version.
     */
    private void updateBackground() {
        if (mDefaultBackground != null){
            if (mBackgroundManager != null)
                mBackgroundManager.setDrawable(mDefaultBackground);
            else if (PageAndListRowFragment.mBackgroundManager != null)
                PageAndListRowFragment.mBackgroundManager.setDrawable(mDefaultBackground);
        }



    }

    /**
     * Builds the presenter selector and a new mAdapter. It is called from getFavoriteSuccess, so
     * each call replaces every row on the page, and setupDetailsOverviewRow must run afterwards to
     * add row 0.
     */
    private void setupAdapter() {


        ProgrammeDetailsDescriptionPresenter presenter = new ProgrammeDetailsDescriptionPresenter();
        // Records that the cast item took focus and makes the grid transparent; onKeyDown reads
        // this flag to restore the colour when D-pad down leaves it.
        presenter.setOnArtistFocusListener(new ProgrammeDetailsDescriptionPresenter.OnArtistFocusListener() {
            @Override
            public void onFocus(boolean hasFocus) {
                if (hasFocus) {
                    isFocusArtist = hasFocus;
                    getRowsSupportFragment().getVerticalGridView().setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });


        MovieDetailsOverviewLogoPresenter logoPresenter = new MovieDetailsOverviewLogoPresenter();

        // Subclassed only to make the actions strip background transparent after Leanback inflates
        // its row view.
        FullWidthDetailsOverviewRowPresenter rowPresenter =
                new FullWidthDetailsOverviewRowPresenter(presenter, logoPresenter) {
                    @Override
                    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
                        ViewHolder vh = (ViewHolder) super.createRowViewHolder(parent);
                        vh.view.findViewById(R.id.details_overview_actions_background)
                                .setBackgroundColor(Color.TRANSPARENT);
                        return vh;
                    }
                };

        // Starts the overview row fully expanded.
        rowPresenter.setInitialState(FullWidthDetailsOverviewRowPresenter.STATE_FULL);


        // Wires the "hero" shared element transition into the overview row. The row does not join
        // the entrance transition, and prepareEntranceTransition is called while the rows are
        // being set up.
        mHelper = new FullWidthDetailsOverviewSharedElementHelper();
        mHelper.setSharedElementEnterTransition(activity, "hero");
        rowPresenter.setListener(mHelper);
        rowPresenter.setParticipatingEntranceTransition(false);
        prepareEntranceTransition();

        rowPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Play: a logged-in user resumes the last viewed episode when isWatched is true,
                // otherwise starts mFirstEpisode from offset 0, and only when it has a video id.
                // Guests get the login dialog.
                if (action.getId() == ACTION_PLAY_VIDEO) {
                    if (Utils.isLogin()) {
                        if (isWatched) {
                            videoDetailPresenter.playLastViewEpisode(programme.getProgrammeId());
                        } else {
                            if (mFirstEpisode != null) {
                                GtmHelper.logProgrammeClick(GtmHelper.ResLabel.PLAY_NOW, mSelectedVideo);
                                if (mFirstEpisode.getVideoId() != null)
                                    checkoutVideo(mFirstEpisode, 0);

                            }
                        }
                    } else {
                        showLoginDialog();
                    }
                } else if (action.getId() == ACTION_FAVOURITE) {
                    // Favourite toggles on the current isFavourite value; the success callbacks
                    // then flip the flag and the button's label and icon.
                    if (Utils.isLogin()) {


                        if (favouriteAction != null) {
                            if (isFavourite) {
                                GtmHelper.logProgrammeClick(GtmHelper.ResLabel.REMOVE_FAVORITES, mSelectedVideo);
                                videoDetailPresenter.deleteFavorite();
                            } else {
                                GtmHelper.logProgrammeClick(GtmHelper.ResLabel.ADD_FAVORITES, mSelectedVideo);
                                videoDetailPresenter.addFavorite();
                            }

                        }
                    } else {
                        showLoginDialog();
                    }
                } else if (action.getId() == ACTION_GOTO_EPISODE) {
                    // Go to episodes: scrolls to row 1, the episode-group SingleRow, and tints the
                    // grid. It does this only when the programme has episode numbering and a
                    // positive episode count.
                    GtmHelper.logProgrammeClick(GtmHelper.ResLabel.GO_TO_EPISODES, mSelectedVideo);
                    if (mSelectedVideo!=null && mSelectedVideo.getEpisodeNo() != null && mSelectedVideo.getEpisodeCount() > 0){
                        getRowsSupportFragment().getVerticalGridView().scrollToPosition(1);
                        getRowsSupportFragment().getVerticalGridView().setBackgroundColor(ContextCompat.getColor(AndroidTVApplication.instance, R.color.video_detail_background1));
                    }
                }
            }
        });

        mPresenterSelector = new ClassPresenterSelector();

        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, rowPresenter);
        // The episode-group picker gets its own row presenter; plain ListRows hold the episode
        // cards and the back-to-top button.
        mPresenterSelector.addClassPresenter(SingleRow.class, new SingleListRowPresenter(4, true));
        mPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());


        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        // setAdapter is skipped when the fragment is not attached, so mAdapter is filled but not
        // shown.
        if (isAdded()) {

            setAdapter(mAdapter);
            if (getRowsSupportFragment() != null && getRowsSupportFragment().getBridgeAdapter() != null) {
                FocusHighlightHelper.setupBrowseItemFocusHighlight(getRowsSupportFragment().getBridgeAdapter(), FocusHighlight.ZOOM_FACTOR_SMALL, false);

            }

        }

       rowPresenter.setBackgroundColor(getActivity().getResources().getColor(R.color.video_detail_background1));


    }

    /**
     * Splits episodes into ListRows of 5 appended to mAdapter. With 12 episodes, rows are flushed
     * at i=4 and i=9 by the modulo test, and the last 2 at i=11 by the else branch. With 10
     * episodes the else branch never fires, so no empty row is added. An empty list adds nothing.
     */
    private void loadEpisode(List<Episode> episodes) {


        EpisodePresenter episodePresenter = new EpisodePresenter();
        episodePresenter.setEpisodeHistoryList(episodeHistoryList);
        episodePresenter.setItemClickListener(this);
        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(episodePresenter);



        for (int i = 0; i < episodes.size(); i++) {

            rowAdapter.add(episodes.get(i));
            if ((i + 1) % 5 == 0) {

                mAdapter.add(new ListRow(rowAdapter));
                rowAdapter = new ArrayObjectAdapter(episodePresenter);

            } else if (i == episodes.size() - 1) {


                mAdapter.add(new ListRow(rowAdapter));
            }

        }









    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoading();
    }


    /**
     * mFirstEpisode is stored before the page is built, because setupDetailsOverviewRow labels the
     * play button with its number.
     */
    @Override
    public void getInitDataSuccess(VideoDetailPageModel model) {
        isFirstInit = false;
        getFirstEpisodeSuccess(model.episode);
        this.shouldGoToVODDirectly = model.shouldGoToVODDirectly;
        // Direct mode with a login starts playback of the requested episode and still builds the
        // page. Without a login, a dialog appears whose callback repeats init with the current
        // login state.
        if (model.shouldGoToVODDirectly) {
            if (Utils.isLogin()) {
                getSpecifiedProgrammeAndEpisodeSuccess(model);
                initDataSuccess(model);
            } else {
                showLoginDialog(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        videoDetailPresenter.init(programme, Utils.isLogin());
                        return null;
                    }
                });
            }
        } else {
            initDataSuccess(model);
        }
    }


    /**
     * Shows the message. When needClose is true, confirming pops the back stack, or finishes the
     * task if the stack is empty.
     */
    @Override
    public void getInitDataError(String if_message, final boolean needClose) {
        Utils.showOneBtnDialog(if_message, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                if(needClose) {
                    FragmentManager fm = getActivity().getFragmentManager();
                    if (fm.getBackStackEntryCount() > 0)
                        fm.popBackStack();
                    else
                        getActivity().finishAndRemoveTask();
                }
                return null;
            }
        }, activity);
    }

    /**
     * Order matters: the detail step sets mSelectedVideo and singleViewPresenter, the favourite
     * step builds the rows only if mSelectedVideo is non-null, and the history step relabels the
     * play action that the favourite step created.
     */
    public void initDataSuccess(VideoDetailPageModel videoDetailPageModel) {

        getProgrammeDetailSuccess(videoDetailPageModel.programme);
        getFavoriteSuccess(videoDetailPageModel.isFavourite);
        getEpisodeHistorySuccess(videoDetailPageModel.episodeHistoryList);

    }

    @Override
    public void getProgrammeDetailSuccess(Programme programme) {
        mSelectedVideo = programme;
        // A large cache keeps row views alive, so episode rows are not rebound as the grid
        // scrolls.
        getRowsSupportFragment().getVerticalGridView().setItemViewCacheSize(100);

        //判斷如果是播放整個programme，小於50集就warm base on 集數，大於50集只需要warm首50集
        if (mSelectedVideo.getEpisodeNo() != null && mSelectedVideo.getEpisodeNo() >= 50) {
            // A programme with episode number 80 gets an end offset of 50. One with 12 episodes
            // and a lower number gets 12, and a null episode count gives 0.
            currentEndOffset = 50;
        } else {
            currentEndOffset = mSelectedVideo.getEpisodeCount() != null ? mSelectedVideo.getEpisodeCount() : 0;
        }


        checkAndSetBackground(programme);

        //去source弄了后產生的詳情頁，還是需要使用單集的component來展示
        if(mSelectedVideo!=null&&mSelectedVideo.getEpisodeCount()!=null&&mSelectedVideo.getEpisodeCount()!=0
                &&mSelectedVideo.getEpisodeNo()!=null) {

            // The group picker is created only when the programme has a non-zero episode count and
            // an episode number; otherwise no SingleRow is added in getFavoriteSuccess.
            singleViewPresenter = new SingleViewPresenter(mSelectedVideo.getEpisodeNo(),
                    mSelectedVideo.getEpisodeCount(),
                    programme.getProgrammeType(),
                    mSelectedVideo.getFirstEpisodeNo(),
                    mSelectedVideo.getEpisodeGroupingTag()
                    );

            // Only a gain of focus on a different group starts a fetch. For a group with start
            // offset 20 and size 20, the window becomes 20 to 40 and the first 10 episodes from 20
            // are requested. currentEpisodeId is updated even when focus is lost, so focusing the
            // same group again does not fetch.
            singleViewPresenter.setOnEpisodesItemFocusChangeListener((focus, episodeItemBean) -> {
                if (focus && currentEpisodeId != episodeItemBean.getEpisodeGroupId()) {
                    hasClearEpisodes = false;

                    currentStartOffset = episodeItemBean.getStartOffset();
                    currentEndOffset = episodeItemBean.getStartOffset() + episodeItemBean.getGroupSize();
                    videoDetailPresenter.getEpisodeList(mSelectedVideo, currentStartOffset, 10, programme.getEpisodeCount());
                }
                currentEpisodeId = episodeItemBean.getEpisodeGroupId();
            });



        }

        GtmHelper.logProg(programme);//程序化埋点

    }

    @Override
    public void getProgrammeDetailError(String if_message) {

    }

    /**
     * Advances the offset by the number received: 20 plus 10 gives 30, and 30 < 40 sets hasMore.
     * For a new group, up to 11 rows from index 2 are removed first; ArrayObjectAdapter clamps
     * that count to the rows that exist. New rows are then appended.
     */
    @Override
    public void getEpisodeListSuccess(EpisodeList episodeList) {
        this.episodeList = episodeList.getEpisodes();
        currentStartOffset = currentStartOffset + episodeList.getEpisodes().size();
        if (!hasClearEpisodes) {
            mAdapter.removeItems(2, 11);
            hasClearEpisodes = true;
        }
        loadEpisode(episodeList.getEpisodes());
        hasMore = currentStartOffset < currentEndOffset ? true : false;
        // After the last page of a group, a one-item back-to-top row is appended; its "" item is
        // only a placeholder for ItemTopPresenter to bind.
        if (!hasMore) {
            //添加ItemTop
            ItemTopPresenter itemTopPresenter = new ItemTopPresenter(getActivity());
            itemTopPresenter.setClickBackToTopListener(this);
            ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(itemTopPresenter);
            arrayObjectAdapter.add("");
            mAdapter.add(new ListRow(arrayObjectAdapter));
        }
        // Clears the presenter's loading flag, which allows the next page request.
        videoDetailPresenter.setLoadingEpisode(false);

    }

    @Override
    public void getEpisodeListError(String if_message) {
        // The loading flag is cleared on failure too, so a later selection can retry.
        videoDetailPresenter.setLoadingEpisode(false);

        Utils.showOneBtnDialog(if_message, null, activity);
    }

    @Override
    public void getLastViewedEpisodeSuccess(boolean isWatched) {
        this.isWatched = isWatched;
    }

    /**
     * A failed last-viewed check shows the message, then pops the back stack or finishes the task.
     */
    @Override
    public void getLastViewedEpisodeError(String if_message) {
        Utils.showOneBtnDialog(if_message, () -> {

            FragmentManager fm = getActivity().getFragmentManager();
            if (fm.getBackStackEntryCount() > 0)
                fm.popBackStack();
            else
                getActivity().finishAndRemoveTask();

            return null;
        }, activity);
    }

    /**
     * Needs at least one video path; only the first is used. Its cookies are joined as
     * "name=value;" pairs, so cookies a=1 and b=2 give "a=1;b=2;". They go in the "headers" extra,
     * while the DRM license requests get the service, session token and platform headers.
     */
    @Override
    public void getVideoSuccess(Video video, Episode episode, double duration) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        if (video != null && video.getVideoPaths() != null && video.getVideoPaths().size() > 0) {
            String cookies = "";
            List<Cookie> cookieList = video.getVideoPaths().get(0).getCookie();
            for (int i = 0; i < cookieList.size(); i++) {
                Cookie cookie = cookieList.get(i);
                cookies += cookie.getName() + "=" + cookie.getValue() + ";";
            }
            HashMap<String, String> widevine_key_headers = new HashMap<String, String>();
            intent.putExtra("video", video);
            widevine_key_headers.put("X-Service-ID", "YOUR_SERVICE_ID");
            widevine_key_headers.put("X-User-Token", new SharedPrefControllerImpl(getActivity()).getSessionToken());
            widevine_key_headers.put("X-Client-Platform", "android");

            HashMap<String, String> headers = new HashMap<>();
            headers.put("cookie", cookies);
            // A zero duration omits "playFromLast", so the player starts from the beginning.
            if (duration != 0)
                intent.putExtra("playFromLast", duration);
            intent.putExtra("programme", mSelectedVideo);
            intent.putExtra("episode", episode);
            intent.putExtra("episodeNo", episode.getEpisodeNo());
            intent.putExtra("programmeId", mSelectedVideo.getProgrammeId());
            intent.putExtra("episodeId", episode.getEpisodeId());
            intent.putExtra("videoId", video.getVideoId());

            intent.putExtra("title", episode.getEpisodeName());
            intent.putExtra("secondaryTitle", String.format(getResources().getString(R.string.episode_no_ep), episode.getEpisodeNo() + ""));
            intent.putExtra("drm_type", VideoPlayerFactory.DrmType.WIDEVINE);
            intent.putExtra("wv_device_id_server", "https://drm-proxy.example/wvproxy/dvserial?contentid=test");

            intent.putExtra("widevine_key_headers", widevine_key_headers);
            intent.putExtra("wv_key", "https://drm-proxy.example/wvproxy/clicense?contentid=" + video.getContentId());

            intent.putExtra("headers", headers);
            intent.putExtra("video_path", video.getVideoPaths().get(0).getUrl());

            intent.putExtra("url", video.getVideoPaths().get(0).getUrl());
            // The analytics path extras are copied from the intent that opened this screen, so the
            // player reports under the same navigation path.
            intent.putExtra(Extra.ED_PATH.name(), getActivity().getIntent().getStringExtra(Extra.ED_PATH.name()));
            intent.putExtra(Extra.MAIN_CAT_PATH.name(), getActivity().getIntent().getStringExtra(Extra.MAIN_CAT_PATH.name()));
            intent.putExtra(Extra.LIB_PATH.name(), getActivity().getIntent().getStringExtra(Extra.LIB_PATH.name()));
            intent.putExtra(Extra.ATTRIBUTE_PATH.name(), getActivity().getIntent().getStringExtra(Extra.ATTRIBUTE_PATH.name()));
            startActivity(intent);
            // Passing 0, 0 disables the activity transition animation.
            activity.overridePendingTransition(0, 0);

        }else{
            Utils.showOneBtnDialog(activity.getString(R.string.videoCheckoutError),null,activity);
        }


        // In direct mode this screen finishes whether or not the player was started.
        if (shouldGoToVODDirectly)
            getActivity().finish();
    }

    @Override
    public void getVideoError(final com.cydara.go.Enum.Error error, final String if_message) {
        // The "errordialog" marker selects the entitlement dialog, whose close action logs the
        // programme id and name; any other message gets a plain one-button dialog.
        if (if_message.equals("errordialog")) {
            Utils.showEntitlementDialog(getActivity(), error.getMessage(),
                    p1 -> GtmHelper.logSubscriptionExpireCloseClick(GtmHelper.Screen.VOD_PROGRAMME,
                            programme.getProgrammeId() + "", programme.getProgrammeName() + ""));
        } else {
            Utils.showOneBtnDialog(if_message, null, activity);
        }
    }

    /**
     * Plays the first episode of the specified programme. The intent's "position" extra (default
     * 0) is passed as the start offset and scaled by 1000 in checkoutVideo.
     */
    @Override
    public void getSpecifiedProgrammeAndEpisodeSuccess(VideoDetailPageModel videoDetailPageModel) {
        mSelectedVideo = videoDetailPageModel.programme;
        if (videoDetailPageModel.programme != null && videoDetailPageModel.programme.getEpisodes() != null && videoDetailPageModel.programme.getEpisodes().size() > 0) {
            checkoutVideo(videoDetailPageModel.programme.getEpisodes().get(0), getActivity().getIntent().getLongExtra("position", 0));
        }
    }

    @Override
    public void getSpecifiedProgrammeAndEpisodeError(String if_message) {

    }

    /**
     * Despite its name, this builds the whole page: a new adapter, the overview row at index 0 and
     * the selection listener, plus the group SingleRow at index 1 when a picker exists. Nothing is
     * built while mSelectedVideo is null.
     */
    @Override
    public void getFavoriteSuccess(Boolean isFavourite) {


        this.isFavourite = isFavourite;

        if (mSelectedVideo != null) {
            removeNotification(activity.getIntent()
                    .getIntExtra("NotificationId", NO_NOTIFICATION));
            setupAdapter();
            setupDetailsOverviewRow();
            setOnItemViewSelectedListener(new ItemViewSelectedListener());
            if(singleViewPresenter!=null) {
                HeaderItem gridHeader = new HeaderItem(0, getResources().getString(R.string.episodes));
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(singleViewPresenter);
                arrayObjectAdapter.add("");
                mAdapter.add(new SingleRow(gridHeader, arrayObjectAdapter));
            }

        }
    }

    @Override
    public void getFavoriteError(String if_message) {

    }

    /**
     * The HomePageEvent is posted sticky, so subscribers that register later still receive it. The
     * whole actions range is notified so the button redraws with no icon and the add label.
     */
    @Override
    public void deleteFavoriteSuccess(ApiResponse apiResponse) {
        EventBus.getDefault().postSticky(new HomePageEvent(0));
        isFavourite = false;
        if (favouriteAction != null) {
            favouriteAction.setIcon(null);
            favouriteAction.setLabel1(getResources().getString(R.string.favourite_add));
        }
        actionAdapter.notifyArrayItemRangeChanged(0, actionAdapter.size());
    }

    @Override
    public void deleteFavoriteError(String if_message) {
        Utils.showOneBtnDialog(if_message, null, getActivity());
    }

    /**
     * Mirrors the delete path: the black icon and the remove label are set, then the same sticky
     * event is posted.
     */
    @Override
    public void addFavoriteSuccess(ApiResponse apiResponse) {
        isFavourite = true;

        if (favouriteAction != null) {
            favouriteAction.setIcon(getResources().getDrawable(R.drawable.icon_favourite_black, null));
            favouriteAction.setLabel1(getResources().getString(R.string.favourite_remove));
        }
        actionAdapter.notifyArrayItemRangeChanged(0, actionAdapter.size());
        EventBus.getDefault().postSticky(new HomePageEvent(0));
    }

    @Override
    public void addFavoriteError(String if_message) {
        Utils.showOneBtnDialog(if_message, null, getActivity());
    }

    /**
     * isWatched becomes true for non-empty history but is not set back to false here. The play
     * label then uses the first history entry's episode number and is reset only when the text
     * differs. Otherwise it shows mFirstEpisode's number, or 1 when there is no first episode.
     */
    @Override
    public void getEpisodeHistorySuccess(List<EpisodeHistory> episodeHistoryList) {
        this.episodeHistoryList = episodeHistoryList;
        if( episodeHistoryList!=null && episodeHistoryList.size()>0) {
            isWatched = true;
            // Pushes the new history into episode rows that are already shown.
            refreshEpisodeHistory(episodeHistoryList);
        }

        if (playVideoAcion != null && actionAdapter != null) {
            if (isWatched) {
                if (episodeHistoryList != null && episodeHistoryList.size() > 0 && episodeHistoryList.get(0)!= null &&
                        !playVideoAcion.getLabel1().equals(getResources().getString(R.string.play_last_viewed_episode, episodeHistoryList.get(0).getEpisodeNo()+""))) {
                    playVideoAcion.setLabel1(getResources().getString(R.string.play_last_viewed_episode, episodeHistoryList.get(0).getEpisodeNo()+""));
                }
            } else {
                if (mFirstEpisode != null) {
                    playVideoAcion.setLabel1(getResources().getString(R.string.play_last_viewed_episode, String.valueOf(mFirstEpisode.getEpisodeNo())));
                } else {
                    playVideoAcion.setLabel1(getResources().getString(R.string.play_last_viewed_episode, String.valueOf(1)));
                }

            }
            actionAdapter.notifyArrayItemRangeChanged(0, actionAdapter.size());
        }
        isShowDialog = true;

    }

    @Override
    public void getEpisodeHistoryError(String if_message) {
        Utils.showOneBtnDialog(if_message, () -> {

            FragmentManager fm = getActivity().getFragmentManager();
            if (fm.getBackStackEntryCount() > 0)
                fm.popBackStack();
            else
                getActivity().finishAndRemoveTask();

            return null;
        }, activity);
    }

    /**
     * Stores the profile through Utils, which can change behaviour that depends on profile values.
     */
    @Override
    public void getProfileSuccess(Profile profile) {
        isProfile = false;
        Utils.setProfileRelatedValue(activity, profile);
    }

    @Override
    public void getProfileError(String if_message) {

    }

    /**
     * Rebuilds a playable Episode from the first history entry and resumes at its last view
     * duration; checkoutVideo multiplies that duration by 1000.
     */
    @Override
    public void playLastEpisodeSuccess(List<EpisodeHistory> episodeHistoryList) {
        if (episodeHistoryList != null && episodeHistoryList.size() > 0) {
            if (episodeHistoryList.get(0) != null) {
                Episode episode = new Episode();
                EpisodeHistory episodeHistory = episodeHistoryList.get(0);
                episode.setEpisodeId(episodeHistory.getEpisodeId());
                episode.setEpisodeNo(episodeHistory.getEpisodeNo());
                episode.setVideoId(episodeHistory.getVideoId());
                episode.setEpisodeName(episodeHistory.getEpisodeName());
                episode.setImages(episodeHistory.getImages());
                checkoutVideo(episode, episodeHistory.getLastViewDuration());
            }
        }

    }

    @Override
    public void playLastEpisodeError(String if_message) {
        Utils.showOneBtnDialog(if_message, () -> {

            FragmentManager fm = getActivity().getFragmentManager();
            if (fm.getBackStackEntryCount() > 0)
                fm.popBackStack();
            else
                getActivity().finishAndRemoveTask();

            return null;
        }, activity);
    }

    @Override
    public void getFirstEpisodeSuccess(Episode episode) {
        mFirstEpisode = episode;
    }

    @Override
    public void getFirstEpisodeError(String if_message) {

    }

    /**
     * Used after a login to resync the favourite button with the server state: the black icon and
     * the remove label when it is a favourite, no icon and the add label otherwise.
     */
    @Override
    public void getFavoriteStatusSuccess(boolean isFavourite) {
        this.isFavourite=isFavourite;

        Drawable resIconFavourite = isFavourite? getResources().getDrawable(R.drawable.icon_favourite_black, null) : null;
        String favouriteStr = isFavourite? getResources().getString(R.string.favourite_remove) : getResources().getString(R.string.favourite_add);
        if (favouriteAction != null) {
            favouriteAction.setIcon(resIconFavourite);
            favouriteAction.setLabel1(favouriteStr);
        }
        actionAdapter.notifyArrayItemRangeChanged(0, actionAdapter.size());
    }


    /**
     * Makes the grid transparent again and returns to the overview row at index 0.
     */
    @Override
    public void onClickBackToTopListener() {

        getRowsSupportFragment().getVerticalGridView().setBackgroundColor(Color.TRANSPARENT);
        getRowsSupportFragment().getVerticalGridView().scrollToPosition(0);
    }

    /**
     * An episode card click plays that episode from the offset supplied by the card presenter.
     */
    @Override
    public void onItemClickListener(Episode episode, double startOffset) {

        checkoutVideo(episode, startOffset);
    }

    // Intentionally empty: no instance state is saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Adds the overview row to mAdapter, which setupAdapter has just recreated, so it lands at
     * index 0. The vertical poster loads asynchronously; if setting the bitmap throws, for example
     * after the fragment is detached, the error is ignored.
     */
    private void setupDetailsOverviewRow() {

        final DetailsOverviewRow row = new DetailsOverviewRow(mSelectedVideo);

        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_video_image_black)
                .dontAnimate();

        Glide.with(this)
                .asBitmap()
                .load(getVerticalImage(mSelectedVideo.getImages()))
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        try {
                            row.setImageBitmap(getActivity(), resource);
                        } catch (Exception e) {

                        }
                    }
                });

        actionAdapter = new SparseArrayObjectAdapter();
        // The play label starts at the first episode's number, or 1 when none is known;
        // getEpisodeHistorySuccess may relabel it later.
        if (mFirstEpisode != null) {
            playVideoAcion = new Action(ACTION_PLAY_VIDEO, getResources().getString(R.string.play_last_viewed_episode, String.valueOf(mFirstEpisode.getEpisodeNo())));
        } else {
            playVideoAcion = new Action(ACTION_PLAY_VIDEO, getResources().getString(R.string.play_last_viewed_episode, String.valueOf(1)));
        }
        actionAdapter.set(ACTION_PLAY_VIDEO, playVideoAcion);

        // The favourite button starts in the state given by isFavourite: the remove label with the
        // grey icon, or the add label with no icon.
        if (isFavourite) {
            Log.d(TAG, "action_isFavouriteA: " + isFavourite);
            favouriteAction = new Action(ACTION_FAVOURITE, getResources().getString(R.string.favourite_remove));
            favouriteAction.setIcon(getResources().getDrawable(R.drawable.icon_favourite_gray, null));
            actionAdapter.set(ACTION_FAVOURITE, favouriteAction);
        } else {
            Log.d(TAG, "action_isFavouriteB: " + isFavourite);
            favouriteAction = new Action(ACTION_FAVOURITE, getResources().getString(R.string.favourite_add));
            favouriteAction.setIcon(null);
            actionAdapter.set(ACTION_FAVOURITE, favouriteAction);
        }
        actionAdapter.set(ACTION_GOTO_EPISODE, new Action(ACTION_GOTO_EPISODE, getResources().getString(R.string.go_to_episodes)));


        actionAdapter.setPresenterSelector(new DetailActionPresenterSelector());
        row.setActionsAdapter(actionAdapter);
        mAdapter.add(row);
    }

    /**
     * Logo presenter that shows the poster at a fixed thumbnail size, centre-cropped.
     */
    static class MovieDetailsOverviewLogoPresenter extends DetailsOverviewLogoPresenter {

        /**
         * Exposes the parent presenter and parent view holder, which the Leanback base class keeps
         * as protected fields, so onBindViewHolder can reach them.
         */
        static  class ViewHolder extends DetailsOverviewLogoPresenter.ViewHolder {
            public ViewHolder(View view) {
                super(view);
            }

            @Override
            public FullWidthDetailsOverviewRowPresenter getParentPresenter() {
                return mParentPresenter;
            }

            @Override
            public FullWidthDetailsOverviewRowPresenter.ViewHolder getParentViewHolder() {
                return mParentViewHolder;
            }
        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageView imageView = (ImageView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lb_fullwidth_details_overview_logo, parent, false);

            Resources res = parent.getResources();
            int width = res.getDimensionPixelSize(R.dimen.detail_thumb_width);
            int height = res.getDimensionPixelSize(R.dimen.detail_thumb_height_2);
            imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return new ViewHolder(imageView);
        }

        /**
         * Once the row holds an image, the parent presenter is notified so it lays out the row
         * around the logo.
         */
        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            DetailsOverviewRow row = (DetailsOverviewRow) item;
            ((ImageView) viewHolder.view).setImageDrawable(row.getImageDrawable());
            ViewHolder vh = (ViewHolder) viewHolder;
            if (isBoundToImage(vh, (DetailsOverviewRow) item)) {
                vh.getParentPresenter().notifyOnBindLogo(vh.getParentViewHolder());
            }
        }

    }

    /**
     * Returns the path of the first image whose position is "v", or null for a null or empty list
     * or when no image matches; Glide then shows the error placeholder.
     */
    public String getVerticalImage(List<Image> images) {
        if (images == null || images.size() == 0)
            return null;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPosition().equals("v"))
                return images.get(i).getImagePath();
        }
        return null;
    }

    /**
     * startOffset is in seconds and becomes milliseconds, so 12.5 becomes 12500. The episode and
     * checkout flag are recorded even when episode is null, but then no request is made.
     */
    public void checkoutVideo(Episode episode, double startOffset) {
        selectedEpisode = episode;
        isCheckout = true;
        if (episode != null)
            videoDetailPresenter.getVideo(episode, startOffset * 1000);
    }

    /**
     * Drives paging: selecting a card from the most recently loaded page, while the group still
     * has more, requests the next 10 episodes from currentStartOffset.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Episode) {
                Episode selectedItem = (Episode) item;
                if (hasMore && episodeList.contains(selectedItem)) {

                    videoDetailPresenter.getEpisodeList(mSelectedVideo, currentStartOffset, 10, mSelectedVideo.getEpisodeCount());

                }
            }

        }
    }

    /**
     * Called with D-pad events. Moving down from the cast item restores the grid background
     * colour, but only for programmes with a positive episode number, and it clears the flag so
     * this happens once.
     */
    protected void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isFocusArtist) {

            if (mSelectedVideo != null && mSelectedVideo.getEpisodeNo() != null && mSelectedVideo.getEpisodeNo() > 0) {
                isFocusArtist = false;
                getRowsSupportFragment().getVerticalGridView().setBackgroundColor(getActivity().getResources().getColor(R.color.video_detail_background1));

            }

        }
    }

    /**
     * Stops event delivery and has the presenter dispose its pending requests, so no callback
     * arrives after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        videoDetailPresenter.clearDisposable();
    }

    /**
     * Starts at index 2 to skip the overview and group rows. Each later row is cast to ListRow,
     * and rows whose first presenter is an EpisodePresenter get the new history. The first 5 items
     * are redrawn, the most a row can hold.
     */
    private void refreshEpisodeHistory(List<EpisodeHistory> episodeHistoryList){
        if(mAdapter!=null && mAdapter.size() > 2) {

            for (int i = 2; i < mAdapter.size(); i++) {
                ListRow listRow = (ListRow) mAdapter.get(i);
                if(listRow.getAdapter().getPresenterSelector().getPresenters()[0] instanceof  EpisodePresenter) {

                    ((EpisodePresenter) listRow.getAdapter().getPresenterSelector().getPresenters()[0]).setEpisodeHistoryList(episodeHistoryList);
                    ((ArrayObjectAdapter) listRow.getAdapter()).notifyArrayItemRangeChanged(0, 5);

                }
            }
        }
    }


    /**
     * Runs on the main thread after a login. Resetting currentEpisodeId makes the next group focus
     * fetch again, and the flag lets onResume refresh history. Direct mode repeats init to start
     * playback; otherwise the profile and favourite status are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent data) {
        isGuestLoginSuccess = true;
        currentEpisodeId = -1;
        if (Utils.isLogin()) {
            if (shouldGoToVODDirectly)
                videoDetailPresenter.init(programme, Utils.isLogin());
            else {
                videoDetailPresenter.getProfile();
                videoDetailPresenter.getFavoriteStatus();
            }

        }

    }
}
