/*
 * Shows the episodes of one programme, taken from the "programme" intent extra, in a five-column
 * leanback grid, and plays the one the user clicks. Loading is a chain: onCreate calls getHistory,
 * which keeps the History entries for this programme and then requests a first page of 15
 * episodes. Each page is wrapped as MyEpisode with viewed state and appended both to episodeList
 * and to the grid's adapter, and selecting an item pulls in five more. A click calls
 * checkoutVideo, which requests the video and starts PlayerActivity for a result; a "playNext"
 * result fetches the next episode and checks it out the same way. A session error code triggers a
 * login, and loginCallback retries the checkout for currentEpisode. After the first page has
 * loaded, every onResume clears the shared lists and offsets and restarts the chain so viewed
 * flags stay current.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydara.bbcmembership.local_storage.controller.SharedPrefClient;
import com.cydara.bbcmembership.local_storage.controller.SharedPrefControllerImpl;
import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.core.controller.WSControllerImpl;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Go;
import com.cydara.go.bean.Cookie;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.History;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.Video;
import com.cydara.go.bean.VideoSubtitle;
import com.cydara.media.api.dataobject.SubtitleItemObject;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.model.MyEpisode;
import com.cydara.ott.atv.overseas.global.presenter.MyEpisodePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeeMoreEpisodeFragment extends VerticalGridFragment implements BBCCallback {
    /**
     * Grid width, and also the page size used when paging forward to reach the last viewed
     * episode.
     */
    private static final int NUM_COLUMNS = 5;
    private static final String TAG = SeeMoreEpisodeFragment.class.getSimpleName();
    /**
     * Request code for the player activity; onActivityResult acts only on results that carry it.
     */
    private static final int PLAY_NEXT_EPISODE = 89;
    private BackgroundManager mBackgroundManager;
    /**
     * Parsed from the "background" extra; null makes onResume show the default drawable instead.
     */
    Uri mBackgroundURI;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    Programme programme;
    LoadingDialog progressDialog;
    /**
     * The episode most recently passed to checkoutVideo, so loginCallback can retry it after a
     * re-login.
     */
    MyEpisode currentEpisode;
    /**
     * Only this handler is cleared in onDestroy; the delayed entrance transition in setupFragment
     * is posted on a separate Handler.
     */
    private final Handler mHandler = new Handler();
    /**
     * Kept in step with episodeList: both are appended in the same order, so a list index is also
     * a grid position.
     */
    private final ArrayObjectAdapter episodeAdapter = new ArrayObjectAdapter(new MyEpisodePresenter());

    /**
     * While true, each loaded page is searched for the last viewed episode, and more pages are
     * fetched until it is found.
     */
    boolean gotoLastViewedEpisode = false;
    int lastViewedPosition = 0;
    /**
     * Offset for the next page request; it advances in getEpisodeList.
     */
    int currentOffset = 0;
    boolean hasMore = false;
    List<MyEpisode> episodeList = new ArrayList<>();
    List<History> viewedEpisode = new ArrayList<>();
    /**
     * Set while a page request is in flight so the selection listener does not start overlapping
     * requests.
     */
    boolean isLoading = false;
    /**
     * Becomes false after the first successful page; from then on onResume triggers a full reload.
     */
    boolean firstInit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The programme extra is used without a null check here and throughout, so the launching
        // intent must supply it.
        programme = (Programme) getActivity().getIntent().getSerializableExtra("programme");
        this.setBackgroundUri();
        gotoLastViewedEpisode = getActivity().getIntent().getBooleanExtra("gotoLastViewedEpisode", false);
        Log.d(TAG, "PROGRAMME_ID: "+programme.getProgrammeId());
        // Starts the asynchronous load chain; episodes reach the grid through episodeAdapter,
        // which the next call binds.
        getHistory();
        setAdapter(episodeAdapter);


        setupFragment();
        setTitle(getResources().getString(R.string.episodes));
        prepareBackgroundManager();
        setupEventListeners();
    }

    /**
     * A missing extra and a null string both leave mBackgroundURI null.
     */
    public void setBackgroundUri(){
        if (getActivity().getIntent().hasExtra("background")) {
            String uri = getActivity().getIntent().getStringExtra("background");
            if (uri != null) {
                mBackgroundURI = Uri.parse(uri);
            } else {
                mBackgroundURI = null;
            }
        } else {
            mBackgroundURI = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides a progress dialog still showing from a checkout, for example when returning from
        // the player.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.hide();

        // onStop releases the manager when auto-release is on, so the background has to be applied
        // again on each resume.
        if (mBackgroundManager != null && mBackgroundManager.isAutoReleaseOnStop()) {
            // Default background
            if(programme != null){
                if((mBackgroundURI != null)){
                    updateBackground(mBackgroundURI.toString());
                }else{ // no programme image, use the default background
                    updateBackground();
                }
            }
        }

        // On a return to this screen, drop all loaded state and start over, forcing a jump to the
        // last viewed episode; getHistory clears the flag again if this programme has no history.
        if(!firstInit) { // reload the list and jump to the last viewed episode
            lastViewedPosition = 0;
            currentOffset = 0;
            gotoLastViewedEpisode = true;
            episodeList.clear();
            viewedEpisode.clear();
            episodeAdapter.clear();
            getHistory();
        }
    }

    /**
     * Loads the image at full screen size, centre-cropped, with mDefaultBackground as the error
     * image. After onDestroy has nulled mBackgroundManager, the bitmap goes to
     * PageAndListRowFragment's static manager instead.
     */
    private void updateBackground(String url) {
        // mMetrics is filled in prepareBackgroundManager, which onCreate runs before any onResume.
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(mDefaultBackground);

        Glide.with(this)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if (mBackgroundManager != null) {
                            mBackgroundManager.setBitmap(resource);
                        } else if (PageAndListRowFragment.mBackgroundManager != null) {
                            PageAndListRowFragment.mBackgroundManager.setBitmap(resource);
                        }
                    }
                });
    }

    /**
     * Shows the default drawable through whichever background manager is still available.
     */
    private void updateBackground() {
        if (mDefaultBackground != null) {
            if (mBackgroundManager != null) {
                mBackgroundManager.setDrawable(mDefaultBackground);
            } else if (PageAndListRowFragment.mBackgroundManager != null) {
                PageAndListRowFragment.mBackgroundManager.setDrawable(mDefaultBackground);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the manager sends late image callbacks to the fallback manager in
        // updateBackground.
        mBackgroundManager = null;
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.hide();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (mBackgroundManager != null) {
            mBackgroundManager.release();
        }
        super.onStop();
    }

    private void prepareBackgroundManager() {
        // One BackgroundManager exists per activity, and it is attached to the window only once.
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        if (!mBackgroundManager.isAttached()) {
            mBackgroundManager.attach(getActivity().getWindow());
        }
        mDefaultBackground = getResources().getDrawable(R.drawable.bg_solid, null);
        mMetrics = new DisplayMetrics();
        // Screen size in pixels, used as the target size for background bitmaps.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * Keeps the History entries whose programme id matches this programme, in the order received.
     * On success or on error it then requests the first 15 episodes from offset 0.
     */
    public void getHistory(){
        Go.getHistory(new GoCallback<List<History>>() {
            @Override
            public void onSuccess(List<History> data) {
                for(int i=0;i<data.size();i++){
                    Log.d(TAG, "programmeId: "+data.get(i).getProgramme().getProgrammeId()+ " " +programme.getProgrammeId());
                    if(data.get(i).getProgramme().getProgrammeId().equals(programme.getProgrammeId())){
                        viewedEpisode.add(data.get(i));
                        Log.d(TAG, "EpisodeId: "+data.get(i).getEpisode().getEpisodeId()+ " " +data.get(i).getEpisode().getEpisodeNo());
                    }
                }
                // With no history there is nothing to jump to; clearing the flag also stops
                // containsViewedEpisode from reading the first entry of an empty list.
                if(viewedEpisode.size() == 0)
                    gotoLastViewedEpisode = false;
                getEpisodeList(programme, 0, 15);
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                GtmHelper.logErrorEvent(error);
                // After a history failure the list still loads, only without a jump or viewed
                // marks.
                gotoLastViewedEpisode = false;
                getEpisodeList(programme, 0, 15);
            }
        });
    }

    /**
     * Copies the episode into a MyEpisode marked not viewed. If any kept History entry has the
     * same episode id, the copy is marked viewed and takes the last view duration of the first
     * match.
     */
    public MyEpisode isViewed(Episode episode){
        MyEpisode myEpisode = new MyEpisode(episode.getEpisodeId(),episode.getProgrammeId(),episode.getEpisodeName()
                ,episode.getSynopsis(),episode.getVideoId(),episode.getEpisodeNo()
                ,episode.getParentalLock(),episode.getIsDownload(),episode.getStartTime()
                ,episode.getEndTime(),episode.getFreeStartTime(),episode.getFreeEndTime()
                ,episode.getDuration(),episode.getImages(),false);

        for(int i=0;i<viewedEpisode.size();i++){
            if(viewedEpisode.get(i).getEpisode().getEpisodeId().equals(episode.getEpisodeId())) {
                myEpisode.setViewed(true);
                myEpisode.setLastViewDuration(viewedEpisode.get(i).getLastViewDuration());
                break;
            }
        }
        return myEpisode;
    }

    /**
     * Requests one page; each returned episode is marked from history, then added to the adapter
     * and to episodeList.
     */
    public void getEpisodeList(Programme programme, int offset, int limit){
        isLoading = true;
        Go.getEpisodeList(programme, offset, limit, new GoCallback<EpisodeList>() {
            @Override
            public void onSuccess(EpisodeList data) {
                for(int i=0;i<data.getEpisodes().size();i++){
                    MyEpisode episode = isViewed(data.getEpisodes().get(i));
                    episodeAdapter.add(episode);
                    episodeList.add(episode);
                }

                // The first page moves the offset by the number of episodes received (15 episodes
                // gives 15); later pages add a fixed 5, matching their limit, so the offsets run
                // 15, 20, 25.
                if(currentOffset == 0)
                    currentOffset += episodeList.size();
                else
                    currentOffset += 5;

                // hasMore decides whether the selection listener or the catch-up chain may request
                // another page.
                hasMore = data.getHasMore().getEpisode();

                // Catch-up: if the target is not yet loaded and more pages exist, request the next
                // NUM_COLUMNS episodes and run this check again in that callback; it stops once
                // the target is found or hasMore is false.
                if(gotoLastViewedEpisode) {
                    if (containsViewedEpisode()) {
                        // lastViewedPosition was set by containsViewedEpisode, and it is also the
                        // grid position because the adapter and the list grow together.
                        setSelectedPosition(lastViewedPosition);
                        gotoLastViewedEpisode = false;
                    } else if (hasMore)
                        getEpisodeList(programme, currentOffset, NUM_COLUMNS);
                }
                isLoading = false;
                firstInit = false;
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                // On failure the flags stay as they were, apart from isLoading, so a later
                // selection can try the same offset again.
                GtmHelper.logErrorEvent(error);
                isLoading = false;
            }
        });
    }

    /**
     * Searches episodeList for the episode of the first kept History entry and records its index
     * in lastViewedPosition. It requires viewedEpisode to be non-empty, which the
     * gotoLastViewedEpisode check guarantees.
     */
    public boolean containsViewedEpisode(){
        boolean ContainsViewedEpisode = false;
        for( int i=0;i<episodeList.size();i++ ) {
            if (episodeList.get(i).getEpisodeId().equals(viewedEpisode.get(0).getEpisode().getEpisodeId())) {
                lastViewedPosition = i;
                ContainsViewedEpisode = true;
                break;
            }
        }
        return ContainsViewedEpisode;
    }

    /**
     * Sets the five-column grid presenter and starts the entrance transition 500 ms later.
     */
    private void setupFragment() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        setGridPresenter(gridPresenter);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startEntranceTransition();
            }
        }, 500);
    }

    /**
     * For episode items, shows the progress dialog (created on first use, then reused) and checks
     * out the video; the checkout callbacks, onPause and onResume hide it.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof MyEpisode) {
                if(progressDialog == null) {
                    progressDialog = Utils.createProgressDialog(getActivity());
                    progressDialog.show();
                }else
                    progressDialog.show();

                checkoutVideo((MyEpisode)item);
            }
        }
    }

    /**
     * Retries the pending checkout only when the login returned a non-empty session token. The
     * token is then shared whenever Utils.isA15() holds, even if the login failed.
     */
    @Override
    public void loginCallback(ReturnObj response) {
        Log.d(TAG, "loginCallback: "+(response != null && response.getData() != null ? response.getData().getSession_token() : null));
        if(response != null && response.getData() != null && response.getData().getSession_token() != null && !response.getData().getSession_token().equals("")) {

            checkoutVideo(currentEpisode);
        }
        if(getActivity() != null)
            if(Utils.isA15())
                Utils.insertSessionTokenSharedData(getActivity(), Utils.getSessionToken(getActivity()));
    }

    /**
     * Login failures are only logged; the progress dialog was already hidden by the checkout error
     * path.
     */
    @Override
    public void errorCallback(AppError error, APIError apiError) {
        if(apiError != null)
            Log.d(TAG, "loginCallback: "+apiError.getErrors().getCode()+" "+apiError.getErrors().getMessages().getDisplay()+" "+apiError.getErrors().getMessages().getDebug());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * An episodeId of -1 means the result carried none, and nothing happens. The next episode is
     * wrapped as not viewed, so its playback gets no resume position.
     */
    public void getNextEpisode(int programmeId, int episodeId){
        if (episodeId != -1) {
            Go.getNextEpisode(programmeId, episodeId, new GoCallback<Episode>() {
                @Override
                public void onSuccess(Episode data) {
                    MyEpisode myEpisode = new MyEpisode(data.getEpisodeId(), data.getProgrammeId(), data.getEpisodeName()
                            , data.getSynopsis(), data.getVideoId(), data.getEpisodeNo()
                            , data.getParentalLock(), data.getIsDownload(), data.getStartTime()
                            , data.getEndTime(), data.getFreeStartTime(), data.getFreeEndTime()
                            , data.getDuration(), data.getImages(), false);

                    checkoutVideo(myEpisode);
                }

                @Override
                public void onError(com.cydara.go.Enum.Error error) {
                    GtmHelper.logErrorEvent(error);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a player result with "playNext" set to true leads to fetching the next episode
        // after the one given in "episodeId".
        if(requestCode == PLAY_NEXT_EPISODE && data != null) {
            if(data.hasExtra("playNext") && data.getBooleanExtra("playNext",false))
                getNextEpisode(programme.getProgrammeId(), data.getIntExtra("episodeId", -1));
        }
    }

    /**
     * Records the episode for a possible login retry, then requests its video at the quality
     * stored in settings. On success it builds the player intent; on failure it shows an
     * entitlement dialog, logs in again for the two session codes, or shows a generic error
     * dialog.
     */
    public void checkoutVideo(final MyEpisode episode){
        currentEpisode = episode;
        GoCallback callback = new GoCallback<Video>() {
            @Override
            public void onSuccess(final Video data) {
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                // Only the first video path is used, both for its cookies and for its URL below.
                List<Cookie> cookieList = data.getVideoPaths().get(0).getCookie();
                String headerCookie = "";
                // Cookies are joined as name=value pairs, each ending in a semicolon; for example
                // a=1 and b=2 give "a=1;b=2;".
                for(int i=0;i<cookieList.size();i++){
                    Cookie cookie = cookieList.get(i);
                    String name = cookie.getName();
                    String value = cookie.getValue();
                    headerCookie += name+"="+value+";";
                }

                // Need X-Service-ID, X-User-Token, X-Client-Platform
                HashMap<String, String> widevineRequestHeaders = new HashMap<>();
                widevineRequestHeaders.put("X-Service-ID", "YOUR_SERVICE_ID");
                // The session token is read from shared preferences at checkout time, so a token
                // saved by a re-login before a retry is the one used.
                widevineRequestHeaders.put("X-User-Token", new SharedPrefControllerImpl(getActivity()).getSessionToken());
                widevineRequestHeaders.put("X-Client-Platform", "android");


                HashMap<String, String> headers = new HashMap<>();
                headers.put("cookie", headerCookie);
                // A resume position is passed only if the episode is in history and the activity
                // was launched with the gotoLastViewedEpisode extra; that reads the launching
                // intent, not the field, which is cleared after the jump.
                if(episode.isViewed() && getActivity().getIntent().getBooleanExtra("gotoLastViewedEpisode", false))
                    intent.putExtra("playFromLast", episode.getLastViewDuration());
                Log.d(TAG, "playFromLast: "+episode.getLastViewDuration());
                intent.putExtra("programmeId", programme.getProgrammeId());
                intent.putExtra("episodeId", episode.getEpisodeId());
                intent.putExtra("videoId", data.getVideoId());
                intent.putExtra("title", episode.getEpisodeName());
                intent.putExtra("secondaryTitle", String.format(getResources().getString(R.string.episode_no_ep),""+episode.getEpisodeNo()));
                intent.putExtra("programme", programme);
                intent.putExtra("episodeNo", episode.getEpisodeNo());
                // Converts the duration from seconds to milliseconds, for example 42.5 to 42500.0.
                intent.putExtra("Duration", data.getVideoDuration().doubleValue()*1000.0);
                intent.putExtra("video", data);
                // The adapter index, found with indexOf; an episode not present in the adapter
                // gives -1.
                intent.putExtra("episodeIndex", episodeAdapter.indexOf(episode));

                intent.putExtra("drm_type", VideoPlayerFactory.DrmType.WIDEVINE);
                intent.putExtra("wv_device_id_server", "https://drm.media-service.example/wvproxy/dvserial?contentid=test");
                intent.putExtra("widevine_key_headers", widevineRequestHeaders);
                intent.putExtra("wv_key", "https://drm.media-service.example/wvproxy/clicense?contentid=" + data.getContentId());
                intent.putExtra("headers", headers);
                intent.putExtra("video_path", data.getVideoPaths().get(0).getUrl());
                intent.putExtra("url", data.getVideoPaths().get(0).getUrl());

                // The player's result comes back to onActivityResult under PLAY_NEXT_EPISODE.
                startActivityForResult(intent, PLAY_NEXT_EPISODE);
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.hide();
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                GtmHelper.logErrorEvent(error);
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.hide();

                if (Utils.shouldShowEntitlementDialog(error)) {
                    Utils.showEntitlementDialog(getActivity(), error.getMessage(), null);
                } else {
                    Log.d("VideoDetail", "ERRORVIDEO: "+error.getMessage()+" "+error.name()+" "+error.getCode());
                    // These two codes are treated as session errors: a login is started with this
                    // fragment as its callback, and loginCallback then retries the checkout.
                    if (error.getCode().equals("S_00000001") || error.getCode().equals("S_00000009")) {
                        // Session problem: log in again, then retry the checkout in loginCallback
                        SharedPrefClient prefs = new SharedPrefControllerImpl(AndroidTVApplication.instance);
                        Log.d(TAG, "retry_login: "+prefs.getSessionToken());
                        WSControllerImpl wsController = new WSControllerImpl(getActivity(), SeeMoreEpisodeFragment.this);
                        wsController.login();
                    } else {
                        Utils.showOneBtnDialog(Utils.getErrorMessage(error), null, getActivity());
                    }
                }
            }
        };
        // The quality setting falls back to "auto" when nothing is stored.
        String quality = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).getString("quality", "auto");
        Log.d(TAG, "episode ID: "+episode.getEpisodeId()+", currentQuality: "+quality);
        Go.getVideo(myEpisodeToEpisode(episode), quality, callback);
    }

    /**
     * Builds one SubtitleItemObject per subtitle from its language and path, keeping the input
     * order.
     */
    public ArrayList<SubtitleItemObject> genSubtitleItemObject(List<VideoSubtitle> videoSubtitleList){
        ArrayList<SubtitleItemObject> subtitleItemObjectList = new ArrayList<>();
        for(int i=0;i<videoSubtitleList.size();i++){
            subtitleItemObjectList.add(new SubtitleItemObject(videoSubtitleList.get(i).getSubtitleLanguage(), videoSubtitleList.get(i).getSubtitlePath()));
        }
        return subtitleItemObjectList;
    }

    /**
     * Converts back to the Episode type that the video request takes; the viewed flag and last
     * view duration are not carried over.
     */
    public Episode myEpisodeToEpisode(MyEpisode myEpisode){
        Episode episode = new Episode(myEpisode.getEpisodeId()
                ,myEpisode.getProgrammeId()
                ,myEpisode.getEpisodeName()
                ,myEpisode.getSynopsis()
                ,myEpisode.getVideoId()
                ,myEpisode.getEpisodeNo()
                ,myEpisode.getParentalLock()
                ,myEpisode.getIsDownload()
                ,myEpisode.getStartTime()
                ,myEpisode.getEndTime()
                ,myEpisode.getFreeStartTime()
                ,myEpisode.getFreeEndTime()
                ,myEpisode.getDuration()
                ,myEpisode.getImages());
        return episode;
    }

    /**
     * Whenever a loaded episode is selected, more pages exist and no request is running, the next
     * five episodes are requested. Because any loaded item qualifies, moving through the grid
     * keeps extending it.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof MyEpisode) {
                MyEpisode selectedEpisode = (MyEpisode)item;
                // Load the next page
                if(hasMore && episodeList.contains(selectedEpisode) && !isLoading)
                    getEpisodeList(programme, currentOffset, 5);
            }
        }
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Hides the progress dialog so it does not stay on screen while the fragment is paused.
     */
    @Override
    public void onPause() {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.hide();
        super.onPause();
    }

    /**
     * The remaining callbacks of the login interface are not used by this screen and are left
     * empty.
     */
    @Override
    public void profileCallback(CustomerProfileObj section) {

    }

    @Override
    public void updateProfileCallback(ReturnObj section) {

    }

    @Override
    public void updateLanguageCallback(ReturnObj section) {

    }

    @Override
    public void resetPinOnClickCallback() {

    }

    @Override
    public void logoutCallback(LogoutObj response) {

    }

    @Override
    public void skipCallback() {

    }

    @Override
    public void pairedCallback() {

    }

}
