/*
 * Keeps the home-screen recommendation rows in the system TV provider in step with a home page
 * fetched from a remote API. On Oreo and later, doWork requests the home data, takes the channels
 * of the first editorial group typed "channel", and passes them with all groups to
 * showRecommendation. Before Oreo it makes one TvUtil call instead. showRecommendation matches
 * provider channels against rows stored in the app database, creates any missing rows, then clears
 * and refills each row's programs. The fields channelsDisplay and isOldVerUpdate carry state from
 * the callback into the helper methods.
 */
package com.cydara.ott.atv.overseas.global.worker;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Home;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.asyncTask.Controller;
import com.cydara.ott.atv.overseas.global.data.ApiType;
import com.cydara.ott.atv.overseas.global.db.AppDatabase;
import com.cydara.ott.atv.overseas.global.db.entity.RecommendationsChannel;
import com.cydara.ott.atv.overseas.global.recommendation.TvUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SyncRecommendationWorker extends Worker {

    private String TAG = "SyncRecommendationWorker";

    private Context mContext;
    private AppDatabase appDatabase;
    private List<Channel> channelsDisplay = new ArrayList<>();
    /**
     * Set when a lone existing provider channel is adopted as the recommendation row, so that the
     * creation loop skips index 0.
     */
    private boolean isOldVerUpdate = false;

    public SyncRecommendationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);

        appDatabase = AppDatabase.getDatabase(context);
        this.mContext = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.e(TAG, "doWork()");
        // Each run starts with the flag cleared, so adoption from an earlier run cannot suppress
        // row creation.
        isOldVerUpdate = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The latch is released by both onSuccess and onError, so the worker thread can block
            // until the rows are synced before it reports success.
            final CountDownLatch latch = new CountDownLatch(1);
            new Controller(ApiType.TYPE_HOME_BY_COUNTRY, null, AndroidTVApplication.instance).getHomeSpecial(new GoCallback<Home>() {
                @Override
                public void onSuccess(Home home) {
                    // If no "channel" group is found, this stays empty. getRequiredChannelSize
                    // then returns 2, and showRecommendation drops any stored "channel" row.
                    channelsDisplay = new ArrayList<Channel>();
                    List<EditorialGroup> editorialGroups = new ArrayList<>();
                    if (home != null && home.getEditorialGroups() != null) {
                        editorialGroups = home.getEditorialGroups();
                        for (EditorialGroup editorialGroup : home.getEditorialGroups()) {
                            String type = editorialGroup.getEditorialGroupType();
                            if ("channel".equals(type)) {
                                channelsDisplay = editorialGroup.getChannels();
                                break;
                            }
                        }
                    }
                    showRecommendation(channelsDisplay, editorialGroups);
                    latch.countDown();
                }

                @Override
                public void onError(com.cydara.go.Enum.Error error) {
                    latch.countDown();
                }
            });
            // If this thread were the main thread, blocking here would keep the callback from
            // running. The wait is capped at one minute, and a timeout still falls through to
            // success.
            if (Looper.myLooper() != Looper.getMainLooper()) { // the answer comes on the main thread
                try {
                    latch.await(1, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before asking WorkManager to retry the job.
                    Thread.currentThread().interrupt();
                    return Result.retry();
                }
            }
        } else {
            TvUtil.getLatestRecommendationBeforeOreo(mContext);
        }
        return Result.success();
    }

    public void showRecommendation(List<Channel> channels, List<EditorialGroup> editorialGroups) {
        String[] channelName = {
                mContext.getString(R.string.recommendations_row_recommendation),
                mContext.getString(R.string.recommendations_row_top),
                mContext.getString(R.string.recommendations_row_channel)};
        // Types are index-aligned with channelName. Index 2 ("channel") is only created when three
        // rows are required.
        String[] type = {"recommendation", "top10", "channel"};

        // A single existing provider channel is taken over as the recommendation row
        if (TvUtil.getNumberOfChannels(mContext) == 1 && TvUtil.findFirstChannelId(mContext) != -1) {
            RecommendationsChannel recommendationsChannel = new RecommendationsChannel(channelName[0], type[0]);
            recommendationsChannel.setChannelId(TvUtil.findFirstChannelId(mContext));
            appDatabase.recommendationsChannelDao().insertChannel(recommendationsChannel);
            TvUtil.updateChannel(recommendationsChannel.getChannelId(), mContext, recommendationsChannel);
            isOldVerUpdate = true;
        } else if (appDatabase.recommendationsChannelDao().getChannels().size() == 0) {
            TvUtil.deleteAllChannels(mContext);
            appDatabase.recommendationsChannelDao().deleteAllChannels();
        } else if (appDatabase.recommendationsChannelDao().getChannels().size() > 0 && channels.size() == 0) {
            for (RecommendationsChannel recommendationsChannel : appDatabase.recommendationsChannelDao().getChannels()) {
                if ("channel".equals(recommendationsChannel.getType())) {
                    TvUtil.deleteChannel(mContext, recommendationsChannel.getChannelId());
                    appDatabase.recommendationsChannelDao().deleteChannel(recommendationsChannel);
                    break;
                }
            }
        }

        // For example, with three provider channels and a non-empty feed, three are required, so
        // rows are only renamed and not created.
        if (TvUtil.getNumberOfChannels(mContext) >= getRequiredChannelSize()) {
            Log.d(TAG, "Already loaded default channels into the provider");
            updateChannelsName();
        } else {
            int kept = appDatabase.recommendationsChannelDao().getChannels().size();   // the rows kept are the first types
            for (int i = 0; i < getRequiredChannelSize(); i++) {
                // For example, with two stored rows and three required, only i = 2 creates the
                // "channel" row. After adoption, the flag skips i = 0 and is then cleared at the
                // end of that iteration.
                if (!isOldVerUpdate && i >= kept) {
                    RecommendationsChannel recommendationsChannel = new RecommendationsChannel(channelName[i], type[i]);
                    long channelId = TvUtil.createChannel(mContext, recommendationsChannel);
                    recommendationsChannel.setChannelId(channelId);

                    // Asks the launcher to show the newly created channel on the home screen.
                    TvContractCompat.requestChannelBrowsable(mContext, channelId);

                    appDatabase.recommendationsChannelDao().insertChannel(recommendationsChannel);
                }
                isOldVerUpdate = false;
            }
        }

        // Programs of every stored row are deleted before being refilled, so a sync replaces the
        // contents rather than appending to them.
        for (RecommendationsChannel recommendationsChannel : appDatabase.recommendationsChannelDao().getChannels()) {
            TvUtil.deletePrograms(mContext, recommendationsChannel.getChannelId());
            if ("channel".equals(recommendationsChannel.getType())) {
                TvUtil.syncChannels(mContext, recommendationsChannel.getChannelId(), channels);
            } else {
                TvUtil.getPrograms(mContext, recommendationsChannel, editorialGroups);
            }
        }
    }

    /**
     * There are always two rows (recommendation and top10), plus the channel row only when the
     * fetched feed has channels.
     */
    public int getRequiredChannelSize() {
        int size = 2;
        if (channelsDisplay.size() > 0) {
            size = 3;
        }
        return size;
    }

    /**
     * Reapplies the current string resources to the stored rows by position, for at most three
     * rows. This relies on the database returning rows in the same order as the names.
     */
    public void updateChannelsName() {
        String[] channelName = {
                mContext.getString(R.string.recommendations_row_recommendation),
                mContext.getString(R.string.recommendations_row_top),
                mContext.getString(R.string.recommendations_row_channel)};

        for (int i = 0; i < appDatabase.recommendationsChannelDao().getChannels().size(); i++) {
            if (i < 3) {
                RecommendationsChannel recommendationsChannel = appDatabase.recommendationsChannelDao().getChannels().get(i);
                recommendationsChannel.setDisplayName(channelName[i]);
                TvUtil.updateChannel(recommendationsChannel.getChannelId(), mContext, recommendationsChannel);
            }
        }
    }
}
