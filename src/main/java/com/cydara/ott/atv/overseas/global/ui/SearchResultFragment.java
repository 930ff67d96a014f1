/*
 * Paged grid of programmes for a search chosen on an earlier screen. The hosting activity's intent
 * supplies type, keyword and searchName, and type decides which Go request is made. Each
 * successful page is appended to one shared adapter shown in three columns; mOffset advances by
 * the page size, and the response's hasMore flag decides whether more pages are fetched. Selecting
 * any card from the most recently loaded page calls getSearchResult again, and the isLoading and
 * hasMore flags let only one request run at a time. A loading dialog covers each request, and the
 * title is set once.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.gson.Gson;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Go;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.ProgrammeList;
import com.cydara.go.bean.SearchNameKeyPair;
import com.cydara.go.bean.SearchResult;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.SeeMoreCardPresenter;
import com.cydara.ott.atv.overseas.global.presenter.SeeMorePresenter;

import java.util.List;
import java.util.Timer;

/**
 * Item grid fragment
 */
public class SearchResultFragment extends VerticalGridFragment {

    private final Handler mHandler = new Handler();

    private static final String TAG = SearchResultFragment.class.getSimpleName();

    /**
     * Columns in the grid; with an mLimit of 18, each full page fills six rows.
     */
    private static final int NUM_COLUMNS = 3;
    private String mType;
    private String mKeyword;
    private SearchResult mSearchResult;
    private List<Programme> mCurrentProgrammeList;
    private String title;

    private DisplayMetrics mMetrics;
    private Drawable mDefaultBackground;
    private Timer mBackgroundTimer;

    EditorialGroup editorialGroup;

    int editorialGroupId;
    private int libId;
    private int attributeId;
    LoadingDialog loadingDialog;
    /**
     * Becomes false when a response lacks a hasMore value or reports false; after that,
     * getSearchResult returns at once for the rest of the fragment's life.
     */
    boolean hasMore = true;
    /**
     * Set before each request and cleared in every callback branch, so a selection that arrives
     * mid-request does not start a second one.
     */
    boolean isLoading = false;
    int type = 0;
    List<Programme> programmes;
    /**
     * One adapter for all pages; setData appends each page to it and installs it on the grid the
     * first time a page has items.
     */
    private final ArrayObjectAdapter mProgrammeAdapter = new ArrayObjectAdapter(new SeeMoreCardPresenter(getActivity()));
    private int mLimit = 18; //initial/per fetch count
    /**
     * Offset of the next page; after two full pages of 18 it is 36, and the next request starts
     * there.
     */
    private int mOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mType = getActivity().getIntent().getStringExtra("type");
        mKeyword = getActivity().getIntent().getStringExtra("keyword");
        title = getActivity().getIntent().getStringExtra("searchName");
        // title comes from the "searchName" extra; it is logged here and is also used for the
        // displayed title and the hot search pair.
        GtmHelper.logSearchResult(title);

        // The first request starts before the grid presenter is set; the adapter is attached
        // later, in setData, once data arrives.
        getSearchResult();

        setupFragment();
        prepareBackgroundManager();
        setupEventListeners();
    }

    @Override
    public void onDestroy() {
        // Stops the background timer if one exists and drops pending handler messages before the
        // fragment is destroyed.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paints the grid's root view with the app's main background colour.
        if (getView() != null)
            getView().setBackgroundColor(getResources().getColor(R.color.main_background, null));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void prepareBackgroundManager() {
        mMetrics = new DisplayMetrics();
        // Only fills mMetrics with the default display's metrics; no background image is set here.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * A null or empty page changes nothing but still triggers setTitle. A non-empty page becomes
     * mCurrentProgrammeList, which ItemViewSelectedListener uses to tell that the newest page has
     * been reached.
     */
    private void setData(List<Programme> list) {
        if (list != null && list.size() > 0) {
            for (Programme programme : list) {
                mProgrammeAdapter.add(programme);
            }
            mCurrentProgrammeList = list;
            mOffset += list.size();
            if (getAdapter() == null)
                setAdapter(mProgrammeAdapter);
        }
        setTitle();
    }

    private void getSearchResult() {
        Log.d(TAG, "getSearchResult: " + mKeyword + " " + mType);
        // While a page is in flight, isLoading is true, so repeated selections return here; after
        // a response with hasMore false, every later call returns here too.
        if (isLoading || !hasMore) {
            return;
        }
        showLoading();
        isLoading = true;
        GoCallback<SearchResult> callBack = new GoCallback<SearchResult>() {
            @Override
            public void onSuccess(SearchResult obj) {
                // Serialises the whole response with Gson for the debug log.
                Log.d(TAG, "onSuccess: " + new Gson().toJson(obj));
                mSearchResult = obj;
                // A missing hasMore block ends paging rather than leaving it open.
                if (obj != null && obj.getHasMore() != null && obj.getHasMore().getProgramme() != null) {
                    hasMore = obj.getHasMore().getProgramme();
                } else {
                    hasMore = false;
                }
                if (obj != null && obj.getProgramme() != null) {
                    List<Programme> programmes = obj.getProgramme();
                    setData(programmes);
                }
                // Reset only after setData, so the adapter and offset are updated before another
                // page can be requested.
                isLoading = false;
                dismissLoading();
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                GtmHelper.logErrorEvent(error);
                isLoading = false;
                dismissLoading();
                // On failure, hasMore and mOffset stay unchanged, so selecting a card on the last
                // page again retries the same offset.
                setTitle();
                Log.d(TAG, "onError: " + error.getCode() + " " + error.getMessage());
            }
        };
        // Every branch sends CoreData.country, the current offset and the limit; only the request
        // shape differs.
        switch (mType) {
            case "hot":
                // The hot branch sends the displayed title together with the keyword as a pair.
                Go.getSearchResult(new SearchNameKeyPair(title, mKeyword), CoreData.country, mOffset, mLimit, callBack);
                break;
            case "artist":
                //use Go.getProgrammeByArtist
                GoCallback<ProgrammeList> artistProgramme = new GoCallback<ProgrammeList>() {
                    @Override
                    public void onSuccess(ProgrammeList obj) {
                        if (obj != null && obj.getHasMore() != null && obj.getHasMore().getProgramme() != null) {
                            hasMore = obj.getHasMore().getProgramme();
                        } else {
                            hasMore = false;
                        }
                        if (obj != null && obj.getProgrammes() != null) {
                            setData(obj.getProgrammes());
                        }
                        isLoading = false;
                        dismissLoading();
                    }

                    @Override
                    public void onError(com.cydara.go.Enum.Error error) {
                        GtmHelper.logErrorEvent(error);
                        isLoading = false;
                        dismissLoading();
                        setTitle();
                        Log.d(TAG, "onError: " + error.getCode() + " " + error.getMessage());
                    }
                };
                Go.getProgrammeByArtist(mKeyword, CoreData.country, mOffset, mLimit, artistProgramme);
                break;
            case "subtitle":
            case "audio":
                // Subtitle and audio share one call, with mType telling the service which one is
                // meant.
                Go.getSearchSubtitleAudioResult(mType, mKeyword, CoreData.country, mOffset, mLimit, callBack);
                break;
            default:
                Go.getSearchResult(mKeyword, CoreData.country, mOffset, mLimit, callBack);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Go.goConfig == null) {
            Utils.initGo(getActivity());
        }
    }

    private void setupFragment() {
        // Grid presenter with three columns and card shadows turned off.
        SeeMorePresenter seeMorePresenter = new SeeMorePresenter(2, false);
        seeMorePresenter.setNumberOfColumns(NUM_COLUMNS);
        seeMorePresenter.setShadowEnabled(false);
        setGridPresenter(seeMorePresenter);
        // The entrance transition starts half a second after setup, posted on a new Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startEntranceTransition();
            }
        }, 500);
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    private void setTitle() {
        // A title is set only when none exists yet, so the first outcome sticks: results give
        // search_result_string with title, and an empty first response gives no_result_found. The
        // isAdded check guards getResources, which needs the fragment to be attached.
        if (getTitle() == null || getTitle().length() == 0) {
            if (isAdded()) {
                if (mProgrammeAdapter.size() > 0) {
                    setTitle(getResources().getString(R.string.search_result_string, title));
                } else {
                    setTitle(getResources().getString(R.string.no_result_found));
                }
            }
        }
    }


    /**
     * Opens VideoDetailsActivity for the clicked programme with no transition animation.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Programme) {
                Programme programme = (Programme) item;
                Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                intent.putExtra("programme", programme);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Programme) {
                Programme programme = (Programme) item;
                // selecting an item from the latest page loads the next page
                if (mCurrentProgrammeList != null && mCurrentProgrammeList.contains(programme)) {
                    getSearchResult();
                }
            }
        }
    }

    public void showLoading() {
        // Hides any visible dialog first, then reuses the same instance, creating it only when an
        // activity is available.
        dismissLoading();
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // hide keeps the dialog object, so showLoading can show the same one again.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.hide();
    }

    /**
     * Left empty and without a call to super, so nothing is written to the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
