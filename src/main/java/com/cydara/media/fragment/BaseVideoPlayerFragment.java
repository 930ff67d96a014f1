/*
 * Gives video player fragments a common base. It holds a lifecycle listener and a tracking
 * controller taken from setListener, and defines the player status values and listener contracts
 * used to report to them. It also resolves a video URL through an HTTP POST on a background task,
 * handing either the URL returned by the server or the original one to a callback on the main
 * thread. The many abstract methods are the control surface each concrete player must implement,
 * covering quality, channel, audio, subtitles, speed, position and UI state.
 */
package com.cydara.media.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;

import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class BaseVideoPlayerFragment extends BaseMediaSupportFragment {
    public static final int PLAY_MODE_OTHER = 0;
    /**
     * Play mode values held in mPlayMode, which starts as PLAY_MODE_OTHER.
     */
    public static final int PLAY_MODE_MPM = 1;

    /**
     * Receives status changes, errors, share requests and player actions; stays null until
     * setListener is given at least one listener.
     */
    protected TvbPlayerLifeCycleListener lifeCycleListener = null;

    /**
     * Receives click, page impression, video and in-stream ad tracking calls; stays null unless
     * setListener is given a second listener.
     */
    protected TvbPlayerTrackingController trackingController = null;

    /**
     * Reused only while it is still PENDING, because an AsyncTask can be executed only once.
     */
    protected AsyncTask<String, JSONObject, JSONObject> redirectVideoURLTask = null;
    public int mPlayMode = BaseVideoPlayerFragment.PLAY_MODE_OTHER;

    /**
     * Status values reported through TvbPlayerLifeCycleListener, grouped into orientation,
     * in-stream ad, main video, sharing and initialization events.
     */
    public static enum PlayerStatus {
        ORIENTATION_CHANGE,

        IN_STREAM_AD_START,
        IN_STREAM_AD_END,
        IN_STREAM_AD_SKIP,
        IN_STRRAM_AD_ERROR,
        IN_STRRAM_AD_SET_COMPLETED,

        MAIN_VIDEO_START,
        MAIN_VIDEO_END,
        MAIN_VIDEO_COMPLETION,
        MAIN_VIDEO_ERROR,
        MAIN_VIDEO_PREPAREDSTART,
        MAIN_VIDEO_PLAY,
        MAIN_VIDEO_PAUSE,
        SHARING_START,
        SHARING_END,

        INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER,

    }

    /**
     * PlayerAction, Listener and TrackingType are empty marker types, so actions, listeners and
     * tracking kinds can be passed under one declared type.
     */
    public interface PlayerAction {

    }

    public interface Listener {

    }

    public interface TrackingType {

    }

    public interface TvbPlayerLifeCycleListener extends Listener {
        public void onTvbPlayerChangeStatus(PlayerStatus status, Object... paramsOfObject);

        public void onTvbPlayerError(PlayerStatus status, Object... paramsOfObject);

        public void onTvbPlayerShareToSocialNetwork(Object... paramsOfObject);

        public void onTvbPlayerAction(PlayerAction playerAction, Object... paramsOfObject);
    }

    public interface TvbPlayerTrackingController extends Listener {
        public void doTvbPlayerClickEventTracking(Object... paramsOfObject);

        public void doTvbPlayerPageImpressionTracking(Object... paramsOfObject);

        public void doTvbPlayerVideoTracking(Object... paramsOfObject);

        public void doTvbInStreamAdTracking(TrackingType trackingType, Object... paramsOfObject);
    }

    /**
     * Listeners are read by position: the first becomes the lifecycle listener and the second the
     * tracking controller; any further ones are ignored, and a null or empty call leaves both
     * fields unchanged.
     */
    public void setListener(Listener... listeners) {
        if (listeners == null || listeners.length == 0)
            return;
        // Class.cast throws ClassCastException if the first listener is not a
        // TvbPlayerLifeCycleListener, and the same holds for the second listener and
        // TvbPlayerTrackingController.
        lifeCycleListener = TvbPlayerLifeCycleListener.class.cast(listeners[0]);
        if (listeners.length > 1)
            trackingController = TvbPlayerTrackingController.class.cast(listeners[1]);
    }

    protected abstract void extractBundledMetadate(Bundle bundle);

    public void onConfigurationChanged(boolean isFullScreen) {

    }

    protected interface RedirectHandler {
        void onRedirect(String url);
    }

    /**
     * Always ends by calling the callback exactly once on the main thread, either with the
     * server's URL or, on any failure, with urlString unchanged.
     */
    protected void handleRedirectVideoURL(final RedirectHandler callback, final String urlString) {
        // A new task is built when none exists or the previous one is running or finished; only an
        // unstarted PENDING task is kept and executed.
        if (redirectVideoURLTask == null || redirectVideoURLTask.getStatus() != AsyncTask.Status.PENDING) {
            redirectVideoURLTask = new AsyncTask<String, JSONObject, JSONObject>() {

                @Override
                protected JSONObject doInBackground(String... arg0) {
                    try {
                        BasicHttpParams httpParams = new BasicHttpParams();
                        // Connection and read timeouts are each 30000 ms, so a dead server gives
                        // up after about 30 seconds per phase.
                        int timeoutConnection = 30000;
                        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                        int timeoutSocket = 30000;
                        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
                        DefaultHttpClient client = new DefaultHttpClient(httpParams);
                        // Sends urlString as a POST with no body; the URL comes from the enclosing
                        // method, not from the task's execute arguments.
                        HttpPost post = new HttpPost(urlString);
                        HttpResponse httpResponse = client.execute(post);
                        int code = httpResponse.getStatusLine().getStatusCode();
                        // A 403 yields a JSON object with only an "error" key, which has no "url"
                        // and so falls back to the original URL.
                        if (code == 403) {
                            JSONObject json = new JSONObject();
                            json.put("error", "forbidden");
                            return json;
                        }
                        if (code == 200) {
                            final String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            // Only checks that the body contains the substring "url" before
                            // parsing. Non-JSON text throws, is caught below, and returns null.
                            if (data != null && data.contains("url")) {
                                return new JSONObject(data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(JSONObject response) {
                    // For example, a 200 body of {"url":"B"} redirects to B, while a 403, a 500, a
                    // timeout or a body without a url key all call back with urlString.
                    if (response != null && response.optString("url", null) != null) {
                        callback.onRedirect(response.optString("url"));
                    } else {
                        callback.onRedirect(urlString);
                    }
                }
            };
        }

        // Takes no arguments because doInBackground reads urlString from the enclosing method.
        redirectVideoURLTask.execute();

    }

    public abstract VideoPlayerFactory.PlayMode getPlayMode();

    public abstract AdaptivePlayer getPlayer();

    public abstract ViewController getController();

    public abstract boolean onkeyevent(View view, int keycode, KeyEvent keyevent);

    public abstract List<String> getAudioLanguage();

    public abstract void changeQuality(String quality, String qualityTitle);

    public abstract void changeQuality(String quality, String qualityTitle, HashMap<String, String> qualityOptions);

    public abstract void changeQualityTitle(String title);

    public abstract void changeVideoChannel(String channel, String title);

    public abstract void changeVideoChannelTitle(String title);

    public abstract int getPosition();

    public abstract void forceStop();

    public abstract void updateVideo(Bundle params);

    public abstract void updateUI(VideoPlayerUIComponent component, Object... params);

    public abstract boolean setUIStatus(VideoPlayerUIComponent component, DisplayStatus status);

    public abstract void changeSpeed(float speed);

    public abstract void changeSubtitle(String subtitle, String subtitleTitle);

    public abstract String getCurrentAudioLanguage();

    public abstract List<String> getSubtitleLanguage();

    public abstract String getCurrentSubtitleLanguage();

    public abstract void changeSubtitleTitle(String title);


    public abstract <E extends ViewController.ViewEvent> void setViewVisibility(E event, int visiableStatus);
}
