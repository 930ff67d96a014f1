/*
 * Keeps TV-provider preview channels and their preview programs in step with the app's content. It
 * finds or creates channels keyed by display name, inserts preview programs into them, and deletes
 * channels or programs. Content comes either from editorial groups passed in, or from an
 * asynchronous recommendation request that reports its results through
 * OnGetRecommendationListener. A separate path turns the same request into one
 * ContentRecommendation notification per programme, loading card art off the callback thread.
 * startOneTimeSyncWorker queues a network-constrained SyncRecommendationWorker job, and
 * InitializeChannelsReceiver calls it.
 */
package com.cydara.ott.atv.overseas.global.recommendation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.recommendation.app.ContentRecommendation;
import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.asyncTask.Controller;
import com.cydara.ott.atv.overseas.global.asyncTask.MyCallback;
import com.cydara.ott.atv.overseas.global.data.ApiType;
import com.cydara.ott.atv.overseas.global.db.entity.RecommendationsChannel;
import com.cydara.ott.atv.overseas.global.provider.VideoProvider;
import com.cydara.ott.atv.overseas.global.ui.VideoDetailsActivity;
import com.cydara.ott.atv.overseas.global.worker.SyncRecommendationWorker;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TvUtil {

    private static final String TAG = "TvUtil";

    /**
     * Every channel query uses this projection, so Channel.fromCursor sees only id, display name
     * and browsable flag.
     */
    private static final String[] CHANNELS_PROJECTION = {
            TvContractCompat.Channels._ID,
            TvContractCompat.Channels.COLUMN_DISPLAY_NAME,
            TvContractCompat.Channels.COLUMN_BROWSABLE
    };

    /**
     * Receives a non-null programme list; it is not called when the request fails or returns null.
     */
    public interface OnGetRecommendationListener{
        void onCompleted(List<Programme> list);
    }

    /**
     * Returns the id of the first channel row whose display name equals id's display name. Only
     * when no row matches does it insert a new preview channel and give it the logo. Calling it
     * twice with the same name gives back the same id rather than a duplicate channel.
     */
    public static long createChannel(Context context, RecommendationsChannel id) {
        Cursor cursor = context.getContentResolver().query(
                TvContractCompat.Channels.CONTENT_URI,
                CHANNELS_PROJECTION, null, null, null
        );

        if ((cursor != null) && cursor.moveToFirst()) {

            do {
                Channel channel = Channel.fromCursor(cursor);
                // id's display name is the receiver of equals, so it must be non-null; a channel
                // row with a null name simply does not match.
                if (id.getDisplayName().equals(channel.getDisplayName())) {
                    Log.d(TAG, "Channel already exists. Returning channel "
                            + channel.getId() + " from TV Provider.");
                    return channel.getId();
                }
            } while (cursor.moveToNext());
        }

        Channel.Builder builder = getChannelBuilder(context, id);
        Log.d(TAG, "Creating channel");
        Uri channelUri = context.getContentResolver()
                .insert(TvContractCompat.Channels.CONTENT_URI, builder.build().toContentValues());
        Log.d(TAG, "channel insert at " + channelUri);
        // The new row id is taken from the inserted URI, e.g. .../channel/42 gives 42.
        long channelId = ContentUris.parseId(channelUri);
        Log.d(TAG, "channel id " + channelId);
        // The logo is stored only after the insert, because it is attached by channel id.
        ChannelLogoUtils.storeChannelLogo(context, channelId,
                convertToBitmap(context, R.drawable.square_icon_tvbaw));
        return channelId;
    }

    /**
     * Deletes each channel row returned by the channel query, one delete per row by its id.
     */
    public static void deleteAllChannels(Context context){
        Cursor cursor = context.getContentResolver().query(
                TvContractCompat.Channels.CONTENT_URI,
                CHANNELS_PROJECTION, null, null, null
        );

        if ((cursor != null) && cursor.moveToFirst()) {

            do {
                Channel channel = Channel.fromCursor(cursor);
                context.getContentResolver().delete(TvContractCompat.buildChannelUri(channel.getId()),
                        null, null);
                Log.d(TAG, "deleteChannel: " + channel.getId() + ", " +
                        (TextUtils.isEmpty(channel.getDisplayName()) ? "" : channel.getDisplayName()));
            } while (cursor.moveToNext());
        }
    }

    /**
     * Walks every channel row and deletes only the one whose id equals channelId. The log line
     * runs for every row, not just the deleted one. An unknown id deletes nothing.
     */
    public static void deleteChannel(Context context, long channelId){
        Cursor cursor = context.getContentResolver().query(
                TvContractCompat.Channels.CONTENT_URI,
                CHANNELS_PROJECTION, null, null, null
        );

        if ((cursor != null) && cursor.moveToFirst()) {

            do {
                Channel channel = Channel.fromCursor(cursor);
                if(channelId == channel.getId()){
                    context.getContentResolver().delete(TvContractCompat.buildChannelUri(channel.getId()),
                            null, null);
                }
                Log.d(TAG, "deleteChannel: " + channel.getId() + ", " +
                        (TextUtils.isEmpty(channel.getDisplayName()) ? "" : channel.getDisplayName()));
            } while (cursor.moveToNext());
        }
    }

    /**
     * Rewrites the type, display name and app link of an existing row and replaces its logo. If
     * channelId matches no row, the update changes nothing.
     */
    public static void updateChannel(long channelId, Context context, RecommendationsChannel id) {
        Log.d(TAG, "Updating channel");
        Channel.Builder builder = getChannelBuilder(context, id);
        ChannelLogoUtils.storeChannelLogo(context, channelId,
                convertToBitmap(context, R.drawable.square_icon_tvbaw));
        context.getContentResolver().update(TvContractCompat.buildChannelUri(channelId),
                builder.build().toContentValues(), null, null);
    }

    /**
     * BitmapFactory cannot decode an XML vector resource, so vectors are rasterized by hand and
     * other drawables go through decodeResource.
     */
    public static Bitmap convertToBitmap(Context context, int drawableId) {
        Drawable drawable = context.getDrawable(drawableId);
        if (drawable instanceof VectorDrawable) {
            return getBitmap((VectorDrawable) drawable);
        }
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }

    /**
     * Renders at the drawable's intrinsic pixel size in ARGB_8888.
     */
    private static Bitmap getBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its bounds, so the bounds must cover the whole canvas before
        // draw.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shared by createChannel and updateChannel, so both write the same three fields.
     */
    private static Channel.Builder getChannelBuilder(Context context, RecommendationsChannel id) {
        Uri appLinkUri = Uri.parse(context.getString(R.string.dynamic_link_scheme) + "://");
        Channel.Builder builder = new Channel.Builder();
        builder.setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setDisplayName(id.getDisplayName())
                .setAppLinkIntentUri(appLinkUri);
        return builder;
    }

    /**
     * Get the number of channels.
     */
    public static int getNumberOfChannels(Context context) {
        Cursor cursor = context.getContentResolver()
                .query(TvContractCompat.Channels.CONTENT_URI, CHANNELS_PROJECTION, null, null, null);
        // A null cursor counts as zero channels.
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Finds the id of the first channel.
     *
     * @return The id of the first channel, or {@code -1} if no channels could be found.
     */
    public static long findFirstChannelId(Context context) {
        Cursor cursor = context.getContentResolver()
                .query(TvContractCompat.Channels.CONTENT_URI, CHANNELS_PROJECTION, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            return Channel.fromCursor(cursor).getId();
        }
        return -1;
    }

    /**
     * Dispatches on id's type. "top10" copies programmes from the supplied groups,
     * "recommendation" starts an asynchronous fetch and ignores list, and any other type does
     * nothing. A null type makes the string switch throw.
     */
    public static void getPrograms(Context context, RecommendationsChannel id, List<EditorialGroup> list) {
        if(context == null){
            return;
        }

        switch (id.getType()){
            case "top10":
                // The type is passed through unchanged, so inside getProgramsFromHome only the
                // "top10" branch runs from here.
                getProgramsFromHome(context, id, id.getType(), list);
                break;
            case "recommendation":
                getLatestRecommendation(context, id.getChannelId());
                break;
        }

    }

    /**
     * For "top10" the programmes of every group with a non-null list are inserted, group after
     * group. For "channel" only the first group with a non-null channel list is used, and then the
     * loop breaks. A null list or any other type inserts nothing.
     */
    public static void getProgramsFromHome(Context context, RecommendationsChannel id, String type, List<EditorialGroup> list){
        if(list != null){
            for(EditorialGroup group : list){
                if("top10".equals(type)){
                    if(group.getProgrammes() != null){
                        syncPrograms(context, id.getChannelId(), group.getProgrammes());
                    }
                }else if("channel".equals(type)){
                    if(group.getChannels() != null){
                        syncChannels(context, id.getChannelId(), group.getChannels());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns at once; the result arrives later through the callback. Errors are swallowed, so on
     * failure the listener is never invoked, and the caller gets no signal.
     */
    public static void getLatestRecommendation(Context context, OnGetRecommendationListener listener) {
        Controller controller = new Controller(ApiType.TYPE_PROGRAMME_RECOMMENDATION, null, context);
        // The Controller is built for the programme-recommendation API and asked with the
        // arguments 0 and 18.
        controller.getProgrammeRecommendation(0, 18, new MyCallback<List<Programme>>() {
            @Override
            public void onSuccess(List<Programme> list) {
                if(list != null){
                    listener.onCompleted(list);
                }
            }

            @Override
            public void onError(com.cydara.go.Enum.Error e) {

            }
        });
    }

    /**
     * Fetches recommendations and, when they arrive, appends them to the given channel. Existing
     * programs are not removed here; deletePrograms does that.
     */
    public static void getLatestRecommendation(Context context, long channelId) {
        if(context == null){
            return;
        }
        getLatestRecommendation(context, new OnGetRecommendationListener() {
            @Override
            public void onCompleted(List<Programme> list) {
                syncPrograms(context, channelId, list);
            }
        });
    }

    /**
     * Inserts one preview program per programme, without checking for duplicates. The try sits
     * inside the loop, so a programme that fails to build or insert is skipped and the rest still
     * go in.
     */
    private static void syncPrograms(Context context, long channelId, List<Programme> list) {
        for (Programme programme : list) {
            try{
                PreviewProgram program = buildProgram(context, channelId, programme);
                Uri programUri = context.getContentResolver().insert(
                        TvContractCompat.PreviewPrograms.CONTENT_URI, program.toContentValues());
                // A null URI means the provider rejected the row; it is only left unlogged.
                if (programUri != null) {
                    long programId = ContentUris.parseId(programUri);
                    Log.d(TAG, "Inserted new program: " + programId + ", " +
                            (TextUtils.isEmpty(programme.getProgrammeName()) ? "" : programme.getProgrammeName()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same per-item insert as syncPrograms, but built from channel beans, so each entry becomes a
     * preview program titled with the channel name.
     */
    public static void syncChannels(Context context, long channelId, List<com.cydara.go.bean.Channel> list) {
        for (com.cydara.go.bean.Channel channel : list) {
            try{
                PreviewProgram program = buildChannel(context, channelId, channel);
                Uri programUri = context.getContentResolver().insert(
                        TvContractCompat.PreviewPrograms.CONTENT_URI, program.toContentValues());
                if (programUri != null) {
                    long programId = ContentUris.parseId(programUri);
                    Log.d(TAG, "Inserted new program: " + programId + ", " +
                            (TextUtils.isEmpty(channel.getChannelName()) ? "" : channel.getChannelName()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one recommendation notification per fetched programme, after clearing every
     * notification this app had posted. The card size from resources sets the size of the loaded
     * art.
     */
    public static void getLatestRecommendationBeforeOreo(Context context){
        if(context == null){
            return;
        }

        NotificationManager mNotifManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Let's clear all notification we created beforehand.
        mNotifManager.cancelAll();

        // Get image size
        Resources res = context.getResources();
        int cardWidth = res.getDimensionPixelSize(R.dimen.card_width);
        int cardHeight = res.getDimensionPixelSize(R.dimen.card_height);
        // One builder is reused for every programme. Each iteration overwrites id tag, title,
        // text, intent and image before building, so no field carries over from the previous
        // programme.
        ContentRecommendation.Builder builder = new ContentRecommendation.Builder()
                .setBadgeIcon(R.drawable.icon_side_menu_tvbanywhere_logo);
        getLatestRecommendation(context, new OnGetRecommendationListener() {
            @Override
            public void onCompleted(List<Programme> list) {
                // Glide's submit().get() blocks until the image is ready, so the loop runs on its
                // own single-thread executor instead of the callback thread. That thread also
                // posts the notifications one after another.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(() -> {
                    for(Programme programme : list){
                        try {
                            String image = VideoProvider.getHorizontalImage(programme.getImages());
                            // The id tag is "Programme" followed by the programme id, e.g.
                            // Programme123.
                            builder.setIdTag("Programme" + programme.getProgrammeId())
                                    .setTitle(programme.getProgrammeName())
                                    .setText(programme.getProgrammeDesc())
                                    .setContentIntentData(ContentRecommendation.INTENT_TYPE_ACTIVITY,
                                            buildPendingIntent(context, programme), 0, null);

                            // An empty image string falls back to the bundled default episode
                            // image. A failed load throws ExecutionException, which skips only
                            // that programme.
                            Bitmap art = Glide.with(context).asBitmap()
                                    .load(image.isEmpty() ? R.drawable.default_episode_image_black : image)
                                    .submit(cardWidth, cardHeight).get();
                            builder.setContentImage(art);
                            Notification notification = builder.build().getNotificationObject(context);
                            // The notification id is the programme id truncated to int, so a later
                            // notification for the same programme replaces the earlier one.
                            mNotifManager.notify(programme.getProgrammeId().intValue(), notification);
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns a plain activity Intent carrying the whole programme as the "programme" extra.
     * setContentIntentData receives it with INTENT_TYPE_ACTIVITY, request code 0 and no options.
     */
    private static Intent buildPendingIntent(Context context, Programme program) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        intent.putExtra("programme", program);
        return intent;
    }

    /**
     * Builds a movie-type preview program for channelId. The poster is the programme's horizontal
     * image and the tap target is its deep link, both parsed as URIs. An exception here is caught
     * by syncPrograms.
     */
    private static PreviewProgram buildProgram(Context context, long channelId, Programme programme) {
        String imageUrl = VideoProvider.getHorizontalImage(programme.getImages());
        Uri posterArtUri = Uri.parse(imageUrl);
        PreviewProgram.Builder builder = new PreviewProgram.Builder();
        builder.setChannelId(channelId)
                .setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                .setTitle(programme.getProgrammeName())
                .setDescription(programme.getProgrammeDesc())
                .setPosterArtUri(posterArtUri)
                .setIntentUri(Uri.parse(programme.getDeepLink()));
        return builder.build();
    }

    /**
     * Same shape as buildProgram but with no description, because the channel bean supplies only
     * name, images and deep link.
     */
    private static PreviewProgram buildChannel(Context context, long channelId, com.cydara.go.bean.Channel channel) {
        String imageUrl = VideoProvider.getHorizontalImage(channel.getImages());
        Uri posterArtUri = Uri.parse(imageUrl);
        PreviewProgram.Builder builder = new PreviewProgram.Builder();
        builder.setChannelId(channelId)
                .setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                .setTitle(channel.getChannelName())
                .setPosterArtUri(posterArtUri)
                .setIntentUri(Uri.parse(channel.getDeepLink()));
        return builder.build();
    }

    /**
     * Deletes every preview program belonging to channelId, one row at a time by id. The channel
     * row itself is kept.
     */
    public static void deletePrograms(Context context, long channelId){
        if(context == null){
            return;
        }
        // Try-with-resources closes the cursor. The null projection returns all columns, so
        // PreviewProgram.fromCursor can read the id and title.
        try (Cursor cursor = context.getContentResolver().query(
                TvContractCompat.buildPreviewProgramsUriForChannel(channelId),
                null, null, null, null)) {

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    PreviewProgram program = PreviewProgram.fromCursor(cursor);
                    Log.d(TAG, "deleteProgram: " + program.getId() + ", " +
                            (TextUtils.isEmpty(program.getTitle()) ? "" : program.getTitle()));
                    // An exception in any delete ends the loop through the outer catch, leaving
                    // the remaining programs in place.
                    context.getContentResolver().delete(TvContractCompat.buildPreviewProgramUri(program.getId()),
                            null, null);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels all of this app's WorkManager work, then queues one SyncRecommendationWorker run
     * that waits for a connected network.
     */
    public static void startOneTimeSyncWorker(Context context) {
        WorkManager.getInstance(context).cancelAllWork();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncRecommendationWorker.class)
                .setConstraints(constraints)
                .build();

        // Unique work named "SyncRecommendation" with REPLACE means repeated calls leave at most
        // one pending request. A queued but unfinished run is cancelled in favour of the new one.
        WorkManager.getInstance(context).enqueueUniqueWork("SyncRecommendation",
                ExistingWorkPolicy.REPLACE,
                request);
    }

}
