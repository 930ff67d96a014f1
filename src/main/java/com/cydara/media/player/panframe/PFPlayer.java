/*
 * Adapts a 360-degree video library's asset and view to the app's player interfaces. The
 * constructor creates the view, setVideoPath stores a path, and playVideo builds a fresh asset
 * from that path, attaches it to the view, picks cardboard or touch mode from mMode and motion
 * support, hands itself to the controller and starts playback. The asset reports back through
 * onStatusMessage, which forwards load, completion and error to the listener and swaps an injected
 * image in on pause and out on play. Times cross the boundary as seconds on the asset side and
 * milliseconds on the interface side.
 */
package com.cydara.media.player.panframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.panframe.android.lib.PFAsset;
import com.panframe.android.lib.PFAssetObserver;
import com.panframe.android.lib.PFAssetStatus;
import com.panframe.android.lib.PFNavigationMode;
import com.panframe.android.lib.PFObjectFactory;
import com.panframe.android.lib.PFView;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;

import java.util.HashMap;
import java.util.List;

public class PFPlayer extends AdaptivePlayer implements PFAssetObserver, MediaPlayerControl {
    private final static String TAG                   = "PFPlayer";
    private final static int SCALE_FIT_TO_SCREEN      = 0;
    private final static int SCALE_ORIGINAL           = 1;
    private final static int SCALE_STRETCH_TO_SCREEN  = 2;
    /**
     * Values for mMode; playVideo compares only against _360, so any other value asks for
     * cardboard mode.
     */
    private final static int _360 = 0;
    private final static int _CARDBOARD = 1;
    /**
     * Created when the class loads, so it is bound to the looper of the thread that first loads
     * PFPlayer and is shared by every instance.
     */
    public static final Handler mHandler = new Handler();
    private int mVideoWidth=0;
    private int mVideoHeight=0;
    PFAsset _pfasset;
    PFView _pfview;
    /**
     * Mirrors the last choice made by switchNavigationMode; motion navigation goes with cardboard,
     * touch with the normal view.
     */
    PFNavigationMode _currentNavigationMode = PFNavigationMode.TOUCH;
    private NexStreamingPlayerUIController playerController;
    private OnMediaPlayerListener mOnMediaPlayerListener;
    private Activity mActivity;
    private String path;
    private int mScaleMode = SCALE_FIT_TO_SCREEN;
    private boolean isCardboard = false;
    private int mMode = _360;
    /**
     * Last non-null bitmap given to setInjectImage, kept so the PAUSED status can show it again.
     */
    private Bitmap injectImage = null;


    /**
     * Only the view exists after construction; the asset is created in playVideo, so getBasePlayer
     * returns null until then.
     */
    public PFPlayer(Activity activity){
        mActivity = activity;
        initPlayer();
    }

    private void initPlayer() {
        _pfview = PFObjectFactory.view(mActivity);
    }

    /**
     * Posting to the main looper delivers onSurfaceCreated on the UI thread whatever thread calls
     * this; without an activity nothing is delivered.
     */
    public void surfaceCreated(){
        if(mActivity!=null) {
            Handler mainHandler = new Handler(mActivity.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnMediaPlayerListener != null)
                        mOnMediaPlayerListener.onSurfaceCreated();
                }
            });
        }
    }
    @Override
    public Object getBasePlayer(){
        return _pfasset;
    }
    @Override
    public void start(boolean useLooping) {}

    @Override
    public void setVideoPath(String videoPath) {
        path = videoPath;
    }

    @Override
    public String getVideoPath() {
        return path;
    }

    @Override
    public void playVideo() {
        Log.d(TAG,"playVideo");
        // Releasing the previous asset lets playVideo be called again to replace the current
        // video; setVideoPath must have been called first.
        if (_pfasset != null)
            _pfasset.release();
        _pfasset = PFObjectFactory.assetFromUri(mActivity, Uri.parse(path), this);
        _pfview.displayAsset(_pfasset);

        // turn OFF cardboard mode for default and check if  360 around mode set
        if (mMode == _360) {
            isCardboard = false;
            switchCardboard(false);
        } else {
            if (_pfview.supportsNavigationMode(PFNavigationMode.MOTION)) {
                isCardboard = true;
                switchCardboard(true);
            } else {
                isCardboard = false;
                switchCardboard(false);
            }
        }

        if(playerController != null)
            playerController.setMediaPlayerControl(this);
        // Playback starts immediately; the listener learns the video is ready only when the asset
        // later reports LOADED.
        resume();
    }

    @Override
    public void resume() {
        Log.d(TAG,"resume");
        if (_pfasset != null)
            _pfasset.play();
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");
        if (_pfasset != null)
            _pfasset.pause();
    }

    @Override
    public void stop() {
        Log.d(TAG,"stop");
        if (_pfasset != null)
            _pfasset.stop();
    }

    @Override
    public void reset() {
        stop();
    }

    @Override
    public void release() {
        Log.d(TAG,"release");
        // Runs while _pfview is still set, because setBlindSpotImage does nothing once the view is
        // null.
        setBlindSpotImage(null);
        if (_pfview != null)
            _pfview.release();
        if (_pfasset != null)
            _pfasset.release();
        // With both references cleared, the null-checked playback calls become no-ops and
        // getSurface returns null.
        _pfasset = null;
        _pfview = null;
    }

    @Override
    public void seekTo(int msec) {
        // Milliseconds become float seconds: 90500 ms is sent as 90.5 s.
        if (_pfasset != null)
            _pfasset.setPLaybackTime(msec / 1000f);
    }


    @Override
    public void controlstart() {
        resume();
    }

    @Override
    public void controlpause() {
        pause();
    }

    @Override
    public int getDuration() {
        // Seconds are scaled and truncated: 12.3456 s gives 12345 ms. Outside a playback state
        // this reports 0.
        if (isInPlaybackState())
            return (int)(_pfasset.getDuration() * 1000f);
        else
            return 0;
    }

    @Override
    public int getCurrentPosition() {
        return getPosition();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering progress is not exposed, so this always reports 0.
        return 0;
    }

    @Override
    public int getPosition() {
        // Same seconds-to-milliseconds truncation as getDuration, and 0 when there is no asset or
        // it has stopped, completed or failed.
        if (isInPlaybackState())
            return (int)(_pfasset.getPlaybackTime() * 1000f);
        else
            return 0;
    }

    @Override
    public View getSurface() {
        if (_pfview != null)
            return _pfview.getView();
        return null;
    }

    @Override
    public void onConfigurationChanged() {
        // The controller is hidden only while an asset exists; the current cardboard state is then
        // re-applied so the view re-runs its orientation handling.
        if(_pfasset!=null&&playerController!=null) {
            playerController.hide();
        }
        switchCardboard(isCardboard());
    }



    @Override
    public void setPlayerController(ViewController controller) {
        // The cast means any controller other than a NexStreamingPlayerUIController raises
        // ClassCastException here.
        playerController = (NexStreamingPlayerUIController)controller;
    }

    @Override
    public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        mOnMediaPlayerListener = listener;
    }

    @Override
    public boolean isPlaying() {
        if (_pfasset != null)
            return _pfasset.getStatus() ==  PFAssetStatus.PLAYING;
        else
            return false;
    }

    @Override
    public boolean isInPlaybackState() {
        // True for every status except COMPLETE, ERROR and STOPPED, so LOADED, PAUSED and
        // DOWNLOADING all count as playback states.
        if ((_pfasset != null) && (_pfasset.getStatus() != PFAssetStatus.COMPLETE)
                && (_pfasset.getStatus() != PFAssetStatus.ERROR)
                && (_pfasset.getStatus() != PFAssetStatus.STOPPED))
            return true;
        else
            return false;
    }


    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public void onPause() {
       this.pause();
    }



    // PFAssetObserver abstract method
    @Override
    public void onStatusMessage(PFAsset pfasset, PFAssetStatus status) {
        Log.d(TAG, "onStatusMessage" + status);
        switch (status) {
            case LOADED:
                Log.d(TAG, "Loaded");
                // LOADED is posted to the main thread, while COMPLETE and ERROR below call the
                // listener directly on whatever thread delivers the status.
                if(mActivity!=null) {
                    Handler mainHandler = new Handler(mActivity.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnMediaPlayerListener != null) {
                                mOnMediaPlayerListener.onPrepared(PFPlayer.this);
                            }
                        }
                    });
                }
                break;

            case DOWNLOADING:
                Log.d(TAG, "Downloading 360 movie: " +_pfasset.getDownloadProgress()+" percent complete");
                break;

            case DOWNLOADED:
                Log.d(TAG, "Downloaded to " );
                break;

            case DOWNLOADCANCELLED:
                Log.d(TAG, "Download cancelled");
                break;

            case PLAYING:
                Log.d(TAG, "Playing");
                // Passing null clears the injected frame from the view but leaves the stored
                // injectImage untouched for the next pause.
                setInjectImage(null);


                break;

            case PAUSED:
                Log.d(TAG, "Paused");
                // Re-injects the last stored bitmap; if none was ever set, null is passed and
                // nothing is shown.
                setInjectImage(injectImage);

                break;

            case STOPPED:
                Log.d(TAG, "Stopped");
                break;

            case COMPLETE:
                Log.d(TAG, "Complete");
                if(mOnMediaPlayerListener!=null)
                    mOnMediaPlayerListener.onCompletion(this);
                break;

            case ERROR:
                Log.d(TAG, "Error");
                if(mOnMediaPlayerListener!=null)
                    mOnMediaPlayerListener.onError(this, 10010, 10010, 10010);
                break;

            default:
                break;
        }
    }

    /**
     * Toggles between cardboard and touch; on a view without MOTION support it returns without
     * changing anything.
     */
    public void switchCardboard(){
        Log.d(TAG, "switchCardboard");
        if (!_pfview.supportsNavigationMode(PFNavigationMode.MOTION)) {
            return;
        }

        if (isCardboard) {
            switchCardboard(false);
        } else {
            switchCardboard(true);
        }
    }
    public boolean isCardboard(){
        return isCardboard;
    }

    /**
     * The controller, view layout and navigation are updated before the field is written, so
     * isCardboard() still returns the old state during those calls.
     */
    public void switchCardboard(boolean isCardboard){
        Log.d(TAG, "switchCardboard" + isCardboard);
        if(playerController!=null)
            playerController.updateVRMode(isCardboard);
        switchVRView(isCardboard);
        switchNavigationMode(isCardboard);
        this.isCardboard=isCardboard;
    }

    public void switchNavigationMode(boolean isCardboard) {
        if (isCardboard) {
            _currentNavigationMode = PFNavigationMode.MOTION;
        } else {
            _currentNavigationMode = PFNavigationMode.TOUCH;
        }

        // Without an asset only the field changes; the view picks up no navigation mode.
        if (_pfasset != null) {
            _pfview.setNavigationMode(_currentNavigationMode);
        }
    }

    public void switchVRView(boolean isCardboard) {
        if (_pfview != null) {
            if (isCardboard) {
                // split-screen view for cardboard
                _pfview.setMode(2, 1f);
            } else {
                _pfview.setMode(0, 1f);
            }
            // Called after every mode change so the view lays itself out again for the new mode.
            _pfview.handleOrientationChange();
        }
    }

    public void setMode(int mode) {
        // Takes effect only on the next playVideo, which is where mMode is read.
        mMode = mode;
    }

    public void setBlindSpotImage(Bitmap img) {
        if (_pfview != null) {
            _pfview.setBlindSpotImage(img);
            _pfview.setBlindSpotPosition(1);
            // The same position and scale are applied on every call, including when img is null.
            _pfview.setBlindSpotScale(1.5f);
        }
    }

    public void setInjectImage(Bitmap img) {
        // A null argument clears the view's injected image without overwriting the stored bitmap.
        if(img != null)
            injectImage = img;
        if (_pfview != null) {
            _pfview.injectImage(img);
        }
    }

    /**
     * This player ignores software decoding, headers, DRM, subtitle, audio and timing settings;
     * these overrides have empty bodies.
     */
    @Override
    public void setSoftWare(boolean isSoftware) {

    }

    @Override
    public void setVideoAudioText(String videoText, String audioText){

    }

    @Override
    public void setUserToken(String UserToken) {

    }

    @Override
    public void setStoreFrontType(String storeFrontTyoe) {

    }

    @Override
    public void setDuration(int durationSec) {

    }

    @Override
    public void setStartTime(int startTimeSec) {

    }

    @Override
    public void switchSubtitle(String language) {

    }

    @Override
    public void setSubtitle(String subtitleString) {
        
    }

    @Override
    public void setSurface(View sv) {
        
    }

    @Override
    public void setHeaders(HashMap<String, String> headers) {

    }

    @Override
    public void setWideVineKeyHeaders(HashMap<String, String> headers) {

    }

    @Override
    public void setPlayerGesture(PlayerGesture mPlayerGesture) {

    }

    @Override
    public long getProgramTime() {
        return 0;
    }

    /**
     * Language and ID getters return null, so callers must handle null lists and strings from this
     * player.
     */
    public String getUniqueID() {
        return null;
    }

    public long getCurrentDateTime(){
        return 0;
    }

    public List<String> getSubtitleLanguage(){
        return null;
    }

    public String getCurrentSubtitleLanguage(){
        return null;
    }

    public List<String> getAudioLanguage(){
        return null;
    }

    public String getCurrentAudioLanguage(){
        return null;
    }

    public void setAudioLanguage(String audioLanguage){

    }

    public void setSubtitleLanguage(String subtitleLanguage){

    }

    @Override
    public void toggleDrmType(VideoPlayerFactory.DrmType drmType) {

    }

    @Override
    public void toggleWVKeyServer(String wvServer) {

    }

    @Override
    public void toggleWVDeviceIdServer(String wvServer) {

    }

    @Override
    public void toggleVMXEnv(String vmxEnv) {

    }

    @Override
    public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) {
    }

    @Override
    public AdaptivePlayer getPlayer() {
        return this;
    }

}
