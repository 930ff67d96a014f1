/*
 * Builds a TV settings list for choosing which live channel plays by default, or for turning the
 * default off. Once the view exists, the channel libraries are fetched through Go.getAllChannels.
 * The callback stores them in mLibChannels, and updateUi rebuilds the container with an "Off" row
 * followed by one row for each channel in each library. Each row's tag holds "libId,channelId",
 * which setSelectedChannel parses to decide which tick to show, and the choice is saved through
 * Utils.setDefaultLiveChannel. The rows are chained for up and down focus so a remote can step
 * through them in order.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.LibChannel;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultLiveChannelFragment extends Fragment {

    private static final String TAG = "DefaultLiveChannelFrag";
    /**
     * The network callback replaces this list as a whole. It starts empty so that updateUi and the
     * Off handler see an empty list rather than null before the first response.
     */
    private List<LibChannel> mLibChannels = new ArrayList<>();
    /**
     * Set in onViewCreated and used as the inflater and preferences context by updateUi and
     * setSelectedChannel. It is null before onViewCreated runs.
     */
    Activity activity;

    /**
     * Preference keys and the file name for the default-channel setting. This fragment does not
     * read them directly; it goes through Utils.getDefaultLiveChannel and
     * Utils.setDefaultLiveChannel instead.
     */
    public static final String IS_DEFAULT_LIVE_CHANNEL_ON = "isDefaultLiveChannelOn";
    public static final String DEFAULT_LIVE_CHANNEL_ID_KEY = "defaultLiveChannelId";
    public static final String DEFAULT_LIVE_CHANNEL_LIB_ID_KEY = "defaultLiveChannelLibId";
    public static final String DEFAULT_CHANNEL_NAME_ID_KEY = "defaultChannelName";
    public static final String DEFAULT_NETWORK_CODE_ID_KEY = "defaultNetWorkCode";
    public static final String DEFAULT_DISPLAY_NUM_ID_KEY = "defaultDisplayNum";
    public static final String PREFS_NAME = "setting";
    LinearLayout mContainerLayout;
    /**
     * The Off row and its tick are kept apart from the channel rows so that click handlers can
     * show or hide the Off tick directly and focusView can focus the row. Both are null until
     * updateUi runs.
     */
    private ImageView offTick;
    private View offView;

    @Override
    public void onResume()
    {
        super.onResume();
        // Reinitialises Go when its static config is null, so that later Go calls have a config to
        // use.
        if (Go.goConfig == null){
            Utils.initGo(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_default_live_channel, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached here because updateUi and setSelectedChannel use it later, from inside callbacks.
        activity = (Activity)getActivity();
        mContainerLayout = view.findViewById(R.id.default_live_channel_container);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so activity and mContainerLayout are already set by the time
        // the callback can reach updateUi.
        getChannelList();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void getChannelList(){
        Log.d(TAG,"getChanneList");
        // Emptied before the request is sent. Only onHttpSuccess assigns the list, so after an
        // error it stays empty.
        mLibChannels.clear();
        GoTvCallback handler = new GoTvCallback<List<LibChannel>>() {
            @Override
            public void onHttpSuccess(List<LibChannel> object) {
                // The response list replaces the field rather than being copied into it, and then
                // every row is rebuilt.
                mLibChannels = object;
                updateUi();
            }

            @Override
            public void onHttpError(Error error) {
                Log.e(TAG,error.getMessage());
            }

            @Override
            public void onRetry(Error error) {
                // A retry and a refreshed session token both resend the same request with this
                // same handler, so a later success still ends in updateUi.
                Go.getAllChannels(CoreData.country, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getAllChannels(CoreData.country, this);
            }
        };
        Go.getAllChannels(CoreData.country,handler);
    }

    private void updateUi() {
        // Removes earlier rows so that each response rebuilds the list instead of appending to it.
        mContainerLayout.removeAllViews();

        offView = LayoutInflater.from(activity).inflate(R.layout.default_live_channel_item, mContainerLayout,false);
        offTick = offView.findViewById(R.id.tick);
        // generateViewId gives each row its own id, which the focus links set at the end of this
        // method depend on.
        offView.setId(View.generateViewId());
        // The tag "-1,-1" uses the same libId,channelId format as the channel rows, so
        // setSelectedChannel can parse it. It matches only a stored channel whose lib id and
        // channel id are both -1.
        offView.setTag(new StringBuilder().append(-1).append(",").append(-1).toString());
        TextView tv = offView.findViewById(R.id.title);
        tv.setText("Off");
        offView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For each library with at least one channel, this resets the ticks, shows the Off
                // tick and saves a DefaultLiveChannel with isOn false built from that library's
                // first channel. Each save replaces the previous one: with libraries A (empty), B
                // and C, the stored value ends up naming C's first channel. If no library has
                // channels, nothing is saved and no tick changes.
                if (mLibChannels != null && mLibChannels.size() > 0){

                    for (int mLibIndex = 0 ; mLibIndex<mLibChannels.size(); mLibIndex++) {
                        LibChannel mLibChannel = mLibChannels.get(mLibIndex);
                        List<Channel> mChannels = mLibChannel.getChannels();
                        if (mChannels.size() > 0) {

                            setAllTickViewGone();
                            offTick.setVisibility(View.VISIBLE);
                                    Channel selChannel = mChannels.get(0);
                                    DefaultLiveChannel mDefaultLiveChannel = new DefaultLiveChannel(false, mLibChannel.getLibId(), selChannel.getLiveChannelId(),
                                            selChannel.getNetworkCode(),selChannel.getChannelName(),selChannel.getDisplayNum());

                                    Utils.setDefaultLiveChannel(AndroidTVApplication.instance, mDefaultLiveChannel);
                        }
                    }
                }
            }
        });
        offView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused row gets the dark text colour; an unfocused row gets white.
                if (hasFocus)tv.setTextColor(ColorUtils.mColor333333);
                else tv.setTextColor(Color.WHITE);
            }
        });
        mContainerLayout.addView(offView);

        Utils.getDefaultLiveChannel(AndroidTVApplication.instance);

        // Adds one row per channel after the Off row, with libraries in response order and
        // channels in library order.
        for (int mLibIndex = 0 ; mLibIndex<mLibChannels.size(); mLibIndex++) {
            final LibChannel mLibChannel = mLibChannels.get(mLibIndex);
            List<Channel> mChannels = mLibChannel.getChannels();

            for (int mChIndex = 0 ; mChIndex<mChannels.size(); mChIndex++) {

                final Channel selChannel = mChannels.get(mChIndex);

                View mView = LayoutInflater.from(activity).inflate(R.layout.default_live_channel_item, mContainerLayout,false);
                mView.setId(View.generateViewId());
                // Example tag: library 3 with channel 105 gives "3,105", which setSelectedChannel
                // later splits and parses back into two ints.
                mView.setTag(new StringBuilder().append(mLibChannel.getLibId()).append(",").append(selChannel.getLiveChannelId()).toString());
                final TextView title = mView.findViewById(R.id.title);
                // The title reads "channel name (library name)". A null channel name leaves only "
                // (library name)".
                title.setText(new StringBuilder().append(selChannel.getChannelName() != null ? selChannel.getChannelName() : "").append(" (").append(mLibChannel.getName()).append(")").toString());
                mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) title.setTextColor(ColorUtils.mColor333333);
                        else title.setTextColor(Color.WHITE);
                    }
                });

                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the Off tick at once. setSelectedChannel then saves the choice
                        // with isOn true and ticks the matching row.
                        offTick.setVisibility(View.INVISIBLE);
                                DefaultLiveChannel mDefaultLiveChannel = new DefaultLiveChannel(true, mLibChannel.getLibId(), selChannel.getLiveChannelId(),
                                        selChannel.getNetworkCode(),selChannel.getChannelName(),selChannel.getDisplayNum());
                                setSelectedChannel(mDefaultLiveChannel);
                    }
                });

                mContainerLayout.addView(mView);
            }
        }
        // Links each row to its neighbours for D-pad focus. With rows Off, A and B: Off gets down
        // to A, A gets up to Off and down to B, and B gets up to A. The first row has no up link
        // and the last row has no down link.
        for (int index = 0 ; index<mContainerLayout.getChildCount(); index++){
            View mView  = mContainerLayout.getChildAt(index);
            View mUpView = index > 0 ? mContainerLayout.getChildAt(index-1):null;
            View mDownView = index < mContainerLayout.getChildCount() - 1 ? mContainerLayout.getChildAt(index+1) : null;
            if (mUpView != null) mView.setNextFocusUpId(mUpView.getId());
            if (mDownView != null) mView.setNextFocusDownId(mDownView.getId());
        }
        // Restores the saved state. An enabled default ticks its row through setSelectedChannel,
        // which also writes the value back; otherwise the Off tick is shown.
        DefaultLiveChannel mDefaultLiveChannel = Utils.getDefaultLiveChannel(activity);
        if (mDefaultLiveChannel.isOn()) setSelectedChannel(mDefaultLiveChannel);
        else {
            offTick.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the choice, then walks every row, Off included. It parses each row's tag and shows the
     * tick only where both the lib id and the channel id equal the given channel's. A saved
     * channel that is no longer in the list leaves every tick hidden.
     */
    private void setSelectedChannel(DefaultLiveChannel defaultLiveChannel) {

        Utils.setDefaultLiveChannel(activity, defaultLiveChannel);
        for (int index = 0 ; index<mContainerLayout.getChildCount(); index++) {

            View mView = mContainerLayout.getChildAt(index);
            ImageView tick = mView.findViewById(R.id.tick);

            String mTag = (String) mView.getTag();
            String[] strArr = mTag.split(",");
            int mLib = Integer.valueOf(strArr[0]);
            int mChannelId = Integer.valueOf(strArr[1]);
            if (mLib == defaultLiveChannel.getLibId() && mChannelId == defaultLiveChannel.getChannelId()) {
                tick.setVisibility(View.VISIBLE);
            } else {
                tick.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides every visible tick, including the Off tick; the Off click handler then shows its own
     * tick again.
     */
    private void setAllTickViewGone() {
        for (int index = 0 ; index<mContainerLayout.getChildCount(); index++) {
            View mView = mContainerLayout.getChildAt(index);
            ImageView tick = mView.findViewById(R.id.tick);
            if (tick.getVisibility() == View.VISIBLE) tick.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle onSaveInstanceState) {

    }

    /**
     * Gives the Off row focus. offView is set only once updateUi has run.
     */
    protected void focusView() {
        offView.requestFocus();

    }
}
