/*
 * Shows one page of a browse screen: an info text and a watch button, in catch-up or TV-guide mode
 * chosen by the "type" argument. Clicking the button shows a tutorial dialog the first time, then
 * opens LivePlayerActivity on the default live channel with a flag naming the entry point. Each
 * resume checks the host activity's intent for a deep-link channel id. If one is present, it
 * fetches that channel behind a loading dialog, opens the player on it or falls back to the guide,
 * and clears the extra so the link is handled once.
 */
package com.cydara.ott.atv.overseas.global.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Go;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.ChannelsData;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.customview.CatchUpTutorialDialog;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.ui.LivePlayerActivity;
import com.cydara.ott.atv.overseas.global.ui.PageAndListRowActivity;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

public class CatchupFragment extends Fragment
        implements BrowseSupportFragment.MainFragmentAdapterProvider {
    /**
     * Set in onAttach only when the context is an Activity; init and handleDeepLink cast it to
     * PageAndListRowActivity, so the host must be that class.
     */
    private Activity activity;
    private static final String TAG = "CatchupFragment";
    public static final int TYPE_CATCH_UP = 0;
    public static final int TYPE_EPG = 1;
    /**
     * Read from the arguments in onViewCreated; goTargetPage and logSideMenuClick branch on it,
     * and a value other than TYPE_CATCH_UP or TYPE_EPG makes both do nothing.
     */
    public int type;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.bt_watch)
    Button btWatch;
    Unbinder unbinder;
    /**
     * Lets a BrowseSupportFragment host this as its main fragment; entrance-transition calls are
     * forwarded to the empty setEntranceTransitionState below.
     */
    private BrowseSupportFragment.MainFragmentAdapter mMainFragmentAdapter = new BrowseSupportFragment.MainFragmentAdapter(this) {
        @Override
        public void setEntranceTransitionState(boolean state) {
            CatchupFragment.this.setEntranceTransitionState(state);
        }
    };
    String channelId;
    LoadingDialog loadingDialog;

    /**
     * For example, newInstance(TYPE_EPG) stores 1 under "type", which onViewCreated later reads to
     * pick the text and target page.
     */
    public static Fragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        CatchupFragment catchupFragment = new CatchupFragment();
        catchupFragment.setArguments(bundle);
        return catchupFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catchup_fragment, container, false);
        view.setBackground(getResources().getDrawable(R.drawable.image_catch_up_epg_list));
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so a deep link left in the intent is picked up
        // whenever the page returns to the foreground.
        init();
    }

    private void init() {

        // This local shadows the channelId field; only the activity's intent extra is consulted.
        String channelId = ((PageAndListRowActivity) activity).getIntent().getStringExtra("extra_epg_channel_id");
        if (channelId != null) {
            handleDeepLink(channelId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        type = getArguments().getInt("type");
        if (type == TYPE_CATCH_UP) {
            tvContent.setText(getString(R.string.catch_up_info));
        } else if (type == TYPE_EPG) {
            tvContent.setText(getString(R.string.channel_info));
        }

        // Dark text while the button has focus, white otherwise; the null check covers callbacks
        // arriving after unbind has cleared the field.
        btWatch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (btWatch != null) btWatch.setTextColor(b ? ColorUtils.mColor333333 : ColorUtils.mColorFFFFFF);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    void setEntranceTransitionState(boolean state) {
    }

    @Override
    public BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mMainFragmentAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void goTargetPage() {
        if (type == TYPE_CATCH_UP) {
            goToCatchup();
        } else if (type == TYPE_EPG) {
            goToTvGuide();
        }
    }

    @OnClick(R.id.bt_watch)
    public void onViewClicked() {
        // The tutorial flag is stored through UserUtils; on the first click the target page opens
        // only after the dialog is dismissed.
        if (!UserUtils.getLoadCatchUpTutorial(getActivity())) {
            new CatchUpTutorialDialog(getActivity(), new CatchUpTutorialDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    goTargetPage();
                }
            }).show();
            // The flag is set right after show, so later clicks go straight to goTargetPage.
            UserUtils.setLoadCatchUpTutorial(getActivity(), true);
        } else {
            goTargetPage();
        }
    }

    /**
     * Builds the player intent from the stored default live channel; isFromCatchupMenu tells the
     * player it was opened from this menu.
     */
    public void goToCatchup() {
        Intent intent = new Intent(getActivity(), LivePlayerActivity.class);
        DefaultLiveChannel defaultLiveChannel = Utils.getDefaultLiveChannel(AndroidTVApplication.instance);
        intent.putExtra("channelId", defaultLiveChannel.getChannelId());
        intent.putExtra("libId", defaultLiveChannel.getLibId());
        intent.putExtra("networkCode", defaultLiveChannel.getNetWorkCode());
        intent.putExtra("channelName", defaultLiveChannel.getChannelName());
        intent.putExtra("channelNum", defaultLiveChannel.getDisplayNum());
        intent.putExtra("isFromCatchupMenu", true);
        startActivity(intent);
    }

    public void goToTvGuide() {
        // Same extras as goToCatchup, but flagged isFromInfoButton.
        Intent intent = new Intent(getContext(), LivePlayerActivity.class);
        DefaultLiveChannel defaultLiveChannel = Utils.getDefaultLiveChannel(AndroidTVApplication.instance);
        intent.putExtra("channelId", defaultLiveChannel.getChannelId());
        intent.putExtra("libId", defaultLiveChannel.getLibId());
        intent.putExtra("networkCode", defaultLiveChannel.getNetWorkCode());
        intent.putExtra("channelName", defaultLiveChannel.getChannelName());
        intent.putExtra("channelNum", defaultLiveChannel.getDisplayNum());
        intent.putExtra("isFromInfoButton", true);
        startActivity(intent);
    }

    /**
     * Empty id: clears the extra and opens the guide. Non-empty id: fetches the channel, then in
     * either callback hides the loading dialog and clears the extra so the next resume does not
     * repeat the request.
     */
    public void handleDeepLink(String channelId) {
        Log.d(TAG, "handleDeepLink, channelId:" + channelId);
        if (channelId != null) {
            if (channelId.length() > 0) {
                showLoading();
                // The id is parsed to an int for the request, e.g. "42" becomes 42, and the lookup
                // is scoped by the user's country.
                Go.getChannelByChannelId(
                        UserUtils.getCountry(getActivity())
                        , Integer.parseInt(channelId),
                        new GoCallback<ChannelsData>() {
                            @Override
                            public void onSuccess(ChannelsData channelsData) {
                                dismissLoading();
                                if (!isAdded()) return; // the page was left
                                // Only the first returned channel is used; a null or empty result
                                // falls through to the guide.
                                if (channelsData != null && channelsData.getChannels() != null && channelsData.getChannels().size() > 0) {
                                    Channel channel = channelsData.getChannels().get(0);
                                    Intent intent = new Intent(getContext(), LivePlayerActivity.class);
                                    intent.putExtra("channelId", channel.getLiveChannelId());
                                    intent.putExtra("libId", channel.getLibId());
                                    intent.putExtra("networkCode", channel.getNetworkCode());
                                    intent.putExtra("channelName", channel.getChannelName());
                                    intent.putExtra("channelNum", channel.getDisplayNum());
                                    intent.putExtra("isFromInfoButton", true);
                                    // This is read before the extra is removed further down, so it
                                    // reports whether the page was opened through the deep-link
                                    // extra; moving the removal earlier would make it false.
                                    intent.putExtra("isFromSplash", activity.getIntent().getStringExtra("extra_epg_channel_id") != null);
                                    startActivity(intent);
                                } else {
                                    goToTvGuide();
                                }
                                ((PageAndListRowActivity) activity).getIntent().removeExtra("extra_epg_channel_id");
                            }

                            @Override
                            public void onError(com.cydara.go.Enum.Error error) {
                                // On failure nothing is opened, and the page stays on its own
                                // content.
                                dismissLoading();
                                ((PageAndListRowActivity) activity).getIntent().removeExtra("extra_epg_channel_id");
                            }
                        }
                );
            } else {
                ((PageAndListRowActivity) activity).getIntent().removeExtra("extra_epg_channel_id");
                // An empty id is treated as a request for the guide on the default channel.
                goToTvGuide();
            }
        }
    }

    public void showLoading() {
        // Hides any dialog already showing; a single LoadingDialog is created lazily and reused
        // across calls.
        dismissLoading();
        if (loadingDialog == null && getActivity() != null)
            loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    public void dismissLoading() {
        // hide rather than dismiss keeps the instance reusable for the next showLoading.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.hide();
    }

    /**
     * Sends the analytics event matching this page's mode.
     */
    public void logSideMenuClick() {
        if (type == TYPE_CATCH_UP) {
            GtmHelper.logCatchUpSideMenuClick();
        } else if (type == TYPE_EPG) {
            GtmHelper.logTvGuideSideMenuClick();
        }

    }
}
