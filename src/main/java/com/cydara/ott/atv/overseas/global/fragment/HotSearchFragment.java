package com.cydara.ott.atv.overseas.global.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.SearchBar;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.base.BaseFragment;
import com.cydara.ott.atv.overseas.global.bean.HotSearchBean;
import com.cydara.ott.atv.overseas.global.bean.HotSearchListBean;
import com.cydara.ott.atv.overseas.global.databinding.FragmentSearchBinding;
import com.cydara.ott.atv.overseas.global.databinding.SearchContentLabelBinding;
import com.cydara.ott.atv.overseas.global.listener.OnSideMenuKeyListener;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.SearchWordPresenter;
import com.cydara.ott.atv.overseas.global.ui.PageAndListRowActivity;
import com.cydara.ott.atv.overseas.global.ui.SearchResultActivity;
import com.cydara.ott.atv.overseas.global.view.ISearchWordView;

import java.util.List;

/*
 * Hot search page of the side menu: the search bar and the hot keywords, audio and subtitle languages
 */
public class HotSearchFragment extends BaseFragment<ISearchWordView, SearchWordPresenter>
        implements ISearchWordView, BrowseSupportFragment.MainFragmentAdapterProvider, OnSideMenuKeyListener {

    private FragmentSearchBinding binding;
    private SearchWordPresenter searchWordPresenter;
    private Activity activity;

    private BrowseSupportFragment.MainFragmentAdapter mMainFragmentAdapter = new BrowseSupportFragment.MainFragmentAdapter(this);

    public static HotSearchFragment newInstance(String mParam) {
        Bundle args = new Bundle();
        args.putString("param", mParam);
        HotSearchFragment fragment = new HotSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchWordPresenter createPresenter() {
        searchWordPresenter = new SearchWordPresenter(this);
        return searchWordPresenter;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_search;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        ((PageAndListRowActivity) activity).setHotSearchFragment(this);
        ((PageAndListRowActivity) activity).setOnSideMenuKeyListener(this);
    }

    @Override
    protected void initView(View rootView) {
        binding = FragmentSearchBinding.bind(rootView);
        binding.tvTitle.setText(getArguments().getString("param"));
        binding.speechSearchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            @Override
            public void onSearchQueryChange(String query) {

            }

            @Override
            public void onSearchQuerySubmit(String query) {
                if (!TextUtils.isEmpty(query)) {
                    GtmHelper.logSearchClick(query, GtmHelper.ResLabel.TEXT_AREA);
                    openSearchResult(HotSearchBean.TYPE_NORMAL, query, query);
                }
            }

            @Override
            public void onKeyboardDismiss(String query) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchWordPresenter.getSearchWord();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    @Override
    public void getKeyWordSuccess(HotSearchListBean bean) {
        if (binding == null) {
            return;
        }
        binding.llItem.removeAllViews();
        addWords(null, bean.getHotSearchList());
        addWords(getString(R.string.audio), bean.getHotAudioList());
        addWords(getString(R.string.subtitle), bean.getHotSubtitleList());
    }

    @Override
    public void getKeyWordError(String error) {
        Utils.showOneBtnDialog(error, null, activity);
    }

    // a label a word under the section title; a word opens its search results
    private void addWords(String title, List<HotSearchBean> words) {
        if (words == null || words.isEmpty()) {
            return;
        }
        if (title != null) {
            SearchContentLabelBinding.inflate(getLayoutInflater(), binding.llItem, true).getRoot().setText(title);
        }
        for (HotSearchBean word : words) {
            TextView label = SearchContentLabelBinding.inflate(getLayoutInflater(), binding.llItem, true).getRoot();
            label.setText(word.getDisplayName());
            label.setFocusable(true);
            label.setOnClickListener(v -> {
                GtmHelper.logSearchClick(word.getDisplayName(), GtmHelper.ResLabel.HOT_SEARCH);
                openSearchResult(word.getType(), word.getDisplayName(), word.getSearchKey());
            });
        }
    }

    private void openSearchResult(String type, String searchName, String keyword) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("searchName", searchName);
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    // right from the side menu entry goes into the page, on the search bar
    @Override
    public void onKeyDown(int keyCode, KeyEvent event, boolean isCategory) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && binding != null) {
            ((PageAndListRowActivity) activity).startHeadersTransition(false);
            binding.speechSearchBar.requestFocus();
        }
    }

    public void logPageView() {
        GtmHelper.logSearch();
    }

    @Override
    public BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mMainFragmentAdapter;
    }
}
