/*
 * Shows one side-menu zone as Leanback rows of cards. When the activity is created, the "index"
 * argument picks a side category from the categories fetched for CoreData.country. That category's
 * first child decides the mode. A "channel" library fetches channel groups and builds one row per
 * group. Any other library builds one row per sub-category that has programmes, adding a see-more
 * card when the category reports more. Rows, lookup lists and library ids are filled in async
 * callbacks and read later by the click listener, which maps each row's header id back to a list
 * position.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Go;
import com.cydara.go.bean.Category;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.SideAndBottomCategories;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.data.Extra;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.CardPresenter;
import com.cydara.ott.atv.overseas.global.presenter.ChannelListPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Of the BBCCallback methods, only the login callback does any work.
 */
public class OtherZoneFragment extends RowsFragment implements BBCCallback {

    private static final String TAG = "OtherZoneFragment";

    private static final int BACKGROUND_UPDATE_DELAY = 100;
    /**
     * Any callbacks or messages still queued on this handler are dropped in onDestroy.
     */
    private final Handler mHandler = new Handler();
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;

    /**
     * Saved in onAttach and used as the context for intents, transitions and display metrics.
     */
    Activity activity;

    /**
     * Side category chosen by the argument index; its first child supplies the rows, libId and
     * libPath.
     */
    Category category;

    /**
     * Shared by the programme and channel paths; each path attaches it with setAdapter once all
     * its rows are added.
     */
    ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    /**
     * Sub-categories of the first child; stays null if that child is absent, so no programme rows
     * are built.
     */
    List<Category> categories;

    /**
     * Channel groups kept so a clicked channel row can look up its group's libId by header id.
     */
    List<LibChannel> channels;

    /**
     * Parallel to titles: position i holds the id of sub-category i, the same i used as the row's
     * header id.
     */
    List<Integer> attributesId = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    /**
     * Id and path of the first child category, passed on to the see-more and details screens.
     */
    int libId;

    String libPath;

    /**
     * Set only by getCategories, when the first child's lib type is "channel".
     */
    boolean isLive = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareBackgroundManager();
        // A missing "index" falls back to 0, the first side category.
        int index = getArguments().getInt("index", 0);
        // The fetch is asynchronous, so rows appear only after its callback runs.
        getCat(index);

        setupEventListeners();
    }

    /**
     * Left empty, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void getCat(int index) {

        GoCallback callback = new GoCallback<SideAndBottomCategories>() {
            @Override
            public void onSuccess(SideAndBottomCategories categories) {

                // The index must fall within the side-category list, or get throws.
                category = categories.getSideCategory().get(index);

                // Must run before the branch below, since it sets isLive, categories, libId and
                // libPath.
                getCategories();

                // Not a channel library: load programme rows; otherwise load live channels
                if (!isLive && OtherZoneFragment.this.categories != null) {

                    for (int i = 0; i < OtherZoneFragment.this.categories.size(); i++) {

                        if (OtherZoneFragment.this.categories.get(i).getProgrammes()!=null && OtherZoneFragment.this.categories.get(i).getProgrammes().size()>0) {
                            // Example: if sub-category 2 has 5 programmes and hasMore is true, a
                            // row with header id 2 and six cards is added.
                            loadProgramme(i, getProgrammes(i), OtherZoneFragment.this.categories.get(i).getName(), OtherZoneFragment.this.categories.get(i).getHasMore().getProgramme());
                        }
                        // Appended even for sub-categories that get no row, so header id i still
                        // points at entry i.
                        attributesId.add(OtherZoneFragment.this.categories.get(i).getId());
                        titles.add(OtherZoneFragment.this.categories.get(i).getName());
                    }

                    setAdapter(rowsAdapter);

                } else if (isLive) {
                    // In live mode, the channel callback attaches the adapter itself.
                    getChannelList();
                }

                // Tells the hosting browse fragment that data is ready; in live mode this fires
                // before the channels arrive.
                if (getMainFragmentAdapter()!=null && getMainFragmentAdapter().getFragmentHost()!=null) {
                    getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
                }

            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                GtmHelper.logErrorEvent(error);
            }
        };

        Go.getCategory(CoreData.country, callback);
    }

    /**
     * Needs category to be set, so it is only called from getCat's success callback.
     */
    public void getChannelList() {

        GoCallback callback = new GoCallback<List<LibChannel>>() {
            @Override
            public void onSuccess(List<LibChannel> channelList) {

                channels = channelList;

                for (int i = 0; i < channelList.size(); i++) {
                    // The header id is the group's position, which the click listener uses to
                    // index channels.
                    loadChannel(i,channelList.get(i).getChannels(), channelList.get(i).getName());
                }

                setAdapter(rowsAdapter);
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                GtmHelper.logErrorEvent(error);
            }
        };

        Go.getChannelListByCat(CoreData.country, category.getId(), callback);
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Programme) {
                Programme programme = (Programme) item;
                // Only the marker card added by loadProgramme has the type "seeMore"; every other
                // programme opens its details screen.
                if (programme.getProgrammeType().equals("seeMore")) {

                    Intent intent = new Intent(activity, SeeMoreActivity.class);
                    intent.putExtra("libId", libId);
                    // The header id is the sub-category position, so it indexes attributesId and
                    // titles directly.
                    intent.putExtra("attributeId", attributesId.get((int) row.getHeaderItem().getId()));
                    intent.putExtra("title", titles.get((int) row.getHeaderItem().getId()));
                    intent.putExtra(Extra.MAIN_CAT_PATH.name(), category.getPath());
                    intent.putExtra(Extra.LIB_PATH.name(), libPath);

                    // The favorites list is cast to Serializable so it can travel in the intent
                    // extras.
                    if (CoreData.favorites != null)
                        intent.putExtra("favorites", (Serializable)CoreData.favorites);

                    activity.startActivity(intent);
                    // Passing 0 and 0 suppresses the activity transition animation.
                    activity.overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent(activity, VideoDetailsActivity.class);
                    intent.putExtra(Extra.MAIN_CAT_PATH.name(), category.getPath());
                    intent.putExtra(Extra.LIB_PATH.name(), libPath);
                    intent.putExtra("programme", programme);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            } else if (item instanceof Channel) {

                Log.d(TAG, "LIBID: " + channels.get((int) row.getHeaderItem().getId()).getLibId());

                Channel channel = (Channel) item;
                Intent intent = new Intent(activity, LivePlayerActivity.class);
                intent.putExtra("channelId", channel.getLiveChannelId());
                // The libId comes from the channel group, not the zone's libId field.
                intent.putExtra("libId", channels.get((int) row.getHeaderItem().getId()).getLibId());
                intent.putExtra("networkCode", channel.getNetworkCode());
                intent.putExtra("channelName", channel.getChannelName());
                intent.putExtra("channelNum", channel.getDisplayNum());

                intent.putExtra("isFromMainCat", true);

                intent.putExtra("title", channel.getChannelName());
                // The player starts only while this fragment is visible.
                if(isVisible()){
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Selection changes are ignored.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getView().setBackgroundColor(getResources().getColor(R.color.main_background, null));
        // if release on stop custom background, reset the default background
        if (PageAndListRowFragment.mBackgroundManager != null && PageAndListRowFragment.mBackgroundManager.isAutoReleaseOnStop()) {
            PageAndListRowFragment.mBackgroundManager.setDrawable(mDefaultBackground);
        }

        // Re-initialises the Go library when its config is null, for example after the process was
        // recreated.
        if (Go.goConfig == null) {
            Utils.initGo(activity);
        }
    }

    private List<Programme> getProgrammes(int index) {
        return categories.get(index).getProgrammes();
    }

    /**
     * Reads only the first child of the chosen category. Example: if that child has lib type
     * "channel", isLive becomes true and the programme loop in getCat is skipped.
     */
    private void getCategories() {
        if (category!=null && category.getCategories() != null &&
                category.getCategories().get(0) != null) {

            categories = category.getCategories().get(0).getCategories();

            libId = category.getCategories().get(0).getId();
            libPath = category.getCategories().get(0).getPath();

            if (category.getCategories().get(0).getLibType()!=null && category.getCategories().get(0).getLibType().equals("channel"))
                isLive = true;
        }
    }

    /**
     * Cancels the timer and clears the handler before the base class tears the fragment down.
     */
    @Override
    public void onDestroy() {
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
            mBackgroundTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds one card row for a sub-category, with header id index and title cat.
     */
    private void loadProgramme(int index, List<Programme> programmes, String cat, boolean hasMore) {

        if (programmes != null && programmes.size() > 0) {

            CardPresenter cardPresenter = new CardPresenter();

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
            for (int j = 0; j < programmes.size(); j++) {
                listRowAdapter.add(programmes.get(j));
            }

            // Add a "SEE MORE" card
            if (hasMore) {
                // A blank programme whose only role is the "seeMore" type, which the click
                // listener checks for.
                Programme see_more = new Programme();
                see_more.setProgrammeType("seeMore");
                listRowAdapter.add(see_more);
            }

            if (listRowAdapter.size() > 0) {
                HeaderItem header = new HeaderItem(index, cat);
                rowsAdapter.add(new ListRow(header, listRowAdapter));
            }
        }

    }

    /**
     * Same as loadProgramme but with channel cards and no see-more card.
     */
    private void loadChannel(int index, List<Channel> channels, String cat) {
        if (channels!=null && channels.size()>0) {
            ChannelListPresenter cardPresenter = new ChannelListPresenter();

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
            for (int j=0; j<channels.size(); j++) {
                listRowAdapter.add(channels.get(j));
            }

            HeaderItem header = new HeaderItem(index, cat);
            rowsAdapter.add(new ListRow(header, listRowAdapter));
        }
    }

    /**
     * The background manager is a static field owned by PageAndListRowFragment, so it may be null
     * here.
     */
    private void prepareBackgroundManager() {

        mDefaultBackground = getResources().getDrawable(R.drawable.bg_solid, null);

        mMetrics = new DisplayMetrics();
        // Fills mMetrics with the default display's size.
        activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        // if release on stop custom background, reset the default background
        if (PageAndListRowFragment.mBackgroundManager != null && PageAndListRowFragment.mBackgroundManager.isAutoReleaseOnStop()) {
            PageAndListRowFragment.mBackgroundManager.setDrawable(mDefaultBackground);
        }
    }


    /**
     * Registered right after the fetch starts, so clicks are handled once the rows appear.
     */
    private void setupEventListeners() {
        setOnItemViewClickedListener(new OtherZoneFragment.ItemViewClickedListener());
        setOnItemViewSelectedListener(new OtherZoneFragment.ItemViewSelectedListener());
    }

    @Override
    public void pairedCallback() {

    }

    /**
     * On devices where Utils.isA15() is true, the session token is copied into shared data after
     * login.
     */
    @Override
    public void loginCallback(ReturnObj returnObj) {
        if (Utils.isA15()) {
            Utils.insertSessionTokenSharedData(activity, Utils.getSessionToken(activity));
        }
    }

    @Override
    public void logoutCallback(LogoutObj logoutObj) {

    }

    @Override
    public void skipCallback() {

    }

    @Override
    public void profileCallback(CustomerProfileObj customerProfileObj) {

    }

    @Override
    public void updateProfileCallback(ReturnObj returnObj) {

    }

    @Override
    public void updateLanguageCallback(ReturnObj returnObj) {

    }

    @Override
    public void resetPinOnClickCallback() {

    }

    @Override
    public void errorCallback(AppError appError, APIError apiError) {

    }
}
