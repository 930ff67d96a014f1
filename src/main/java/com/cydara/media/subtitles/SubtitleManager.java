/*
 * Downloads a TTML subtitle file on a background AsyncTask, parses it, and then polls the
 * AdaptivePlayer position about every 200 ms to push matching cues to a SubtitleUIController.
 * changeSubtitlePath starts a fresh task and cancels any running one. The task's onProgressUpdate
 * hands cues to onTimedText, which posts them through a Handler to the controller. cancelSubtitle
 * stops the task and drops the handler, so later cue updates are ignored until changeSubtitlePath
 * creates a new one.
 */
package com.cydara.media.subtitles;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.subtitles.text.Cue;
import com.cydara.media.subtitles.text.Subtitle;
import com.cydara.media.subtitles.text.ttml.TtmlParser;
import com.cydara.media.view.controller.impl.SubtitleUIController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubtitleManager
{
    public static final String TAG = SubtitleManager.class.getName();

    /**
     * Shared by all instances; a cached pool lets subtitle tasks run in parallel instead of
     * queuing behind other AsyncTasks on the default serial executor.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    private byte[] subtitleData;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so onTimedText posts
     * run there.
     */
    private Handler subtitleDisplayHandler = new Handler();
    private SubtitleProcessingTask subtitleProcessingTask;
    private Subtitle subtitle;
    private AdaptivePlayer player;

    private OnMediaPlayerListener mOnMediaPlayerListener;

    private SubtitleUIController subtitleUIController;

    public SubtitleManager(AdaptivePlayer player, SubtitleUIController controller)
    {
        this.player = player;
        subtitleUIController = controller;
    }

    public void setMediaPlayerListener(OnMediaPlayerListener listener)
    {
        mOnMediaPlayerListener = listener;
    }

    public void changeSubtitlePath(String path)
    {
        Log.i(TAG, "changeSubtitlePath start path:" + path);
        // cancelSubtitle sets the handler to null, so it is recreated here; this call must then
        // come from a thread with a Looper.
        if(subtitleDisplayHandler == null)
            subtitleDisplayHandler = new Handler();

        // Only one task polls at a time; cancelling the old one ends its polling loop at the next
        // isCancelled check.
        if(subtitleProcessingTask != null)
            subtitleProcessingTask.cancel(true);
        subtitleProcessingTask = new SubtitleProcessingTask();

        // executeOnExecutor exists from API 11 on; older devices fall back to execute.
        if(Build.VERSION.SDK_INT > 10)
            subtitleProcessingTask.executeOnExecutor(FULL_TASK_EXECUTOR, path);
        else
            subtitleProcessingTask.execute(path);
    }

    public void cancelSubtitle()
    {
        Log.i(TAG, "cancelSubtitle start");
        if(subtitleDisplayHandler != null)
            subtitleDisplayHandler.removeCallbacksAndMessages(null);

        subtitleDisplayHandler = null;
        // The downloaded bytes and parsed Subtitle are cleared only when a task exists.
        if(subtitleProcessingTask != null)
        {
            subtitleProcessingTask.cancel(true);
            subtitleProcessingTask.interrupt();
            subtitleProcessingTask = null;
            subtitleData = null;
            subtitle = null;
        }
    }

    /**
     * Reads the whole resource into memory in 1024-byte chunks until read returns -1; any
     * exception (bad URL, network error) is logged and yields null, which doInBackground reports
     * as a download error.
     */
    private byte[] download_ttml(String url) {
        try {
            URL _url = new URL(url);
            InputStream input = _url.openStream();
            int byteRead;
            byte [] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while((byteRead = input.read(buffer, 0, buffer.length)) != -1)
            {
                output.write( buffer, 0, byteRead);
            }
            output.flush();
            input.close();
            
            return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    

    /**
     * A null list clears the text view through the String overload of setData (the literal ""
     * selects it); a non-null list goes to the cue overload. Returns silently once cancelSubtitle
     * has dropped the handler.
     */
    public void onTimedText(final List<Cue> cues) {
        if(subtitleDisplayHandler == null)
            return;

        if(subtitleUIController == null)
            return;

        subtitleDisplayHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(cues == null)
                    subtitleUIController.setData("");
                else
                    subtitleUIController.setData(cues);
            }
        });
    }

    public class SubtitleProcessingTask extends AsyncTask<String, Object, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String...path)
        {
            try
            {
                Log.i(TAG, "subtitle loadint");
                subtitleData = download_ttml(path[0]);
                if(subtitleData == null)
                {
                    Log.i(TAG, "subtitle download error");
                    // Reports code 10008 with extra 0 to the listener; returning then runs
                    // onPostExecute, which clears the display.
                    if(mOnMediaPlayerListener != null)
                        mOnMediaPlayerListener.onCodedError(player, 10008, 0);
                    return null;
                }
                TtmlParser parser = new TtmlParser();
                subtitle = parser.parse(subtitleData, 0, subtitleData.length);
                if(player != null)
                {
                    // Poll the player position and publish the cues for it until cancelled
                    while (subtitle != null && !this.isCancelled())
                    {
                        int playerTime = player.getPosition();
                        try
                        {
                            // The position is widened to long before multiplying by 1000 so large
                            // positions cannot overflow int; e.g. 1500 becomes 1500000.
                            List<Cue> getCues = subtitle.getCues(playerTime * 1000L);
                            Integer position = playerTime;
                            // Nothing is published when getCues returns null, so the previous cues
                            // stay on screen.
                            if (getCues != null)
                                publishProgress(getCues, position);

                            // Exceptions here, including InterruptedException from cancel(true),
                            // are only logged; the loop ends through isCancelled or a null
                            // subtitle.
                            Thread.sleep(200);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        public void interrupt()
        {
            try
            {
                // Thread.interrupted() tests and clears the interrupt flag of whichever thread
                // calls this method; any exception is only logged.
                Thread.interrupted();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        @Override
        protected void onProgressUpdate(Object... values)
        {

            // Runs on the UI thread; expects values[0] to be the cue list and values[1] the
            // Integer position, as passed by publishProgress above.
            if(values != null && values.length > 1 && values[0] != null && values[1] != null)
            {
                @SuppressWarnings("unchecked")
                List<Cue> getCues = (List<Cue>) values[0];
                int playerTime = (Integer) values[1];
                onTimedText(getCues);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // AsyncTask skips onPostExecute after cancellation, so this clear runs only when the
            // task ends on its own, such as after a failed download.
            onTimedText(null);
            super.onPostExecute(aVoid);
        }
    }
}
