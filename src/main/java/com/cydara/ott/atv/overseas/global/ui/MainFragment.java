/*
 * Builds a leanback TV home screen: a promotional carousel row (Mpm items) at the top, followed by
 * one row per editorial group of programmes, channels or external links. onActivityCreated sets up
 * the row adapter, subscribes to a BehaviorSubject and then calls getData, which fetches the home
 * data through Go. Each value pushed into the subject clears and rebuilds every row, then starts a
 * 5-second auto-advance of the carousel through mpmHandler and MpmRunnable. Sticky EventBus events
 * trigger a reload. Clicks are routed by item type to detail, see-more, live-player or external
 * activities, and editorialGroups is kept in the same order as the rows.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.Category;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.ExternalLink;
import com.cydara.go.bean.Favorite;
import com.cydara.go.bean.Home;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Mpm;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.SideAndBottomCategories;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.adapter.LoopArrayObjectAdapter;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.customview.MyMPMCardView;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.data.Extra;
import com.cydara.ott.atv.overseas.global.event.HomePageEvent;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.CardPresenter;
import com.cydara.ott.atv.overseas.global.presenter.CustomListRowPresenter;
import com.cydara.ott.atv.overseas.global.presenter.HomeChannelPresenter;
import com.cydara.ott.atv.overseas.global.presenter.MpmCardPresenter;
import com.cydara.ott.atv.overseas.global.utils.DisplayUtil;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends RowsSupportFragment {
    private static final String TAG = MainFragment.class.getSimpleName();

    private static final int BACKGROUND_UPDATE_DELAY = 100;

    private final Handler mHandler = new Handler();
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;

    ArrayObjectAdapter rowsAdapter;
    /**
     * Base value for header ids and for the click handler's row-to-group offset. It is reset to 0
     * before every fetch and every rebuild, so with the carousel at row 0 the first editorial row
     * is row headerIndex + 1.
     */
    int headerIndex = 0;
    /**
     * Adapter position of the most recently selected carousel card, written by
     * ItemViewSelectedListener.
     */
    int mpmIndex;
    double lastViewDuration = 0;
    ArrayObjectAdapter mpmListRowAdapter;
    Activity activity;
    /**
     * Drives the carousel auto-advance and is created lazily by startRollMpm. Clearing its queue
     * (clearPreviousData, onPause) stops the chain until startRollMpm posts it again.
     */
    Handler mpmHandler;
    LoadingDialog progressDialog;
    List<Mpm> mpms;
    MpmCardPresenter mpmCardPresenter;
    MpmRunnable mpmRunnable;
    Episode lastEpisode;
    Programme lastProgramme;
    Home home;
    /**
     * First filled with the raw list from Home, then replaced in loadEditorialGroup by a filtered
     * copy. The copy keeps only groups that produce a row, so index n matches row n + 1 after the
     * carousel.
     */
    List<EditorialGroup> editorialGroups;
    private String deepLinkEditorialGroupId;
    private boolean isFromHome;

    /**
     * Replays its latest list to new subscribers; getHome pushes each fetched carousel list here
     * and observeHomeDataChange rebuilds the screen from it.
     */
    private BehaviorSubject<List<Mpm>> mpmBehaviorSubject = BehaviorSubject.create();
    private BehaviorSubject<List<LibChannel>> libChannelBehaviorSubject = BehaviorSubject.create();
    /**
     * Holds the home-data subscription so clearDisposables can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set on the first emission. onActivityCreated only builds the adapter and starts fetching
     * while this is still null.
     */
    private HomeData homeData;
    /**
     * Set by HomePageEvent so that the next rebuild skips the focus request and deep-link
     * handling; every emission resets it to false.
     */
    private boolean isReceivedEvent;

    /**
     * Stores the id under the same key that onActivityCreated reads back into
     * deepLinkEditorialGroupId.
     */
    public static Fragment newInstance(String editorialGroupId) {
        MainFragment newInstance = new MainFragment();

        Bundle args = new Bundle();
        args.putString("deepLinkEditorialGroupId", editorialGroupId);
        newInstance.setArguments(args);

        return newInstance;
    }

    /**
     * The caller's bundle is used as is; a "deepLinkEditorialGroupId" entry, if present, is picked
     * up in onActivityCreated.
     */
    public static Fragment newInstance(Bundle args) {
        MainFragment newInstance = new MainFragment();
        newInstance.setArguments(args);

        return newInstance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every later cast to PageAndListRowActivity goes through this field. onDestroy sets it to
        // null, which the delayed deep-link runnable checks.
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((PageAndListRowActivity) activity).setMainFragment(this);
        // The @Subscribe methods are sticky, so a pending HomePageEvent or LoginSuccessEvent is
        // delivered during this call and can start getData before the adapter below exists. The
        // subject replays the result once the observer subscribes.
        EventBus.getDefault().register(this);
        Utils.initGo(activity);

        if (getArguments() != null) {
            deepLinkEditorialGroupId = getArguments().getString("deepLinkEditorialGroupId");
        }

        // Lets the next onStart move selection to the first row once.
        isFromHome = true;
        if (homeData == null) {
            prepareBackgroundManager();
            // Rows use the custom list-row presenter with the select effect off; the focus
            // highlight uses zoom index 3 with no dimmer.
            ListRowPresenter p = new CustomListRowPresenter();
            p.setSelectEffectEnabled(false);
            rowsAdapter = new ArrayObjectAdapter(p);
            setAdapter(rowsAdapter);
            FocusHighlightHelper.setupBrowseItemFocusHighlight(getBridgeAdapter(), 3, false);
            // The observer is subscribed before the fetch starts, so the first result rebuilds
            // rows into the adapter just set.
            observeHomeDataChange();
            getData();
            getDefaultLiveChannel();
            setupEventListeners();
        }
    }

    /**
     * Shows a progress dialog, created once and reused, before each fetch. It is hidden by the
     * observer, by getHome's error path, by loadEditorialGroup and by onPause.
     */
    private void getData() {
        ((PageAndListRowActivity) activity).dismissShadowDialog();
        if (progressDialog == null) {
            progressDialog = Utils.createProgressDialog(activity);
        }
        progressDialog.show();
        getHome();
    }

    /**
     * Each emission replaces all rows. For example, a list of 3 Mpm items clears the adapter, adds
     * a 3-card carousel row, adds the editorial rows from home, and then tells the hosting browse
     * fragment the data is ready. An empty list still adds an empty carousel row, because only
     * null skips loadMpm.
     */
    private void observeHomeDataChange() {
        disposables.add(
                mpmBehaviorSubject
                        .subscribe(mpmList -> {
                            try {
                            HomeData homeData = new HomeData();
                            homeData.mpms = mpmList;
                            this.homeData = homeData;
                            // Clearing first prevents duplicate rows on reload and drops any
                            // pending carousel scroll that would target the row being rebuilt.
                            clearPreviousData();
                            if (homeData.mpms != null) {
                                loadMpm(homeData.mpms);
                                // notifyDataReady tells the leanback host that this rows fragment
                                // has content to show.
                                if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
                                    getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
                                }
                            }

                            // Runs only on loads not triggered by HomePageEvent: it focuses the
                            // grid and, 2000 ms later, asks the activity to handle its deep link.
                            // The null check covers the fragment being destroyed during that
                            // delay.
                            if (!isReceivedEvent) {
                                if (getVerticalGridView() != null) {
                                    getVerticalGridView().setFocusable(true);
                                    getVerticalGridView().requestFocus();
                                }

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity != null) {
                                            ((PageAndListRowActivity)activity).handleDeepLink();
                                        }
                                    }
                                }, 2000);
                            }
                            // Reset so the next emission is treated as a normal load again.
                            isReceivedEvent = false;
                            progressDialog.hide();
                            } catch (Exception e) {
                                Log.e(TAG, "[observeHomeDataChange] error: " + e);
                                isReceivedEvent = false;
                                progressDialog.hide();
                            }
                        }, err -> {
                            Log.e(TAG, "[observeHomeDataChange] error: " + err);
                            progressDialog.hide();
                        })
        );
        // Runs once per observer setup; the terms dialog itself is gated by a stored first-launch
        // flag.
        shouldShowTc();
    }

    private void clearPreviousData() {
        rowsAdapter.clear();
        headerIndex = 0;
        if (mpmHandler != null) {
            mpmHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * On success with a non-null Home, it stores the home, groups and carousel list, then emits
     * the list. On null or error it re-emits the previous value (or an empty list), so the
     * observer still runs and hides the progress dialog.
     */
    public void getHome() {
        Log.d(TAG, "[getHome] start");
        headerIndex = 0;
        GoCallback<Home> callback = new GoCallback<Home>() {

            @Override
            public void onSuccess(Home d) {
                Log.d(TAG, "[getHome] success; home: " + d);
                if (d != null) {
                    home = d;
                    editorialGroups = d.getEditorialGroups();
                    mpms = d.getMpms();
                    mpmBehaviorSubject.onNext(mpms);
                } else {
                    emitEmptyListIfNoPreviousValue(mpmBehaviorSubject);
                }
            }

            @Override
            public void onError(Error error) {
                progressDialog.hide();
                Log.e(TAG, "[getHome] end; error: " + error);
                emitEmptyListIfNoPreviousValue(mpmBehaviorSubject);
            }
        };

        // The request is scoped to CoreData.country with the boolean filter flag set to true.
        Go.getHomeByCountryWithFilter(true, CoreData.country, callback);
    }

    /**
     * Teardown runs in this order because the steps before the last one still use activity; it is
     * set to null only after the activity's reference to this fragment is cleared.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
            mBackgroundTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        ((PageAndListRowActivity) activity).setMainFragment(null);
        mpmCardPresenter = null;
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hides the dialog and stops the carousel chain; onResume restarts it through startRollMpm.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        if (mpmHandler != null) {
            mpmHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The caller guarantees a non-null list. The presenter gets the item count, and its left
     * button opens the headers panel when it is not already showing. The row has no header, so it
     * sits at row 0 without a title. Editorial rows are then built from home rather than from this
     * list, so when home is still null only the carousel row exists.
     */
    private void loadMpm(List<Mpm> mpms) {
        Log.d(TAG, "[loadMpm] start; mpms count: " + mpms.size());
        mpmCardPresenter = new MpmCardPresenter();
        mpmCardPresenter.setSize(mpms.size());
        mpmCardPresenter.setOnClickLeftButton(new MpmCardPresenter.OnClickLeftButtonListener() {
            @Override
            public void onClickLeft() {
                if (!((PageAndListRowActivity) activity).isShowingHeader()) {
                    ((PageAndListRowActivity) activity).startHeadersTransition(true);
                }
            }
        });

        mpmListRowAdapter = new LoopArrayObjectAdapter(mpmCardPresenter);
        for (int i = 0; i < mpms.size(); i++) {
            mpmListRowAdapter.add(mpms.get(i));
        }

        HeaderItem headerItem = null;
        rowsAdapter.add(new ListRow(headerItem, mpmListRowAdapter));
        Log.d(TAG, "[loadMpm] end");
        if (home != null) {
            loadEditorialGroup(home.getEditorialGroups());
        }
    }

    /**
     * Advances the carousel one card per run: it looks up row 0's HorizontalGridView and scrolls
     * to the next position only if one exists. With 4 cards and position 3 selected, 4 > 4 fails
     * and nothing scrolls. It always reposts itself after 5000 ms and expects startRollMpm to have
     * created mpmHandler.
     */
    private void rollMpm() {
        if (mpmRunnable == null) {
            mpmRunnable = new MpmRunnable(MainFragment.this);
        }

        if (getRowViewHolder(0) != null) {
            HorizontalGridView mpmGridView = (HorizontalGridView) getRowViewHolder(0).view
                    .findViewById(R.id.row_content);
            if (mpmGridView != null && mpmGridView.getAdapter().getItemCount() > mpmGridView.getSelectedPosition() + 1) {
                mpmGridView.smoothScrollToPosition(mpmGridView.getSelectedPosition() + 1);
            }
        }
        mpmHandler.postDelayed(mpmRunnable, 5000);
    }

    /**
     * Removing every queued callback first means repeated calls from onResume and
     * loadEditorialGroup leave exactly one pending runnable, not several chains scrolling at once.
     */
    public void startRollMpm() {
        if (mpmHandler == null) {
            mpmHandler = new Handler();
        }

        if (mpmRunnable == null) {
            mpmRunnable = new MpmRunnable(MainFragment.this);
        }

        mpmHandler.removeCallbacksAndMessages(null);
        mpmHandler.postDelayed(mpmRunnable, 5000);
    }

    /**
     * Builds one row per group in list order. For groups [A with 5 programmes and more available,
     * B with no programmes and 3 channels, C empty], it adds A with 6 cards (the last is the
     * see-more marker) and B with 3 channel cards, skips C, and editorialGroups becomes copies of
     * [A, B]. Header ids use the original index, so a skipped group leaves a gap in the ids.
     */
    private void loadEditorialGroup(List<EditorialGroup> groups) {
        Log.d(TAG, "[loadEditorialGroup] start");
        // One channel presenter is shared by every channel row.
        HomeChannelPresenter homeChannelPresenter = new HomeChannelPresenter(getActivity());

        // A single marker programme of type "seeMore" is appended to every programme row that has
        // more; the click handler recognises it by that type.
        Programme seeMoreProgramme = new Programme();
        seeMoreProgramme.setProgrammeType("seeMore");

        CardPresenter cardPresenter;
        ArrayObjectAdapter listRowAdapter;
        // only copy groups that has items
        List<EditorialGroup> editorialGroupsToCopy = copyList(groups);

        // create a presenter and a row for each group
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i) != null && groups.get(i).getProgrammes() != null && groups.get(i).getProgrammes().size() > 0) {
                // for top10
                if ("top10".equals(groups.get(i).getEditorialGroupType())) {
                    // Top-10 groups get a presenter built with the group itself; all other
                    // programme rows use the default card presenter.
                    cardPresenter = new CardPresenter(groups.get(i));
                } else {
                    cardPresenter = new CardPresenter();
                }
                listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                for (int j = 0; j < groups.get(i).getProgrammes().size(); j++) {
                    Programme programme = groups.get(i).getProgrammes().get(j);
                    listRowAdapter.add(programme);
                }
                HeaderItem headerItem = new HeaderItem(headerIndex + i, groups.get(i).getEditorialGroupName());
                rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
                // The marker is added after the row is in rowsAdapter; this works because the row
                // holds the same listRowAdapter instance.
                if (groups.get(i).getHasMore().getProgramme()) {
                    listRowAdapter.add(seeMoreProgramme);
                }
            } else if (groups.get(i).getChannels().size() > 0) {
                listRowAdapter = new ArrayObjectAdapter(homeChannelPresenter);
                for (int j = 0; j < groups.get(i).getChannels().size(); j++) {
                    Channel channel = groups.get(i).getChannels().get(j);
                    listRowAdapter.add(channel);
                }
                HeaderItem headerItem = new HeaderItem(headerIndex + i, groups.get(i).getEditorialGroupName());
                rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
            } else if (groups.get(i).getExternalLinks().size() > 0) {
                cardPresenter = new CardPresenter();
                listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                for (int j = 0; j < groups.get(i).getExternalLinks().size(); j++) {
                    ExternalLink externalLink = groups.get(i).getExternalLinks().get(j);
                    listRowAdapter.add(externalLink);
                }
                HeaderItem headerItem = new HeaderItem(headerIndex + i, groups.get(i).getEditorialGroupName());
                rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
            }
        }

        // The filtered list uses the same non-empty test as the branches above, so its order
        // matches the rows after the carousel and the click handler can index it by row.
        editorialGroups = editorialGroupsToCopy;

        // Rebinds every row after the bulk add.
        if (rowsAdapter != null && rowsAdapter.size() > 0) {
            rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size());
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        // The carousel starts only after all rows exist, so the first scroll finds row 0.
        startRollMpm();
    }

    /**
     * Fetches all channels and repairs the stored default live channel: if it is missing from the
     * list or switched off, and the list is non-empty, the first available channel is saved. HTTP
     * errors are ignored. A retry or a session-token refresh re-issues the same request with this
     * callback.
     */
    private void getDefaultLiveChannel() {
        GoTvCallback<List<LibChannel>> allChannelsCallback = new GoTvCallback<List<LibChannel>>() {

            @Override
            public void onHttpError(Error error) {
            }

            @Override
            public void onHttpSuccess(List<LibChannel> libChannels) {
                if (null == libChannels) {
                    return;
                }
                // The response can arrive after the fragment is detached; without an activity
                // there is no context for the saved preference.
                if (null == getActivity()) {
                    return;
                }
                DefaultLiveChannel defaultChannel = Utils.getDefaultLiveChannel(getActivity());
                if ((!Utils.isDefaultChannelExist(defaultChannel, libChannels) || !defaultChannel.isOn()) &&
                        libChannels.size() > 0) {
                    Utils.setFirstAvailableDefaultChannel(getActivity(), libChannels);
                }
            }

            @Override
            public void onRetry(Error error) {
                /* Always retry the http query if detect any error */
                Go.getAllChannels(CoreData.country, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj s_obj) {
                Go.getAllChannels(CoreData.country, this);
            }
        };
        Go.getAllChannels(CoreData.country, allChannelsCallback);
    }

    /**
     * Only fills mMetrics with the current display's metrics.
     */
    private void prepareBackgroundManager() {
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * On the first start after setup, selects row 0 once both the adapter and grid exist. If the
     * grid is not ready yet, the flag stays set and the next onStart tries again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isFromHome) {
            if (rowsAdapter != null && getVerticalGridView() != null) {
                getVerticalGridView().setSelectedPosition(0);
                isFromHome = false;
            }
        }

    }

    /**
     * Restarts the carousel, applies 10 px top padding and 20 dp row spacing, and reinitialises Go
     * if its config has been lost.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRollMpm();
        if (getVerticalGridView() != null) {
            getVerticalGridView().setPadding(0, 10, 0, 0);
            getVerticalGridView().setVerticalSpacing(DisplayUtil.dip2px(AndroidTVApplication.instance, 20));
        }
        if (Go.goConfig == null) {
            Utils.initGo(activity);
        }
    }

    /**
     * An id in the activity intent overrides the one from the arguments. The id is matched against
     * editorialGroups, the filtered list, so it only works after a load. History and favorite
     * groups with programmes navigate inside the activity. Any other group with more content opens
     * the see-more screen, and only that branch removes the intent extra. If nothing matches,
     * nothing happens.
     */
    public void handleEditorialGroupsDeepLink() {
        if (activity.getIntent().getStringExtra("extra_editorial_group_id") != null) {
            deepLinkEditorialGroupId = activity.getIntent().getStringExtra("extra_editorial_group_id");
        }

        if (!TextUtils.isEmpty(deepLinkEditorialGroupId) && editorialGroups != null) {
            Intent intent = new Intent(getActivity(), SeeMoreActivity.class);
            for (EditorialGroup group : editorialGroups) {
                // handle history and favorite deeplink
                if ("history".equals(group.getEditorialGroupType())
                        && group.getProgrammes() != null && group.getProgrammes().size() > 0
                        && group.getEditorialGroupId().toString().equals(deepLinkEditorialGroupId)) {

                    ((PageAndListRowActivity) activity).navigateHistory();
                    return;
                } else if ("favorite".equals(group.getEditorialGroupType())
                        && group.getProgrammes() != null && group.getProgrammes().size() > 0
                        && group.getEditorialGroupId().toString().equals(deepLinkEditorialGroupId)) {
                    ((PageAndListRowActivity) activity).navigateFavorite();
                    return;

                } else if (hasMore(group)
                        && group.getEditorialGroupId().toString().equals(deepLinkEditorialGroupId)) {
                    intent.putExtra("editorial", group);
                    if (group.getEditorialGroupType().equals("recommendation")) {
                        intent.putExtra("isRecommendation", true);
                    }
                    if (CoreData.favorites != null) {
                        intent.putExtra("favorites", (Serializable) CoreData.favorites);
                    }
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activity.getIntent().removeExtra("extra_editorial_group_id");
                    return;
                }
            }
        }
    }

    /**
     * Null-safe over the three boxed flags: true when a HasMore object exists and at least one of
     * channel, programme or external links is TRUE.
     */
    private boolean hasMore(EditorialGroup group) {
        return group.getHasMore() != null && ((group.getHasMore().getChannel() != null && group.getHasMore().getChannel())
                || (group.getHasMore().getProgramme() != null && group.getHasMore().getProgramme())
                || (group.getHasMore().getExternalLinks() != null && group.getHasMore().getExternalLinks()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * libId is not sent with the request; the callback captures it and uses it to locate the
     * category. On success the page fragment's selection moves to the found side-category index
     * plus 3. On error a one-button dialog shows the server message (or a general error with the
     * code); confirming pops the back stack, or finishes the task when the stack is empty.
     */
    public void getCat(int libId) {
        Log.d(TAG, "[getCat] start; libId: " + libId);
        GoTvCallback<SideAndBottomCategories> callback = new GoTvCallback<SideAndBottomCategories>() {

            @Override
            public void onHttpSuccess(SideAndBottomCategories data) {
                Log.d(TAG, "[getCat] end; success");
                // getBelongedCategory returns 0 when nothing matches, so an unknown lib selects
                // the first side category.
                int position = getBelongedCategory(libId, data.getSideCategory());
                ((PageAndListRowActivity) activity).getPageAndListRowFragment()
                        .setSelectedPosition(position + 3);
            }

            @Override
            public void onHttpError(Error error) {
                Log.e(TAG, "[getCat] end; error: " + error);
                String message = error.getMessage();
                Utils.showOneBtnDialog(
                        (message == null || message.isEmpty()) ? getString(R.string.general_error, error.getCode()) : message,
                        () -> {
                            FragmentManager fm = getActivity().getFragmentManager();
                            int count = fm.getBackStackEntryCount();
                            if (count > 0) {
                                fm.popBackStack();
                            } else {
                                getActivity().finishAndRemoveTask();
                            }
                            return null;
                        }, activity);
            }

            @Override
            public void onRetry(Error error) {
                Go.getCategory(CoreData.country, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj s_obj) {
                //Update session handling
                Go.getCategory(CoreData.country, this);
            }
        };
        Go.getCategory(CoreData.country, callback);
    }

    /**
     * Returns the index of the first top-level category that is the lib itself or contains it at
     * any depth. For [X (lib 5), Y with child Z (lib 9)] and libId 9, X does not match and has no
     * children, then Y contains Z, so the result is 1. A null or empty list returns 0, the same as
     * not found.
     */
    public int getBelongedCategory(int libId, List<Category> categories) {
        int idx = 0;
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                if (category.getId().intValue() == libId
                        && category.getCategoryType().equals("lib")) {
                    idx = i;
                    break;
                } else if (category != null && category.getCategories() != null && category.getCategories().size() > 0) {
                    if (containsLib(libId, category.getCategories())) {
                        idx = i;
                        break;
                    }
                }
            }
        }
        return idx;
    }

    /**
     * Depth-first search that skips null entries and stops a branch at a null child list; it
     * returns true on the first category with a matching id and type "lib".
     */
    private boolean containsLib(int libId, List<Category> categories) {
        if (categories == null) {
            return false;
        }
        for (Category c : categories) {
            if (c == null) {
                continue;
            }
            if (c.getId().intValue() == libId && "lib".equals(c.getCategoryType())) {
                return true;
            }
            if (containsLib(libId, c.getCategories())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only mpms is filled in, with the latest emitted carousel list. The object mainly marks that
     * setup has already run.
     */
    private static class HomeData {
        List<Mpm> mpms;
        List<Programme> histories;
        List<Favorite> favorites;
        List<LibChannel> libChannels;
    }

    /**
     * Dispatches a click by the item's runtime type; items of any other type are ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        public ItemViewClickedListener() {
        }

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Programme) {
                Programme programmeNext = (Programme) item;
                // Row 0 is the carousel, so editorial rows start at headerIndex + 1. With
                // headerIndex 0 and row 3 selected, the offset is 2 and editorialGroups.get(2) is
                // used. An offset of 0 or one past the list end takes group 0. A click on the
                // carousel row leaves the group null.
                int startIndex = headerIndex + 1;
                EditorialGroup editorialGroup = null;
                if (getSelectedPosition() >= startIndex) {
                    if (getSelectedPosition() - startIndex < editorialGroups.size() && getSelectedPosition() - startIndex > 0) {
                        editorialGroup = editorialGroups.get(getSelectedPosition() - startIndex);
                    } else {
                        editorialGroup = editorialGroups.get(0);
                    }
                }

                // The see-more marker opens the group's full list and flags recommendation groups.
                // Any other programme opens its details page with the group path.
                if (programmeNext.getProgrammeType().equals("seeMore")) {
                    Intent intent = new Intent(getActivity(), SeeMoreActivity.class);
                    Log.d(TAG, "[onItemClicked] getSelectedPosition: " + getSelectedPosition() + " " + (getSelectedPosition() - startIndex) + ", headerIndex: " + headerIndex);
                    if (editorialGroup != null) {
                        intent.putExtra("editorial", editorialGroup);
                        if (editorialGroup.getEditorialGroupType().equals("recommendation")) {
                            intent.putExtra("isRecommendation", true);
                        }
                    }
                    if (CoreData.favorites != null) {
                        intent.putExtra("favorites", (Serializable) CoreData.favorites);
                    }
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);

                } else if (programmeNext.getProgrammeEnable() == null || (programmeNext.getProgrammeEnable() != null && programmeNext.getProgrammeEnable())) {
                    Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                    intent.putExtra("programme", programmeNext);
                    if (editorialGroup != null) {
                        intent.putExtra(Extra.ED_PATH.name(), editorialGroup.getEditorialGroupPath());
                    }
                    if (CoreData.favorites != null) {
                        intent.putExtra("favorites", (Serializable) CoreData.favorites);
                    }
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            } else if (item instanceof Mpm) {
                final Mpm mpmModel = (Mpm) item; // Event-mpm Model
                Log.d(TAG, "[onItemClicked] MpmType: " + mpmModel.getMpmType());
                if (mpmModel.getMpmType().equals("programme")) {
                    GtmHelper.logMpmClick(GtmHelper.Screen.MPM_PROGRAMME, mpmModel);
                    Programme programme = new Programme();
                    programme.setProgrammeId(mpmModel.getMpmRefId());
                    programme.setProgrammeName(mpmModel.getMpmName());
                    programme.setProgrammePath(mpmModel.getMpmUrl());
                    programme.setImages(mpmModel.getImages());
                    Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                    intent.putExtra("programme", programme);
                    if (CoreData.favorites != null) {
                        intent.putExtra("favorites", (Serializable) CoreData.favorites);
                    }
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                } else if (mpmModel.getMpmType().equals("lib")) {
                    GtmHelper.logMpmClick(GtmHelper.Screen.MPM_LIB, mpmModel);
                    getCat(mpmModel.getMpmRefId());
                } else if ("channel".equals(mpmModel.getMpmType())) {
                    GtmHelper.logMpmClick(GtmHelper.Screen.MPM_CHANNEL, mpmModel);
                    final int channelId = mpmModel.getMpmRefId();
                    Intent intent = new Intent(getActivity(), LivePlayerActivity.class);
                    intent.putExtra("playLiveWithLiveId", true);
                    intent.putExtra("channelId", channelId);
                    startActivity(intent);
                } else if (mpmModel.getMpmType().equals("external")) {
                    GtmHelper.logMpmClick(GtmHelper.Screen.MPM_EXTERNAL, mpmModel);
                    try {
                        if (mpmModel.getMpmUrl() != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    mpmModel.getMpmUrl()));
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (item instanceof Channel) {
                if (Utils.isLogin()) {
                    Channel channel = (Channel) item;
                    Intent intent = new Intent(activity, LivePlayerActivity.class);
                    intent.putExtra("channelId", channel.getLiveChannelId());
                    intent.putExtra("libId", channel.getLibId());
                    intent.putExtra("networkCode", channel.getNetworkCode());
                    intent.putExtra("channelName", channel.getChannelName());
                    intent.putExtra("channelNum", channel.getDisplayNum());
                    intent.putExtra("isFromMainCat", true);
                    intent.putExtra("title", channel.getChannelName());
                    startActivity(intent);
                } else {
                    ((PageAndListRowActivity) activity).showLoginDialog();
                }
            } else if (item instanceof ExternalLink) {
                // A value containing "://" is opened as a URI in a new task. Anything else is
                // treated as a package name: the code tries its leanback launch intent, then its
                // normal launch intent, and finally opens the package's store listing in the store
                // app. Any exception is printed and swallowed.
                ExternalLink externalLink = (ExternalLink) item;
                try {
                    if (externalLink.getExternalLink().contains("://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(externalLink.getExternalLink()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent = getActivity().getPackageManager().getLeanbackLaunchIntentForPackage(externalLink.getExternalLink());
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(externalLink.getExternalLink());
                            if (launchIntent != null) {
                                startActivity(launchIntent);
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + externalLink.getExternalLink()));
                                intent.setPackage("com.android.vending");
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Mpm) {
                // indexOf returns -1 if the item is not in the current carousel adapter.
                mpmIndex = mpmListRowAdapter.indexOf((Mpm) item);
            }
        }
    }

    /**
     * Holds the fragment weakly so that queued handler posts do not keep it alive. Once it is
     * collected, run does nothing and, with no repost, the chain ends.
     */
    private static class MpmRunnable implements Runnable {
        private final WeakReference<MainFragment> mainFragmentWeakReference;

        public MpmRunnable(MainFragment mainFragment) {
            mainFragmentWeakReference = new WeakReference<>(mainFragment);
        }

        @Override
        public void run() {
            MainFragment currentMainFragment = mainFragmentWeakReference.get();
            if (currentMainFragment != null) {
                currentMainFragment.rollMpm();
            }
        }
    }

    /**
     * Re-emitting the current value makes the observer rebuild the same data and hide the dialog.
     * On a first failure the empty list yields a screen with only an empty carousel row.
     */
    private void emitEmptyListIfNoPreviousValue(BehaviorSubject subject) {
        if (subject.hasValue()) {
            subject.onNext(subject.getValue());
        } else {
            subject.onNext(Collections.emptyList());
        }
    }

    /**
     * Keeps groups with any programmes, channels or external links, the same test
     * loadEditorialGroup uses to build a row, and builds a new EditorialGroup from each one's
     * fields.
     */
    private List<EditorialGroup> copyList(List<EditorialGroup> list) {
        List<EditorialGroup> newList = new ArrayList<>();
        for (EditorialGroup editorialGroup : list) {
            if (editorialGroup.getProgrammes().size() > 0 || editorialGroup.getChannels().size() > 0 || editorialGroup.getExternalLinks().size() > 0) {
                EditorialGroup newGroup = new EditorialGroup(editorialGroup.getEditorialGroupId(),
                        editorialGroup.getEditorialGroupName(),
                        editorialGroup.getEditorialGroupType(),
                        editorialGroup.getEditorialGroupPath(),
                        editorialGroup.getProgrammes(),
                        editorialGroup.getChannels(),
                        editorialGroup.getHasMore(),
                        editorialGroup.getBlackList(),
                        editorialGroup.getWhiteList(),
                        editorialGroup.isRandom(),
                        editorialGroup.getImages(),
                        editorialGroup.getExternalLinks());
                newList.add(newGroup);
            }
        }

        return newList;
    }

    /**
     * Nothing is written to outState and the superclass method is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Always returns false, so the caller still processes the key. Left opens the headers when no
     * row in the grid holds focus. Right restarts the 5-second countdown while focus is on a
     * carousel card in the first visible row, so a manual move is not followed at once by an
     * auto-scroll.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (null != getVerticalGridView() && getVerticalGridView().getFocusedChild() == null) {
                ((PageAndListRowActivity) activity).startHeadersTransition(true);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // start timer again
            if (getVerticalGridView().getChildAt(0) instanceof ViewGroup) {
                ViewGroup vwp = (ViewGroup) getVerticalGridView().getChildAt(0);
                if (vwp.findFocus() instanceof MyMPMCardView) {
                    mpmHandler.removeCallbacksAndMessages(null);
                    mpmHandler.postDelayed(mpmRunnable, 5000);
                }
            }
        }
        return false;
    }

    public void logPageView() {
        GtmHelper.logHome(activity);
    }

    public void logSideMenuClick() {
        GtmHelper.logHomeSideMenuClick();
    }

    /**
     * Removing the sticky event stops it from being redelivered on the next registration. The flag
     * makes the resulting rebuild skip focusing and deep-link handling.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomePageEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        isReceivedEvent = true;
        getData();
    }

    /**
     * Reloads after login through the normal path, so focus and deep-link handling run again.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        getData();
    }

    /**
     * Shows the terms dialog only until the first-launch flag is set. After 3000 ms the flag is
     * stored before the dialog opens, so it is not shown again even if that dialog fails. The
     * dialog's callback does nothing.
     */
    private void shouldShowTc() {
        if (!UserUtils.getIsSecondTime(AndroidTVApplication.instance)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserUtils.setIsSecondTime(AndroidTVApplication.instance, true);
                    GtmHelper.logTnC();
                    Utils.showTcBtnDialog(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }, getActivity());
                }
            }, 3000);
        }
    }

    /**
     * clear disposes the home-data subscription but leaves the container reusable. After this,
     * fetched data no longer rebuilds rows until observeHomeDataChange subscribes again.
     */
    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
