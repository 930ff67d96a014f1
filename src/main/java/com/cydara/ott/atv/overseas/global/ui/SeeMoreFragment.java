/*
 * Shows a three-column grid of programmes loaded page by page from one of three sources, picked in
 * onCreate from the launching intent: recommendations, an editorial group, or a programme list for
 * a library and attribute. Each loader sets isLoading and requests 18 items at offset 0 and 6
 * items after that. Its callback appends the page to the shared programmeAdapter, keeps that page
 * in programmes, advances offset and clears isLoading. The selection listener reads hasMore,
 * isLoading, programmes and type to call the matching loader again as the user nears the end of
 * the latest page, and clicks open the detail screen.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Go;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.ProgrammeList;
import com.cydara.go.bean.ProgrammeRecommendationData;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.data.Extra;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.SeeMoreCardPresenter;
import com.cydara.ott.atv.overseas.global.presenter.SeeMorePresenter;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;

/*
 * VerticalGridFragment shows a grid of videos.
 */
public class SeeMoreFragment extends VerticalGridFragment {
    private static final String TAG = "SeeMoreFragment";
    private static final int NUM_COLUMNS = 3;
    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;
    private final Handler mHandler = new Handler();
    Activity activity;
    int editorialGroupId;
    EditorialGroup editorialGroup;
    private int libId;
    private int attributeId;
    /**
     * Holds only the most recent page, because each success callback replaces it, so the selection
     * listener measures positions within that page rather than within the whole grid.
     */
    List<Programme> programmes;

    /**
     * Collects every loaded page, since callbacks add to it and never clear it; the editorial
     * callback may swap it for a new instance before the first page is added.
     */
    private ArrayObjectAdapter programmeAdapter = new ArrayObjectAdapter(new SeeMoreCardPresenter(getActivity()));

    /**
     * hasMore comes from the last response; isLoading stays true from the request until its
     * callback runs; offset is the server position of the next page.
     */
    boolean hasMore = false;
    boolean isLoading = false;
    int offset;

    /**
     * Set in onCreate and read by the selection listener to pick which loader fetches the next
     * page; the recommendation branch leaves it at 0.
     */
    int type = 0;//0 =recommendation 1 =editorial 2=programmeList

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRecommendation flag takes precedence over the editorial extra, which in that
        // branch only supplies the title and the logged name while loading goes through
        // getRecommendation. If no branch matches, nothing is requested and the grid stays empty.
        if (getActivity().getIntent().getBooleanExtra("isRecommendation", false)){
            getRecommendation();
            if (getActivity().getIntent().hasExtra("editorial") && getActivity().getIntent().getSerializableExtra("editorial")!=null) {
                editorialGroup = (EditorialGroup) getActivity().getIntent().getSerializableExtra("editorial");
                setTitle(editorialGroup.getEditorialGroupName());
                GtmHelper.logHomeSFMEditorial(editorialGroupId+"", editorialGroup.getEditorialGroupName());
            }
        }else if (getActivity().getIntent().hasExtra("editorial") && getActivity().getIntent().getSerializableExtra("editorial")!=null) {
            editorialGroup = (EditorialGroup) getActivity().getIntent().getSerializableExtra("editorial");
            editorialGroupId = editorialGroup.getEditorialGroupId();
            getEditorialGroup(editorialGroupId);
            setTitle(editorialGroup.getEditorialGroupName());
            type = 1;
            GtmHelper.logHomeSFMEditorial(editorialGroupId+"", editorialGroup.getEditorialGroupName());
        } else if (getActivity().getIntent().getIntExtra("libId", -1) != -1) {//other
            libId = getActivity().getIntent().getIntExtra("libId", -1);
            attributeId = getActivity().getIntent().getIntExtra("attributeId", -1);
            setTitle(getActivity().getIntent().getStringExtra("title"));
            getProgrammeList();
            type = 2;
        }
        // The first request is already in flight here, but its callback runs later and calls
        // setAdapter, so the presenter and listeners are in place before any data arrives.
        setupFragment();
        prepareBackgroundManager();
        setupEventListeners();
    }

    @Override
    public void onDestroy() {
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
            mBackgroundTimer = null;
        }
        mBackgroundManager=null;
        if (mHandler != null) {
            // Drops anything still posted to mHandler so no queued work runs after the fragment is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (mBackgroundManager != null) {
            mBackgroundManager.release();
        }
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Kept for getRecommendation's country lookup and for re-initialising Go in onResume;
        // onDestroy clears it.
        this.activity = activity;
    }

    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());

        // The check skips attaching the manager to this window a second time, which
        // BackgroundManager rejects.
        if (!mBackgroundManager.isAttached())
            mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.bg_solid,null);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        // The background manager of PageAndListRowFragment is shared statically; when it releases
        // on stop, it is given the plain default drawable so the grid shows over a solid
        // background.
        if(PageAndListRowFragment.mBackgroundManager!=null && PageAndListRowFragment.mBackgroundManager.isAutoReleaseOnStop())
            PageAndListRowFragment.mBackgroundManager.setDrawable(mDefaultBackground);
    }

    public void getProgrammeList() {
        isLoading = true;
        GoCallback callback = new GoCallback<ProgrammeList>() {
            @Override
            public void onSuccess(ProgrammeList response) {
                // hasMore uses the programme flag of the response, and the listener stops
                // requesting pages once it is false.
                hasMore =response.getHasMore().getProgramme();
                programmes = response.getProgrammes();
                for (int i = 0; i < response.getProgrammes().size(); i++) {
                    programmeAdapter.add(response.getProgrammes().get(i));
                }
                setAdapter(programmeAdapter);
                // The first advance uses the real page size and later ones always add 6; a first
                // page of 18 gives offset 18, and the next page moves it to 24.
                if (offset==0){
                    offset += programmes.size();
                } else {
                    offset += 6;
                }
                isLoading = false;
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                GtmHelper.logErrorEvent(error);
                isLoading = false;
            }
        };
        // Asks for 18 items on the first page to fill the screen, then 6 per request, matching the
        // amounts added to offset on success.
        if (offset==0){
            Go.getProgrammeList(libId,attributeId,offset,18, CoreData.country,callback);
        }else{
            Go.getProgrammeList(libId,attributeId,offset,6, CoreData.country,callback);
        }
    }

    public void getRecommendation(){
        isLoading = true;
        GoCallback callback = new GoCallback<ProgrammeRecommendationData>() {
            @Override
            public void onSuccess(ProgrammeRecommendationData response) {
                hasMore = response.getHasMore().getProgramme();
                programmes = response.getProgrammes();
                for (int i = 0; i < response.getProgrammes().size(); i++) {
                    programmeAdapter.add(response.getProgrammes().get(i));
                }
                setAdapter(programmeAdapter);
                if (offset==0){
                    offset += programmes.size();
                } else {
                    offset += 6;
                }
                isLoading = false;
            }

            @Override
                public void onError(com.cydara.go.Enum.Error error) {
                    GtmHelper.logErrorEvent(error);
                    isLoading = false;
            }
        };
        if (offset==0){
            // The country comes from the attached activity here, while the other two loaders use
            // CoreData.country.
            Go.getProgrammeRecommendation(UserUtils.getCountry(activity), offset,18,callback);
        }else{
            Go.getProgrammeRecommendation(UserUtils.getCountry(activity), offset,6,callback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared background again on every return to this screen, not only at creation.
        if(PageAndListRowFragment.mBackgroundManager!=null && PageAndListRowFragment.mBackgroundManager.isAutoReleaseOnStop())
            PageAndListRowFragment.mBackgroundManager.setDrawable(mDefaultBackground);
        // Re-initialises Go when its configuration is missing, before any further request needs
        // it.
        if (Go.goConfig == null) {
            Utils.initGo(activity);
        }
    }

    public void getEditorialGroup(int editorialGroupId) {
        isLoading = true;
        GoCallback callback = new GoCallback<EditorialGroup>() {

            @Override
            public void onSuccess(EditorialGroup response) {
                // Only the first page of a top10 group rebuilds the adapter, with a presenter that
                // receives the group response; later pages are added to that same adapter.
                if ("top10".equals(response.getEditorialGroupType()) && offset == 0) {
                    programmeAdapter = new ArrayObjectAdapter(new SeeMoreCardPresenter(getActivity(), response));
                }
                hasMore = response.getHasMore().getProgramme();
                programmes = response.getProgrammes();
                for (int i = 0; i < response.getProgrammes().size(); i++) {
                    programmeAdapter.add(response.getProgrammes().get(i));
                }
                setAdapter(programmeAdapter);
                if (offset==0){
                    offset += programmes.size();
                } else {
                    offset += 6;
                }
                isLoading = false;
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                GtmHelper.logErrorEvent(error);
                Log.d(TAG, "editorialGroupError: " + error.getMessage());
                isLoading = false;
            }

        };
        if (offset==0){
            Go.getEditorialGroup(editorialGroupId,offset,18,callback);
        }else{
            Go.getEditorialGroup(editorialGroupId,offset,6,callback);
        }
    }

    private void setupFragment() {
        // set columns
        SeeMorePresenter gridPresenter = new SeeMorePresenter(2,false);
        // Three cards per row, with shadows turned off.
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        gridPresenter.setShadowEnabled(false);
        setGridPresenter(gridPresenter);

        // Starts the entrance transition after 500 ms on a new Handler, so onDestroy's clearing of
        // mHandler does not cancel it.
        new Handler().postDelayed(new Runnable(){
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

    /**
     * Saves nothing, not even the superclass state, because super is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Programme) {
                Programme programme = (Programme) item;
                Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                intent.putExtra("programme", programme);
                // The editorial path is added only when an editorial group arrived in the intent,
                // which also covers the recommendation case with an editorial extra.
                if (editorialGroup!=null) {
                    intent.putExtra(Extra.ED_PATH.name(), editorialGroup.getEditorialGroupPath());
                }
                // Forwards the favourites list from the intent that opened this screen, so the
                // detail screen gets the same list.
                List<String> favorites = (List<String>)getActivity().getIntent().getSerializableExtra("favorites");
                if (favorites!=null) {
                    intent.putExtra("favorites",(Serializable) favorites);
                }

                getActivity().startActivity(intent);

                // Passing 0 for both animations opens the detail screen with no transition.
                getActivity().overridePendingTransition(0,0);
            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Programme) {
                Programme programme = (Programme) item;
                // Fetching starts only while the server reports more and no request is running,
                // and only for a card from the latest page. With a first page of 18, selecting its
                // 13th card (index 12) requests 6 more at offset 18.
                if (hasMore) {
                    if (programmes.contains(programme) && !isLoading){
                        if (programmes.size()>6){
                            if(programmes.indexOf(programme) > 11) {
                                if (type == 0) {
                                    getRecommendation();
                                }else if (type==1){
                                    getEditorialGroup(editorialGroupId);
                                }else if (type==2){
                                    getProgrammeList();
                                }
                            }
                        } else if (programmes.contains(programme)) {
                            if (type == 0) {
                                getRecommendation();
                            }else if (type==1){
                                getEditorialGroup(editorialGroupId);
                            }else if (type==2){
                                getProgrammeList();
                            }
                        }
                    }
                }
            }
        }
    }
}
