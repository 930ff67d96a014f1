/*
 * Loads a TTML subtitle from a URL in the background and keeps the player view's subtitle view in
 * step with playback. changeSubtitlePath cancels any running task and starts a new
 * SubtitleProcessingTask. That task downloads and decodes the file into the shared subtitle field,
 * then publishes a tick every 200 ms while both a player and a subtitle are set. Each tick, and
 * the task's normal end, calls onTimedText, which posts a Runnable that looks up cues for the
 * current content position and hands them to the subtitle view. setPlayer must come before
 * changeSubtitlePath, and clearing the subtitle (cancelSubtitle) or the player (release) ends the
 * polling loop.
 */
package com.google.android.exoplayer2.text.ttml;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubtitleManager {
    public static final String TAG = "SubtitleManager";
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public TtmlSubtitle subtitle;
    public SubtitleProcessingTask subtitleProcessingTask;
    private Handler subtitleDisplayHandler;

    /**
     * A cached pool adds threads on demand, so a new task can start while a cancelled one is still
     * leaving its sleep loop; the platform's default serial executor would queue it behind the old
     * one instead.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Does nothing until a player is set. The Handler is created lazily on the calling thread, so
     * that thread needs a Looper, and it is the thread where cue updates later run.
     */
    public void changeSubtitlePath(String filePath){
        Log.i(TAG, "changeSubtitlePath start path:" + filePath);
        if (player == null)
            return;

        if (subtitleDisplayHandler == null)
            subtitleDisplayHandler = new Handler();

        // Cancelling with interruption makes the old task's loop exit, so only one task keeps
        // publishing ticks.
        if (subtitleProcessingTask != null)
            subtitleProcessingTask.cancel(true);
        subtitleProcessingTask = new SubtitleProcessingTask();

        // executeOnExecutor exists from API 11 on; older devices fall back to execute.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            subtitleProcessingTask.executeOnExecutor(FULL_TASK_EXECUTOR, filePath);
        } else {
            subtitleProcessingTask.execute(filePath);
        }
    }

    /**
     * Dropping the subtitle ends the task's loop at its next check, and
     * removeCallbacksAndMessages(null) discards any cue updates already queued on the handler.
     */
    public void cancelSubtitle() {
        Log.i(TAG, "cancelSubtitle start");

        if (subtitle != null) {
            subtitle = null;
        }

        if (subtitleDisplayHandler != null)
           subtitleDisplayHandler.removeCallbacksAndMessages(null);

        if (subtitleProcessingTask != null) {
            subtitleProcessingTask.cancel(true);
            subtitleProcessingTask.interrupt();
            subtitleProcessingTask = null;
        }
    }

    /**
     * With player null, a running task leaves its loop; with playerView null, later onTimedText
     * calls return before posting anything.
     */
    public void release() {
        player = null;
        playerView = null;
    }

    /**
     * The posted Runnable checks player and playerView again because either may be cleared between
     * posting and running. Cues are null while an ad plays or when no subtitle is loaded, which
     * clears the view. For example, a content position of 1500 ms becomes 1,500,000 µs for
     * getCues.
     */
    public void onTimedText() {
        Log.d(TAG, "onTimedText");
        if (subtitleDisplayHandler == null) return;

        if (playerView == null) return;

        subtitleDisplayHandler.post(new Runnable() {
            @Override
            public void run() {
                final long positionUs = player != null ? C.msToUs(player.getContentPosition()) : 0;
                List<Cue> cues = (player == null || !player.isPlayingAd()) && subtitle != null ? subtitle.getCues(positionUs) : null;
                Log.d(TAG,"onTimedText cues:" + cues);
                if (playerView != null)
                    playerView.getSubtitleView().onCues(cues);
            }
        });
    }

    /**
     * The String parameter is the subtitle URL; progress carries no values and only serves as a
     * tick that reaches the main thread.
     */
    public class SubtitleProcessingTask extends AsyncTask<String, Object, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The download and decode run off the main thread, and the result goes into the outer
         * subtitle field that onTimedText reads. Any exception ends the task with null. On a
         * normal end, onPostExecute gives one last cue refresh; after cancel, onCancelled runs
         * instead.
         */
        @Override
        protected Void doInBackground(String... params) {
            try{
                Log.i(TAG, "subtitle loadint");
                subtitle = getSubtitle(params[0]);
                if (subtitle == null) {
                    Log.i(TAG, "subtitle download error");
                    return null;
                }
                // Poll every 200 ms so the displayed cues follow the playback position
                while (player != null && subtitle != null) {
                    if (isCancelled()) {
                        break;
                    }
                    // cancel(true) interrupts the sleep; the exception is caught here and the next
                    // pass sees isCancelled and breaks.
                    try {
                        publishProgress();
                        Thread.sleep(200L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        public void interrupt() {
            try {
                Thread.interrupted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            onTimedText();
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onTimedText();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Returns null when the download fails; decode errors propagate to doInBackground. The cast
     * relies on TtmlDecoder returning a TtmlSubtitle.
     */
    private static TtmlSubtitle getSubtitle(String path) throws IOException, SubtitleDecoderException {
        TtmlDecoder dec = new TtmlDecoder();
        byte[] bytes = download_ttml(path);
        if (bytes == null) {
            return null;
        }
        return (TtmlSubtitle) dec.decode(bytes, bytes.length, false);
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1. Any failure, such as a malformed
     * URL or a network error, yields null rather than partial bytes.
     */
    private static byte[] download_ttml(String path) {
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            is = FirebasePerfUrlConnection.openStream(new URL(path));
            int nRead;
            byte[] data = new byte[1024];

            while ((nRead = is.read(data, 0, data.length)) != -1) {
                baos.write(data, 0, nRead);
            }

            baos.flush();
            is.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
