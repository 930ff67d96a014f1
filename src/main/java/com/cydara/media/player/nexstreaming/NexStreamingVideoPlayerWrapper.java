/*
 * Wraps a NexPlayer engine behind a media-player-style API. Callers configure the wrapper through
 * setters, then prepareAsync() runs init() if no engine exists, applies engine properties, sets up
 * MPS or Widevine DRM when that type is selected, and asks the engine to open the data source. The
 * engine reports back through the inner NexPlayerListener. Its async-command, status and error
 * callbacks fill the audio and text stream lists and forward events to the registered On*Listener
 * callbacks, many of them posted through the shared static Handler. release() tears the engine,
 * DRM and adapter down in a fixed order and clears the fields, so the next prepareAsync() builds a
 * fresh engine. On the Widevine path a device ID may first be fetched over HTTP, and it is cached
 * in SharedPreferences with a timestamp.
 */
package com.cydara.media.player.nexstreaming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nexstreaming.httpretrievestoresample.TVBHTTPRetrieveDataManager;
import com.nexstreaming.httpretrievestoresample.TVBHTTPStoreDataManager;
import com.nexstreaming.nexplayerengine.INexDRMLicenseListener;
import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexDateRangeData;
import com.nexstreaming.nexplayerengine.NexHTTPUtil;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexID3TagText;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexSessionData;
import com.nexstreaming.nexplayerengine.NexStreamInformation;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.nexstreaming.nexplayerengine.NexWVDRM;
import com.cydara.drm.mps.MpsAppKind;
import com.cydara.drm.mps.MpsClientIdentity;
import com.cydara.drm.mps.MpsContext;
import com.cydara.drm.mps.MpsResult;
import com.cydara.drm.mps.MpsVideoUsage;
import com.cydara.media.enums.StoreFront;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.TVBMpsNexAdapter;
import com.cydara.media.util.Util;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.stb.sniper.SniperManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

public class NexStreamingVideoPlayerWrapper {
    public final static String TAG = NexStreamingVideoPlayerWrapper.class.getName();
    /**
     * Static, so one Handler is shared by every wrapper instance. new Handler() binds it to the
     * looper of the thread that initialises this class, and every runnable posted through it runs
     * on that thread.
     */
    public static final Handler mHandler = new Handler();

    private Context context;

    /**
     * Created together in init() and set to null together in release(). Most public methods treat
     * a null player as "not initialised or already released" and return early or return -1.
     */
    private NexPlayer player;
    private NexALFactory factory;
    private NexPlayerListener mNexPlayerListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnSubtitleUpdateListener onSubtitleUpdateListener;
    private OnVideoBufferingListener onVideoBufferingListener;
    private OnPreViewListener onPreViewListener;
    private OnPlayPauseListener onPlayPauseListener;
    private int videoWidth;
    private int videoHeight;

    /**
     * Both are only stored here. The data source is read by prepareAsync() at open time, and the
     * subtitle path is applied by switchSubtitle() once the open command completes.
     */
    private String datasource;
    private String subtitle;
    /**
     * With the default PLAIN type, prepareAsync() skips both the MPS branch and the Widevine
     * branch. The type must be set before prepareAsync() to have any effect.
     */
    private VideoPlayerFactory.DrmType drmType = VideoPlayerFactory.DrmType.PLAIN;

    /**
     * Offline storage needs both isOffline and a non-null storePath. prepareAsync() then
     * initialises the store and retrieve managers, and stop() deinitialises them under the same
     * check.
     */
    private boolean isOffline = false;
    private String storePath;
    /**
     * Extra HTTP headers that prepareAsync() hands to the engine through addHTTPHeaderFields()
     * before every open.
     */
    private HashMap<String, String> headers;

    /**
     * Latch for the first subtitle choice made in initTextStream(). Nothing in this class sets it
     * back to false, so later rebuilds, and re-prepares after release(), keep the choice already
     * made.
     */
    private boolean isInitTextStream = false;
    private boolean isStreamRoot = false;
    /**
     * Read only by setProperties(), so it must be set before init() runs for the longer buffering
     * durations to apply.
     */
    private boolean isKaraoke = false;

    /**
     * These lists are rebuilt by initAudioStream() and initTextStream(). The getters return the
     * same list objects, so a caller's reference is cleared and refilled on each rebuild.
     */
    private List<NexStreamInformation> audioStreams = new ArrayList<NexStreamInformation>();
    private List<NexStreamInformation> textStreams = new ArrayList<NexStreamInformation>();
    private List<String> audioLanguages = new ArrayList<String>();
    private List<String> subtitleLanguages = new ArrayList<String>();
    private NexStreamInformation mCurrentAudioStream = null;
    private NexStreamInformation mCurrentTextStream = null;
    private String mCurrentAudioLanguage;
    private String mCurrentSubtitleLanguage;

    /**
     * Holds the code of an init() failure (10003). prepareAsync() reports it instead of opening.
     * Both init() and release() reset it to 0.
     */
    private int mError = 0;
    /**
     * All three are seconds derived in onProgramTime() and stay -1 until that callback arrives.
     * release() resets only mFirstProgramTime, so the first-offset calculation runs again on the
     * next stream.
     */
    private long mProgramTime = -1;
    private long mFirstProgramTime = -1;
    private long mCurrentDateTime = -1;

    /**
     * Created anew by each loadMps() call and released and nulled in release().
     */
    private TVBMpsNexAdapter tvbMpsNexAdapter;

    /**
     * A null value, or a store front not listed in loadMps(), keeps the default app kind there.
     */
    private StoreFront storeFrontType = null;
    /**
     * Sent to MPS as the client identity's username in loadMps(). Replace it through
     * setUserToken() before prepareAsync().
     */
    private String userToken = "client123456";

    /**
     * Bridge from the MPS adapter's preview events to OnPreViewListener. loadMps() installs it on
     * each new adapter.
     */
    TVBMpsNexAdapter.PreViewListener preViewListener = new TVBMpsNexAdapter.PreViewListener() {
        @Override
        public void onPreViewStart(long time) {
            if (onPreViewListener != null) {
                onPreViewListener.onPreViewStarted(NexStreamingVideoPlayerWrapper.this, time);
            }
        }

        @Override
        public void onPreViewStop(long time) {
            // errorHandle() is posted, so the engine is stopped or closed on the handler thread
            // after the listener below has already been told that the preview ended.
            errorHandle();
            if (onPreViewListener != null) {
                onPreViewListener.onPreViewStopped(NexStreamingVideoPlayerWrapper.this, time);
            }
        }

        @Override
        public void onError(@Nullable MpsResult result) {
            // release() sets player to null, so a second MPS error after the first one returns
            // here instead of releasing twice.
            if (player == null) {
                Log.e(TAG, "Failed to initialize mps, but the player is null");
                return;
            }
            release();
            int errorCode = 10022;
            if (result != null) {
                Log.e(TAG, "Failed to initialize mps: " + result.getCode());
                // The MPS result code is appended as decimal digits. For example, result code 7
                // gives "100227" and then 100227. Without a result the bare 10022 is reported.
                errorCode = Integer.parseInt("10022" + result.getCode());

            }
            if (onErrorListener != null) {
                onErrorListener.onError(NexStreamingVideoPlayerWrapper.this, errorCode, 0, errorCode);
            }
        }
    };

//drm
    // Widevine key server proxy for getting deviceId
    private String device_id_server;
    // Widevine key server proxy
    private String wv_key_server;
    // Selects the persistent license variant when true
    private boolean enableRetrieving = false;

    private String uniqueID = null;
    private String vmx_env;

    /**
     * App-private preferences named after the package. They hold widevine_device_id and
     * last_time_for_get_device_id, which prepareAsync() reads and getHeaderForDeviceId() writes.
     */
    private SharedPreferences mSharedPreferences;  // key-value store
    // expire time for get device id (1296000000 = 15 days)
    private static final int DEVICE_ID_EXPIREDATE = 1296000000;

    // Wideivne instance
    private NexWVDRM mNexWVDRM;
    /**
     * Sent with Widevine key requests and device-ID requests. A Content-Type entry is added before
     * the device-ID POST and removed again before the headers go to the DRM manager or the key
     * server.
     */
    private HashMap<String, String> widevine_key_headers;

    /**
     * Pushed to the engine as preferred languages in setProperties(). defaultLanguageText also
     * drives initTextStream()'s first pick, where the value "off" selects no subtitle stream.
     */
    private String defaultLanguageAudio;
    private String defaultLanguageText;
    /**
     * Raw property id given to player.setProperties() only after a Widevine DRM manager has
     * initialised successfully.
     */
    private static final int         NEXPLAYER_PROPERTY_ENABLE_MEDIA_DRM       = 215;

    /**
     * Keeps only the application context, so the wrapper holds no reference to the Activity or
     * other context passed in.
     */
    public NexStreamingVideoPlayerWrapper(Context context) {
        Log.i(TAG, "start");
        this.context = context.getApplicationContext();
    }


    /**
     * Builds the engine and its factory, initialises both, applies properties and registers the
     * listener. A factory or player init failure sets mError to 10003 and returns early. The
     * player object then already exists, so prepareAsync() does not call init() again and relies
     * on mError instead.
     */
    public void init() {
        mError = 0;

        int nexLogLevel = -1;
        // On set-top boxes the log level comes from the remote config key, with "-1" as the
        // fallback. A non-numeric config value makes parseInt throw out of init(). Any negative
        // result, including the fallback, is replaced by the fixed level below.
        if(VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB){
            String logLevel = SniperManager.getTVBConfig(
                    "nexplayer_log_level","-1");
            nexLogLevel = Integer.parseInt(logLevel);
        }
        if (nexLogLevel < 0) {
            nexLogLevel = -268435456;
        }
        player = new NexPlayer();
        factory = new NexALFactory();

        System.gc();

        Log.i(TAG, "NexALFactory.init()");
        if (!factory.init(context, Build.MODEL, "Auto", nexLogLevel,
                1)) {
            Log.i(TAG, "Cannot init factory");
            mError = 10003;
            return;
        }

        Log.i(TAG, "NexPlayer.setNexALFactory()");
        player.setNexALFactory(factory);

        Log.i(TAG, "NexPlayer.init()");
        if (!player.init(context, -1)) {
            Log.i(TAG, "Cannot init player");
            mError = 10003;
            return;
        }
        // Runs after player.init(), so the properties go to an initialised engine. Karaoke or
        // default-language settings changed later only apply after another setProperties() call or
        // a fresh init().
        setProperties();

        Log.i(TAG, "NexPlayer.setListener()");
        // Any earlier listener reference is dropped and a new NexPlayerListener is registered. An
        // exception here is only printed, so init() can return with mError still 0 and no listener
        // installed.
        if (mNexPlayerListener != null) {
            mNexPlayerListener = null;
        }

        try {
            mNexPlayerListener = new NexPlayerListener();
            player.setListener(mNexPlayerListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i(TAG, "end");
    }

    /**
     * Does nothing without an engine. In karaoke mode both the initial and the re-buffering
     * durations are 30000 ms (30 s). Both timeouts are 30 s for every stream.
     */
    public void setProperties() {
        if (player != null) {
            if(isKaraoke) {
                player.setProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION, 30000);
                player.setProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION, 30000);
            }
            player.setProperty(NexPlayer.NexProperty.START_WITH_AV, 1);
            player.setProperty(NexPlayer.NexProperty.DATA_INACTIVITY_TIMEOUT, 1000 * 30);
            player.setProperty(NexPlayer.NexProperty.SOURCE_OPEN_TIMEOUT, 1000 * 30);
            player.setProperty(NexPlayer.NexProperty.CHECK_HTTP_HEADER_LENGTH, 1);

            // Preferred languages are set only when they are non-null and non-empty. Otherwise the
            // engine's own default language choice stays in place.
            if (null != defaultLanguageAudio && !defaultLanguageAudio.equals("")) {
                player.setProperty(NexPlayer.NexProperty.PREFER_LANGUAGE_AUDIO, defaultLanguageAudio);
            }
            if (null != defaultLanguageText && !defaultLanguageText.equals("")) {
                player.setProperty(NexPlayer.NexProperty.PREFER_LANGUAGE_TEXT, defaultLanguageText);
            }
        }
    }

    public String getUniqueID() {
        // DeviceID
        if (uniqueID == null) {
            Log.i(TAG, "uniqueID:, " + uniqueID);
        }

        return uniqueID;
    }

    public void toggleVMXEnv(String vmx_env){
        this.vmx_env = vmx_env;
    }

    public void toggleWVKey(String wv_key_server) {
        this.wv_key_server = wv_key_server;
    }

    public void toggleDeviceId(String device_id_server) {
        this.device_id_server = device_id_server;
    }

    /**
     * Read only by prepareAsync(), so a change takes effect on the next prepare.
     */
    public void toggleDrmType(VideoPlayerFactory.DrmType type) {
        this.drmType = type;
    }

    public void setOffline(boolean offline) {
        this.isOffline = offline;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public void setStreamRoot(boolean isStreamRoot) {
        this.isStreamRoot = isStreamRoot;
    }

    public void setKaraoke(boolean isKaraoke) {
        this.isKaraoke = isKaraoke;
    }

    /**
     * Used by setProperties() during init(), so call it before the engine is created. A text value
     * of "off" makes the first subtitle choice "no subtitle".
     */
    public void setVideoAudioText(String defaultLanguageAudio, String defaultLanguageText){
        this.defaultLanguageAudio = defaultLanguageAudio;
        this.defaultLanguageText = defaultLanguageText;
    }

    public void setUserToken(String userToken) {this.userToken = userToken;}

    public void setStoreFrontType(StoreFront storeFrontType) {
        this.storeFrontType = storeFrontType;
    }

    /**
     * Starts an asynchronous open. Order: lazy init, error check, DRM setup, offline managers,
     * headers, metadata keys, then open(). A zero return from open() only means the request was
     * accepted. The real outcome arrives later in onAsyncCmdComplete, which reports onPrepared or
     * an error.
     */
    public void prepareAsync() throws Exception {
        Log.i(TAG, "prepareAsync start");

        // The engine is created here on first use and after release(), which leaves player null.
        if (player == null)
            init();

        // A non-zero mError means init() failed. The report, the errorHandle() call and the early
        // return all happen only when an error listener is registered.
        if (mError != 0) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, mError, 0, mError);
                errorHandle();
                return;
            }
        }

        if (player != null) {
            // The MPS path configures synchronously in loadMps(). The Widevine path chooses
            // between the cached device ID and a fresh fetch.
            if (drmType == VideoPlayerFactory.DrmType.MPS) {
                loadMps();
            } else if ( drmType == VideoPlayerFactory.DrmType.WIDEVINE) {
                mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                String device_id = mSharedPreferences.getString("widevine_device_id", null);
                Long last_time_for_get_device_id = mSharedPreferences.getLong("last_time_for_get_device_id", 0);
                Long now = System.currentTimeMillis();

                // Example: an ID saved 10 days ago gives 864000000 ms elapsed, which is under
                // 1296000000, so setWideVine() runs directly. After 16 days (1382400000 ms)
                // getDeviceId() fetches a new ID. A missing timestamp (0) always forces the fetch.
                if (device_id != null && last_time_for_get_device_id > 0 && (now - last_time_for_get_device_id) < DEVICE_ID_EXPIREDATE) {
                    Log.d(TAG, "device_id!=null&&not expired");
                    setWideVine();
                } else {
                    Log.d(TAG, "device_id=null || device id expired");
                    getDeviceId();
                }
            }

            // The managers are set up before open() so that stream data goes through storePath.
            // stop() deinitialises them under the same condition.
            if (isOffline && storePath != null) {
                TVBHTTPStoreDataManager.initManagerMulti(player, getEnginePath(), storePath);
                TVBHTTPRetrieveDataManager.initManagerMulti(player, getEnginePath(), storePath);
            }

            int position = 0;
            boolean isDataSourceHttpOrHttps = true;

            if (datasource != null && (!datasource.startsWith("http://")) && (!datasource.startsWith("https://")) && !datasource.startsWith("rtsp://") && !datasource.startsWith("mms://")) {
                isDataSourceHttpOrHttps = false;
            }

            if (isDataSourceHttpOrHttps) {
                position = 1;
            }

            addHTTPHeaderFields(headers);
            // Set before open(), so the engine has the key list when the stream is parsed.
            // onTimedMetaRenderRender logs the tags it later delivers.
            player.setProperty(NexPlayer.NexProperty.TIMED_ID3_META_KEY, "0CSS;0CTY;0CCB;0CPD;0CXL;TXXX");

            int retCode = player.open(datasource,
                    null,
                    null,
                    position,
                    0);
            // A synchronous rejection is reported with 10011, the same code as a failed
            // asynchronous open. errorHandle() runs only when a listener is registered, but the
            // method returns either way.
            if (retCode != 0) {
                Log.i(TAG, "Cannot open stream, " + NexPlayer.NexErrorCode.fromIntegerValue(retCode));

                if (onErrorListener != null) {
                    onErrorListener.onError(this, 10011, 0, 10011);
                    errorHandle();
                }
                return;
            }
        }
        Log.i(TAG, "prepareAsync end");
    }

    @SuppressLint("NewApi")
    public void setView(NexVideoRenderer view) {
        Log.i(TAG, "start");

        if (player != null) {
            Log.i(TAG, "NexVideoRenderer.init()");
            view.init(player);

            Log.i(TAG, "NexVideoRenderer.setVisibility()");
            view.setVisibility(View.VISIBLE);

        }

        Log.i(TAG, "end");
    }

    /**
     * Each entry goes to the engine as a single "key:value" string with no space; for example
     * {"Referer": "a"} becomes "Referer:a". Entries follow HashMap iteration order, and a null or
     * empty map adds nothing.
     */
    protected void addHTTPHeaderFields(HashMap<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            int arrayPos = 0;
            String[] keys = new String[headers.size()];
            String[] values = new String[headers.size()];
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                keys[arrayPos] = entry.getKey();
                values[arrayPos] = entry.getValue();
                player.addHTTPHeaderFields(keys[arrayPos] + ":" + values[arrayPos]);
                arrayPos++;
            }
        }
    }

    public interface OnCompletionListener {
        void onCompletion(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper);
    }

    /**
     * onError receives fatal errors: "what" is the raw engine code or the same composed code, and
     * "error" is the composed wrapper code. In this class onCodedError is used only for failures
     * of the external subtitle command.
     */
    public interface OnErrorListener {
        boolean onError(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, int what, int extra, int error);

        boolean onCodedError(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, int what, int extra);

        boolean onDRMError(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper);

        void onSeekError(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, int width, int height);
    }

    /**
     * onSubtitleType receives the caption type after an open or an external subtitle load.
     * onSubtitleClear follows subtitle path changes and some stream switches, so stale captions
     * can be removed.
     */
    public interface OnSubtitleUpdateListener {
        void onSubtitleUpdated(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, int time, NexClosedCaption caption);

        void onSubtitleType(int type);

        void onSubtitleClear(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper);
    }

    public interface OnVideoBufferingListener {
        void onVideoBufferingStarted(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper);

        void onVideoBufferingStopped(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper);
    }

    public interface OnPreViewListener {
        void onPreViewStarted(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, long time);

        void onPreViewStopped(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, long time);
    }

    /**
     * onStart follows a successful start command. onPlayPause and then onResume both follow
     * command 10, from the same posted runnable.
     */
    public interface OnPlayPauseListener {
        void onResume();
        void onStart();
        void onPlayPause(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper);
    }

    public String getDataSource() {
        return datasource;
    }

    public String getSubtitle(){return subtitle;}

    /**
     * Passes null as the subtitle, so any subtitle set earlier is cleared.
     */
    public void setDataSource(String path) {
        setDataSource(path, null);
    }

    /**
     * Only stored. The new source is opened on the next prepareAsync(), and the subtitle is
     * applied when that open completes.
     */
    public void setDataSource(String path, String subtitle) {
        datasource = path;
        this.subtitle = subtitle;
    }

    /**
     * The engine's completion arrives as command 15 in onAsyncCmdComplete, which reports the
     * caption type and any failure. The clear sent here happens right away, before that
     * completion.
     */
    public void switchSubtitle(String subtitle) {
        if (player != null) {
            Log.i(TAG, "changeSubtitlePath: " + subtitle);
            player.changeSubtitlePath(subtitle);
            if (onSubtitleUpdateListener != null) {
                onSubtitleUpdateListener.onSubtitleClear(this);
            }
        }
    }

    public long getCurrentPosition() {
        if (player == null)
            return -1;

        return player.getCurrentPosition();
    }

    /**
     * Returns -1 when there is no engine or no content information yet, for example before the
     * open completes.
     */
    public long getDuration() {
        if (player == null || player.getContentInfo() == null)
            return -1;

        return player.getContentInfo().mMediaDuration;
    }

    /**
     * Clamps the volume into 0..1 before passing it on; for example 1.5 becomes 1 and -0.2 becomes
     * 0.
     */
    public void setVolume(float volume) {
        if (player == null)
            return;

        if (volume < 0)
            volume = 0;
        if (volume > 1)
            volume = 1;
        player.setVolume(volume);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {

        return videoHeight;
    }

    public List<NexStreamInformation> getAudioStream() {
        return audioStreams;
    }

    public List<NexStreamInformation> getTextStream() {
        return textStreams;
    }

    public NexStreamInformation getCurrentAudioStream() {
        return mCurrentAudioStream;
    }

    public NexStreamInformation getCurrentTextStream() {
        return mCurrentTextStream;
    }

    public List<String> getAudioLanguage() {
        return audioLanguages;
    }

    public List<String> getSubtitleLanguage() {
        return subtitleLanguages;
    }

    /**
     * A language set here survives initAudioStream(), which fills mCurrentAudioLanguage only while
     * it is empty.
     */
    public void setCurrentAudioLanguage(String lang) {
        mCurrentAudioLanguage = lang;
    }

    public String getCurrentAudioLanguage() {
        return mCurrentAudioLanguage;
    }

    /**
     * initTextStream()'s first choice and setTextStream(String) can both overwrite this value.
     */
    public void setCurrentSubtitleLanguage(String lang) {
        mCurrentSubtitleLanguage = lang;
    }

    public String getCurrentSubtitleLanguage() {
        return mCurrentSubtitleLanguage;
    }

    public void setHeader(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setWidevineKeyHeader(HashMap<String, String> widevine_key_headers) {
        this.widevine_key_headers = widevine_key_headers;
    }

    /**
     * Rebuilds the audio stream and language lists from the engine's content information. Called
     * after a successful open and on status report 9. Each index is checked inside its own try, so
     * one bad stream entry is skipped without ending the scan.
     */
    public void initAudioStream() {
        if (audioStreams == null) {
            audioStreams = new ArrayList<NexStreamInformation>();
        }

        if (audioLanguages == null) {
            audioLanguages = new ArrayList<String>();
        }

        // The lock is the audioLanguages list itself, so two rebuilds cannot clear and fill the
        // lists at the same time.
        synchronized (audioLanguages) {
            audioStreams.clear();
            audioLanguages.clear();

            if (player != null) {
                NexContentInformation info = player.getContentInfo();
                for (int index = 0; index < info.mStreamNum; ++index) {
                    try {
                        // stream type 0: audio
                        if (info.mArrStreamInformation[index] != null && info.mArrStreamInformation[index].mType == 0) {
                            Log.i(TAG, "AudioStream mName   " + Util.getTextString(info.mArrStreamInformation[index].mName));
                            Log.i(TAG, "AudioStream mLanguage   " + Util.getTextString(info.mArrStreamInformation[index].mLanguage));

                            // The stream whose ID equals the engine's current audio stream ID
                            // becomes mCurrentAudioStream on every rebuild.
                            if (info.mCurrAudioStreamID == info.mArrStreamInformation[index].mID) {
                                mCurrentAudioStream = info.mArrStreamInformation[index];

                                // The engine's language is taken only when none is set yet, so a
                                // language chosen by the caller is kept.
                                if (TextUtils.isEmpty(mCurrentAudioLanguage)) {
                                    mCurrentAudioLanguage = Util.getTextString(info.mArrStreamInformation[index].mLanguage);
                                }

                                Log.i(TAG, "AudioStream current mName " + Util.getTextString(info.mArrStreamInformation[index].mName));
                                Log.i(TAG, "AudioStream current mLanguage " + Util.getTextString(info.mArrStreamInformation[index].mLanguage));
                            }
                            audioStreams.add(info.mArrStreamInformation[index]);
                            audioLanguages.add(Util.getTextString(info.mArrStreamInformation[index].mLanguage));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the text stream and subtitle language lists the same way as initAudioStream(), and
     * on the first run also picks the current subtitle. Every stream of type 2 is listed whatever
     * the choice.
     */
    public void initTextStream() {

        if (textStreams == null) {
            textStreams = new ArrayList<NexStreamInformation>();
        }

        if (subtitleLanguages == null) {
            subtitleLanguages = new ArrayList<String>();
        }

        synchronized (subtitleLanguages) {
            textStreams.clear();
            subtitleLanguages.clear();

            if (player != null) {
                NexContentInformation info = player.getContentInfo();
                for (int index = 0; index < info.mStreamNum; ++index) {
                    try {
                        // stream type 2: text
                        if (info.mArrStreamInformation[index] != null && info.mArrStreamInformation[index].mType == 2) {
                            Log.i(TAG, "TextStream mName   " + Util.getTextString(info.mArrStreamInformation[index].mName));
                            Log.i(TAG, "TextStream mLanguage   " + Util.getTextString(info.mArrStreamInformation[index].mLanguage));

                            // Streams are checked in index order, and the first rule that matches
                            // any stream sets the latch. Example: with [eng (current), chi] and
                            // default "chi", index 0 already matches the current-stream rule, so
                            // eng is chosen before chi is reached.
                            if (!isInitTextStream){
                                // "off" is applied at the first text stream seen. It leaves no
                                // current stream and stores "off" as the language.
                                if ((defaultLanguageText != null) && (defaultLanguageText.equals("off"))){
                                    mCurrentTextStream = null;
                                    mCurrentSubtitleLanguage = defaultLanguageText;
                                    isInitTextStream = true;
                                } else if ((defaultLanguageText != null) && (defaultLanguageText.equals(Util.getTextString(info.mArrStreamInformation[index].mLanguage)))){
                                    mCurrentTextStream = info.mArrStreamInformation[index];
                                    mCurrentSubtitleLanguage = Util.getTextString(info.mArrStreamInformation[index].mLanguage);
                                    isInitTextStream = true;
                                } else if (info.mCurrTextStreamID == info.mArrStreamInformation[index].mID) {
                                    mCurrentTextStream = info.mArrStreamInformation[index];
                                    mCurrentSubtitleLanguage = Util.getTextString(info.mArrStreamInformation[index].mLanguage);
                                    Log.i(TAG, "TextStream current mName " + Util.getTextString(info.mArrStreamInformation[index].mName));
                                    Log.i(TAG, "TextStream current mLanguage " + Util.getTextString(info.mArrStreamInformation[index].mLanguage));
                                    isInitTextStream = true;
                                }
                            }

                            textStreams.add(info.mArrStreamInformation[index]);
                            subtitleLanguages.add(Util.getTextString(info.mArrStreamInformation[index].mLanguage));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the ID is already the current audio stream. Playback is paused first. The
     * set-media-stream completion (command 49) then calls resume(), which restarts only when the
     * engine state is 4.
     */
    public void setAudioStream(int id) {
        if (player != null) {
            Log.i(TAG, "setAudioStream" + id);
            NexContentInformation contentInfo = player.getContentInfo();

            if (contentInfo.mCurrAudioStreamID == id)
                return;

            onPause();
            // -2: no stream, -1: keep the current selection
            int result = player.setMediaStream(id, contentInfo.mCurrTextStreamID != -2 ? -1 : -2,
                    contentInfo.mCurrVideoStreamID != -2 ? -1 : -2, -1);
            Log.i(TAG, "setAudioStream result::" + result);
        }
    }

    /**
     * Picks the first audio stream whose language text equals lang and switches to its ID. When no
     * stream matches, nothing changes.
     */
    public void setAudioStream(String lang) {
        NexStreamInformation audioStream = null;
        if (player != null) {
            NexContentInformation info = player.getContentInfo();
            for (int index = 0; index < info.mStreamNum; ++index) {
                try {
                    if (info.mArrStreamInformation[index] != null && info.mArrStreamInformation[index].mType == 0) {
                        if (lang.equals(Util.getTextString(info.mArrStreamInformation[index].mLanguage))) {
                            Log.i(TAG, "setAudioStream mName   " + Util.getTextString(info.mArrStreamInformation[index].mName));
                            Log.i(TAG, "setAudioStream mLanguage   " + Util.getTextString(info.mArrStreamInformation[index].mLanguage));
                            audioStream = info.mArrStreamInformation[index];
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (audioStream != null)
            setAudioStream(audioStream.mID);
    }

    /**
     * Switches the text stream and keeps the audio and video choices; unlike the audio switch, it
     * does not pause first. Passing -2 turns subtitles off. A completion with detailstat 2 then
     * clears the subtitle display.
     */
    public void setTextStream(int id) {
        if (player != null) {
            Log.i(TAG, "setTextStream" + id);
            NexContentInformation contentInfo = player.getContentInfo();
            Log.i(TAG, "mContentInfo.mCurrTextStreamID" + contentInfo.mCurrTextStreamID);
            int result = player.setMediaStream(contentInfo.mCurrAudioStreamID != -2 ? -1 : -2,
                    id,
                    contentInfo.mCurrVideoStreamID != -2 ? -1 : -2, -1);
            Log.i(TAG, "setTextStream result::" + result);
        }
    }

    public void setTextStream(String lang) {
        NexStreamInformation textStream = null;
        if (player != null) {
            NexContentInformation info = player.getContentInfo();
            // "off" maps to stream ID -2. When subtitles are already off this returns without a
            // call. Otherwise the language is recorded before the switch.
            if (lang != null && lang.equals("off")) {
                if (info.mCurrTextStreamID == -2)
                    return;
                else {
                    mCurrentSubtitleLanguage = lang;
                    setTextStream(-2);
                    return;
                }
            }
            // The first text stream whose language equals lang wins. mCurrentSubtitleLanguage is
            // updated only when such a stream is found.
            for (int index = 0; index < info.mStreamNum; ++index) {
                try {
                    if (info.mArrStreamInformation[index] != null && info.mArrStreamInformation[index].mType == 2) {
                        if (lang.equals(Util.getTextString(info.mArrStreamInformation[index].mLanguage))) {
                            Log.i(TAG, "setTextStream mName   " + Util.getTextString(info.mArrStreamInformation[index].mName));
                            Log.i(TAG, "setTextStream mLanguage   " + Util.getTextString(info.mArrStreamInformation[index].mLanguage));
                            textStream = info.mArrStreamInformation[index];
                            mCurrentSubtitleLanguage = lang;
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (textStream != null)
            setTextStream(textStream.mID);
    }

    public void resume() {
        Log.i(TAG, "start");

        // Restarts playback only when the engine reports state 4; in any other state the call does
        // nothing.
        if (player != null && player.getState() == 4) {
            player.resume();
        }

        Log.i(TAG, "end");
    }

    /**
     * The engine's return value is only logged. A successful start is reported later through
     * commands 5, 6 or 258 in onAsyncCmdComplete.
     */
    public void start(int opt) {
        Log.i(TAG, "start");

        if (player != null) {
            int ret = player.start(opt);
            Log.i(TAG, "start error: " + NexPlayer.NexErrorCode.fromIntegerValue(ret));
        }
        Log.i(TAG, "end");
    }

    public void start(int playmode, boolean bIframe) {
        Log.i(TAG, "start");

        if (player != null) {
            int ret = player.start(playmode, bIframe);
            Log.i(TAG, "start error: " + NexPlayer.NexErrorCode.fromIntegerValue(ret));
        }
        Log.i(TAG, "end");
    }

    /**
     * Blocks the calling thread: it stops the engine only when the state is above 2, then waits in
     * 200 ms steps. The offline managers are deinitialised whenever the engine is initialised,
     * even when no stop was needed.
     */
    public void stop() {
        Log.i(TAG, "stop start");

        if (player != null && player.isInitialized()) {

            Log.i(TAG, "NexPlayer.stop()" + player.getState());
            if (player.getState() > 2) {
                int ret = player.stop();
                Log.i(TAG, "NexPlayer result" + ret);
                try {
                    // The wait ends when the state becomes 2 or any value above 5. States 3, 4 and
                    // 5 keep it polling, and an interrupt ends it early.
                    while (player.getState() != 2 &&
                            player.getState() <= 5) {
                        Log.i(TAG, "NexPlayer.while()" + player.getState());
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Exception - stopPlayer() : " + e.getMessage());
                }
            }

            if (isOffline && storePath != null) {
                TVBHTTPStoreDataManager.deinitManagerMulti(player, getEnginePath());
                TVBHTTPRetrieveDataManager.deinitManagerMulti(player, getEnginePath());
            }
        }

        Log.i(TAG, "stop end");
    }

    /**
     * An immediate non-zero return is reported through onSeekError. An accepted seek is reported
     * later through onSeekComplete when command 11 completes.
     */
    public void seekTo(int seek_time) {
        Log.i(TAG, "start");
        if (player != null) {
            Log.i(TAG, "seek: " + seek_time);
            int ret = player.seek(seek_time);
            if (ret != 0) {
                if (onSeekCompleteListener != null)
                    onSeekCompleteListener.onSeekError(NexStreamingVideoPlayerWrapper.this);
            }
            Log.i(TAG, "seek error: " + NexPlayer.NexErrorCode.fromIntegerValue(ret));
        }
        Log.i(TAG, "end");
    }

    public void pause() {
        Log.i(TAG, "start");
        if (player != null) {
            Log.i(TAG, "NexPlayer.pause()");
            player.pause();
        }
        Log.i(TAG, "end");
    }

    /**
     * Closes the opened content but keeps the engine. release() calls it only while the state is
     * above 1.
     */
    public void reset() {
        Log.i(TAG, "reset start");
        if (player != null) {
            Log.i(TAG, "NexPlayer.close()");
            player.close();
        }
        Log.i(TAG, "reset end");
    }

    /**
     * Order: stop the engine, close the content, release the Widevine manager, release the player
     * and the factory, clear pending runnables, then release the MPS adapter and reset the fields.
     * An exception skips every later step, but it is caught and only logged.
     */
    public void release() {
        Log.i(TAG, "release start");
        try {
            if (player != null) {
                stop();

                if (player.getState() > 1)
                    reset();

                if (mNexWVDRM != null)
                    mNexWVDRM.releaseDRMManager();

                if (player != null) {
                    Log.i(TAG, "player release");
                    player.release();
                }

                if (factory != null) {
                    Log.i(TAG, "factory release");
                    factory.release();
                }
            }
            // Because mHandler is static, this drops pending runnables posted by every wrapper
            // instance, including onPrepared or completion callbacks that have not run yet.
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
            player = null;
            factory = null;

            if (tvbMpsNexAdapter != null) {
                Log.i(TAG, "tvbMpsNexAdapter release");
                tvbMpsNexAdapter.release();
            }
            tvbMpsNexAdapter = null;
            mNexPlayerListener = null;
            mError = 0;
            mFirstProgramTime = -1;
        } catch (Exception e) {
            Log.e(TAG, "Exception - releasePlayer() : " + e.getMessage());
        }
        Log.i(TAG, "end");
    }

    /**
     * Posted, so it runs on the handler thread after the current callback returns. At that point
     * state 3 or 4 stops the engine and state 2 closes it; any other state, or a player released
     * in the meantime, leaves things as they are.
     */
    public void errorHandle() {
        mHandler.post(new Runnable() {
            public void run() {
                if (player != null) {
                    int state = player.getState();

                    Log.i(TAG, "onError state" + state);

                    if (state == 3 || state == 4) {
                        player.stop();
                    } else if (state == 2) {
                        player.close();
                    }
                }
            }
        });
    }

    /**
     * Configures MPS for the current engine while holding the lock on the shared MpsContext
     * singleton, so configurations from several wrappers do not interleave. The result is checked
     * only after the license store and the modes are set.
     */
    private void loadMps() {
        MpsContext mpsContext = MpsContext.getInstance();

        synchronized (mpsContext) {
            MpsClientIdentity clientIdentity = MpsClientIdentity.buildFrom(MpsClientIdentity.newBuilder()
                    .withDeviceModel(Build.MODEL)
                    .withSystemVersion("Android" + Build.VERSION.RELEASE)
                    .withUsername(userToken)
                    .withMode(MpsVideoUsage.Playback));

            // Null or unlisted store fronts keep this default app kind.
            MpsAppKind appKind = MpsAppKind.MyTVSuper;

            if (StoreFront.MYTV_SUPER == storeFrontType) {
                appKind = MpsAppKind.MyTVSuper;
            } else if (StoreFront.MYTV4_0 == storeFrontType) {
                appKind = MpsAppKind.MyTV4_0;
            } else if (StoreFront.GOTV == storeFrontType) {
                appKind = MpsAppKind.GOTV;
            }

            tvbMpsNexAdapter = new TVBMpsNexAdapter(context);
            tvbMpsNexAdapter.setPreViewListener(preViewListener);

            // The device ID is marked custom only on set-top boxes. The new adapter carries
            // preViewListener, so preview and MPS error events reach this wrapper.
            MpsResult output = mpsContext.configureNex(
                    mpsContext.newNexConfiguration(context)
                    .withClientIdentity(clientIdentity)
                    .withNexPlayer(player)
                    .withAppKind(appKind)
                    .useCustomDeviceId((VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB))
                    .withNexAdapter(tvbMpsNexAdapter));

            // The license store is the "store" folder under the app's data directory, and offline
            // mode follows isOffline.
            mpsContext.setLicenseStore(context.getApplicationInfo().dataDir + "/store/");
            mpsContext.setDownloadMode(false);
            mpsContext.setOfflineMode(isOffline);

            // A failure is reported with the composed code: result code 4 gives 100224. Unlike the
            // adapter's onError path, this branch does not release the player.
            if (!output.isOk()) {
                Log.e(TAG, "Failed to initialize loadmps: " + output.getCode());
                if (onErrorListener != null) {
                    int errorCode = 10022;
                    if (output != null) {
                        errorCode = Integer.parseInt("10022" + output.getCode());
                    }
                    onErrorListener.onError(this, errorCode, 0, errorCode);
                }
            } else
                Log.i(TAG, "Initialize mps: " + output);
        }
    }

    /**
     * Replaces any existing DRM manager and initialises a new one against wv_key_server, with the
     * certificate path files/wvcert. Only when init returns 0 does it install the key attribute
     * filter and the optional headers and set the DRM property. Otherwise the open simply
     * proceeds.
     */
    public void setWideVine(){

        if (mNexWVDRM != null) {
            mNexWVDRM.releaseDRMManager();
            mNexWVDRM = null;
        }

        mNexWVDRM = new NexWVDRM();

        String passCertPath = context.getFilesDir().getAbsolutePath() + "/wvcert";
        String widevineserver = this.wv_key_server;

        Log.d("NexSurfaceTextureView", "SWDRM: Proxy server addr is.. ( " + widevineserver + " )");

        // Variant 2 is chosen when enableRetrieving is true, and variant 0 otherwise.
        int drmExtendedVariant = 0;
        if (enableRetrieving)
            drmExtendedVariant = 2;

        if (mNexWVDRM.initDRMManager(getEnginePath(), passCertPath, widevineserver, drmExtendedVariant) == 0) {
            mNexWVDRM.enableWVDRMLogs(true);

            mNexWVDRM.setListener(new NexWVDRM.IWVDrmListener() {
                @Override
                public String onModifyKeyAttribute(String s) {
                    Log.d("NexSurfaceTextureView", "Key Attr: " + s);
                    List<String> strs = new ArrayList<String>();
                    int index = 0;
                    String bakStr = "";
                    String rest = s;
                    // Splitting stops at the first newline found at index 0. An empty line or a
                    // leading newline therefore ends the loop, and all the text that remains is
                    // kept as one element.
                    for (index = rest.indexOf("\n"); (index != -1) && (index != 0); index = rest.indexOf("\n")) {
                        bakStr = rest.substring(0, index);
                        strs.add(bakStr);
                        rest = rest.substring(index + 1, rest.length());
                    }

                    // Either branch appends the remaining text as the last element. For a string
                    // with no newline, the whole string is the only element.
                    if(((index==-1)||(index==0))&&(!bakStr.isEmpty())) {
                        strs.add(rest.substring(0, rest.length()));

                    } else
                        strs.add(rest);


                    // return the first line holding the widevine key, or the attribute unchanged
                    for (int i = 0; i < strs.size(); i++) {
                        String key = strs.get(i);
                        if (key.indexOf("com.widevine") != -1) {
                            Log.d("NexSurfaceTextureView", "Found Key!");
                            s = key;
                            break;
                        }
                    }

                    return s;
                }
            });

            // checking widevine key http header
            if (null != widevine_key_headers && !widevine_key_headers.isEmpty()) {
                // Content-Type is removed before the headers are handed to the key-request path.
                // getDeviceId()'s license listener puts it back only for the device-ID POST.
                if (widevine_key_headers.containsKey("Content-Type")) {
                    widevine_key_headers.remove("Content-Type");
                }

                mNexWVDRM.setNexWVDrmOptionalHeaderFields(widevine_key_headers);
                for(Map.Entry<String, String> entry : widevine_key_headers.entrySet()) {
                    Log.d("widevine_key_headers", "key===" + entry.getKey());
                }
            }

            player.setProperties(NEXPLAYER_PROPERTY_ENABLE_MEDIA_DRM, 2);

        }
    }

    /**
     * setAudioStream() calls this before switching, so that resume() can restart playback from the
     * state it leaves.
     */
    public void onPause() {
        if (player != null)
            player.pause();
    }

    public void onResume(NexVideoRenderer renderer) {
        if (player == null) {
            return;
        }
    }

    public void onSurfaceChanged() {
        if (player == null) {
            return;
        }
    }

    public void onSurfaceDestroyed() {
        if (player == null) {
            return;
        }
    }

    public NexPlayer getPlayer() {
        return player;
    }

    /**
     * Receives the engine's callbacks. Those that reach the wrapper's listeners either post to
     * mHandler (completion, buffering, prepare, seek, start) or call them directly (subtitle
     * rendering, status-driven rebuilds, errors).
     */
    private class NexPlayerListener implements NexPlayer.IListener {
        @Override
        public void onEndOfContent(NexPlayer nexPlayer) {
            Log.i(TAG, "start");
            // The posted runnable calls errorHandle(), which posts again. So onCompletion runs
            // before the engine is stopped or closed.
            mHandler.post(new Runnable() {
                public void run() {
                    errorHandle();

                    if (onCompletionListener != null)
                        onCompletionListener.onCompletion(NexStreamingVideoPlayerWrapper.this);
                }
            });

            Log.i(TAG, "end");
        }

        @Override
        public void onStartVideoTask(NexPlayer nexPlayer) {
            Log.i(TAG, "onStartVideoTask");
        }

        @Override
        public void onStartAudioTask(NexPlayer nexPlayer) {
            Log.i(TAG, "onStartAudioTask");
        }

        @Override
        public void onAudioRenderPrepared(NexPlayer nexPlayer) {
            Log.i(TAG, "onAudioRenderPrepared");
        }

        @Override
        public void onAudioRenderCreate(NexPlayer nexPlayer, int samplingRate, int channelSize) {
            Log.i(TAG, "onAudioRenderCreate");

        }

        @Override
        public void onAudioRenderDelete(NexPlayer nexPlayer) {
            Log.i(TAG, "onAudioRenderDelete");

        }

        @Override
        public void onVideoRenderPrepared(NexPlayer nexPlayer) {
            Log.i(TAG, "onVideoRenderPrepared");

        }

        @Override
        public void onVideoRenderCreate(NexPlayer nexPlayer, int width, int height, Object userObject) {
            Log.i(TAG, "onVideoRenderCreate");
            Log.i(TAG, "start");
            Log.i(TAG, "w: " + width + ", h: " + height);

            Log.i(TAG, "end");
        }

        @Override
        public void onVideoRenderDelete(NexPlayer nexPlayer) {
            Log.i(TAG, "onVideoRenderDelete");

        }

        @Override
        public void onVideoRenderRender(NexPlayer nexPlayer) {
            Log.i(TAG, "onVideoRenderRender");


        }

        @Override
        public void onVideoRenderCapture(NexPlayer nexPlayer, int ret, int width, int height, Object buffer) {
            Log.i(TAG, "onVideoRenderCapture");

        }

        @Override
        public void onTextRenderInit(NexPlayer nexPlayer, int iType) {
            Log.i(TAG, "onTextRenderInit");

        }

        /**
         * Called directly rather than posted, so the subtitle listener runs on whatever thread the
         * engine uses for this callback.
         */
        @Override
        public void onTextRenderRender(NexPlayer nexPlayer, int type, NexClosedCaption caption) {
            Log.i(TAG, "onTextRenderRender");

            if (onSubtitleUpdateListener != null) {
                onSubtitleUpdateListener.onSubtitleUpdated(NexStreamingVideoPlayerWrapper.this, type, caption);
            }

        }

        @Override
        public void onTimedMetaRenderRender(NexPlayer nexPlayer, final NexID3TagInformation timedMeta) {
            Log.i(TAG, "onTimedMetaRenderRender");
            // Decoding and logging run on the handler thread. Each tag's data and ID are decoded
            // as UTF-8, and any Throwable is logged and dropped.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "ID3TAG NEXSTREAMING CALLED");

                    try {
                        if (timedMeta != null) {
                            String id3tag = "";
                            ArrayList<NexID3TagText> arrID3TagText = timedMeta.getArrExtraData();
                            if (arrID3TagText != null) {
                                for (int i = 0; i < arrID3TagText.size(); i++) {
                                    NexID3TagText objNexID3TagText = arrID3TagText.get(i);
                                    String tmpData = new String(objNexID3TagText.getTextData(), 0, objNexID3TagText.getTextData().length, "UTF-8");
                                    String tmpDataID = new String(objNexID3TagText.getExtraDataID(), 0,
                                            objNexID3TagText.getExtraDataID().length, "UTF-8");
                                    // Each entry becomes "\nArray#<i> :(<data>, <id>)" with
                                    // trimmed parts; for example the first tag with data "x" and
                                    // ID "y" gives "\nArray#0 :(x, y)".
                                    String entryText = "\nArray#" + String.valueOf(i) + " :" + "(" + tmpData.trim() + ", " + tmpDataID.trim() + ")";
                                    Log.i(TAG, entryText.trim());
                                    id3tag += entryText;
                                }
                            }
                            Log.i(TAG, "\nonTimedMetaRenderRender" + "\n" + id3tag);
                        }
                    } catch (Throwable e) {
                        Log.d(TAG, "Exception - onTimedMetaRenderRender() : " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onStatusReport(NexPlayer nexPlayer, int status, int value) {
            Log.i(TAG, "onStatusReport " + status);
            // Status 9 rebuilds both stream lists. Status 7 logs the bandwidth of each stream's
            // current track, found by matching mCurrTrackID against the track list. The other
            // listed statuses are only logged.
            if (status == 9) {
                initAudioStream();
                initTextStream();

            } else if (status == 7) {
                Log.d(TAG, "Stream DSI CHANGED.");
                /*** Get Current Track Bitrate with Engine ***/
                if (player != null) {
                    NexContentInformation mStreams= player.getContentInfo();
                    for (int i = 0; i < mStreams.mStreamNum; i++ ) {
                        for (int j = 0; j < mStreams.mArrStreamInformation[i].mTrackCount; j++) {
                            if ((mStreams.mArrStreamInformation[i].mCurrTrackID) == (mStreams.mArrStreamInformation[i].mArrTrackInformation[j].mTrackID)) {
                                int curTrackBitrate = mStreams.mArrStreamInformation[i].mArrTrackInformation[j].mBandWidth;

                                Log.d(TAG, "Current track bitrate: " + curTrackBitrate);
                            }
                        }
                    }
                }
            } else if (status == 5) {
                Log.d(TAG, "Stream TRACK CHANGED.");
            } else if (status == 96) {
                Log.d(TAG, "Stream Receive Pause.");
            } else if (status == 97) {
                Log.d(TAG, "Stream Receive Resume.");
            }
       }

        @Override
        public void onError(NexPlayer nexPlayer, NexPlayer.NexErrorCode errorCode) {
            Log.i(TAG, "onError");
            Log.i(TAG, "start");
            int error = 10011;
            if (errorCode != null) {

                switch (errorCode.getCategory()) {
                    case NOT_SUPPORT:
                        error = 10004;
                        break;
                    case PROTOCOL:
                        // Within PROTOCOL only ERROR_NETWORK_PROTOCOL keeps 10011. Every other
                        // protocol error becomes 10900.
                        if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.ERROR_NETWORK_PROTOCOL.getIntegerCode())
                            error = 10011;
                        else
                            error = 10900;
                        break;
                    case NETWORK:
                        error = 100014;
                        break;
                    case DOWNLOADER:
                        error = 10011;
                        break;
                    case GENERAL:
                        // Detail digits are appended to 10010: SOURCE_OPEN_TIMEOUT gives "100103"
                        // and so 100103. GENERAL codes not listed stay 10010.
                        error = 10010;

                        if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.CODEC_DECODING_ERROR.getIntegerCode())
                            error = Integer.parseInt(10010 + "1");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.UNKNOWN.getIntegerCode())
                            error = Integer.parseInt(10010 + "2");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.SOURCE_OPEN_TIMEOUT.getIntegerCode())
                            error = Integer.parseInt(10010 + "3");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT.getIntegerCode())
                            error = Integer.parseInt(10010 + "4");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.ERROR_MEDIA_NOT_FOUND.getIntegerCode())
                            error = Integer.parseInt(10010 + "5");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.PLAYER_ERROR_INIT.getIntegerCode())
                            error = Integer.parseInt(10010 + "6");
                        break;
                    case CONTENT_ERROR:
                        error = 10900;
                        // INVALID_MEDIA becomes 100011, and every other content error stays 10900.
                        if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.INVALID_MEDIA.getIntegerCode())
                            error = 100011;
                        break;
                    case INTERNAL:
                        error = 100012;
                        break;
                    case SYSTEM:
                        error = 100015;
                        break;
                    case AUTH:
                        error = 100013;
                        break;
                    case BASE:
                        error = 100012;
                        break;
                    case API:
                        // Detail digits are appended to 10003: INVALID_STATE gives 100033. The
                        // list has no suffix 4, and unlisted API codes stay 10003.
                        error = 10003;

                        if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.HAS_NO_EFFECT.getIntegerCode())
                            error = Integer.parseInt(10003 + "1");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.INVALID_PARAMETER.getIntegerCode())
                            error = Integer.parseInt(10003 + "2");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.INVALID_STATE.getIntegerCode())
                            error = Integer.parseInt(10003 + "3");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.PLAYER_ERROR_TIME_LOCKED.getIntegerCode())
                            error = Integer.parseInt(10003 + "5");
                        else if (errorCode.getIntegerCode() == NexPlayer.NexErrorCode.UNSUPPORTED_SDK_FEATURE.getIntegerCode())
                            error = Integer.parseInt(10003 + "6");
                        break;
                    default:
                        error = 10900;
                }
            } else {
                // A null error code maps to 10900, and the listener then receives 0 as "what".
                error = 10900;
            }

            errorHandle();
            if (onErrorListener != null) {
                int errorCodeNumber = 0;
                if (errorCode != null)
                    errorCodeNumber = errorCode.getIntegerCode();

                // Youbora receives only data-inactivity timeouts, and only when an error listener
                // is registered.
                if (errorCode != null && errorCode.getIntegerCode() == NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT.getIntegerCode()) {
                    YouboraManager.getInstance(context).errorHandler(errorCode);
                }
                onErrorListener.onError(NexStreamingVideoPlayerWrapper.this, errorCodeNumber, 0, error);
            }
            Log.i(TAG, "end");
        }

        @Override
        public void onDataInactivityTimeOut(NexPlayer nexPlayer) {
            // Routed through onError, so an inactivity timeout gets the same code mapping,
            // teardown and reporting as any other error.
            onError(nexPlayer, NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT);
        }

        @Override
        public void onSignalStatusChanged(NexPlayer nexPlayer, int i, int i1) {
            Log.i(TAG, "onSignalStatusChanged");
        }

        @Override
        public void onStateChanged(NexPlayer nexPlayer, int iNewState, int iOldState) {
            Log.i(TAG, "onStateChanged");
        }

        @Override
        public void onRTSPCommandTimeOut(NexPlayer nexPlayer) {

        }

        @Override
        public void onRecordingErr(NexPlayer nexPlayer, int i) {
            Log.i(TAG, "onRecordingErr");
        }

        @Override
        public void onRecordingEnd(NexPlayer nexPlayer, int i) {
            Log.i(TAG, "onRecordingEnd");
        }

        @Override
        public void onRecording(NexPlayer nexPlayer, int i, int i1) {
            Log.i(TAG, "onRecording");
        }

        @Override
        public void onTimeshiftErr(NexPlayer nexPlayer, int i) {
            Log.i(TAG, "onTimeshiftErr");
        }

        @Override
        public void onTimeshift(NexPlayer nexPlayer, int iTimeshiftState, int iTimeAfterRecord) {
            Log.i(TAG, "onTimeshift");
            Log.i(TAG, "start");


            Log.i(TAG, "end");
        }

        @Override
        public void onHTTPRequest(NexPlayer nexPlayer, String s) {

        }

        @Override
        public void onHTTPResponse(NexPlayer nexPlayer, String s) {

        }

        @Override
        public String onModifyHttpRequest(NexPlayer nexPlayer, int i, Object o) {
            return null;
        }

        public void onSessionData(NexPlayer nexPlayer, NexSessionData[] nexSessionDatas) {

        }

        public void onDateRangeData(NexPlayer nexPlayer, NexDateRangeData[] nexDateRangeDatas) {
        }

        /**
         * Converts the stream's program date-time plus the engine offset c (ms) into seconds.
         * Example: publicTime 1000000, position 15000, c 10000 gives offset 5000, so
         * mFirstProgramTime is 1005 and mProgramTime is (1000000+10000)/1000 = 1010.
         */
        public void onProgramTime(NexPlayer nexPlayer, String pstime, long c) {
            try {
                // The text is parsed as GMT and must carry a literal 'T' and a trailing 'Z'. A
                // string that fails to parse throws, is caught below, and leaves all three times
                // unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                sdf.setTimeZone(SimpleTimeZone.getTimeZone("GMT"));
                long publicTime = sdf.parse(pstime).getTime();
                Log.i(TAG, "publicTime " + publicTime);
                long firstOffset = 0;
                Log.i(TAG, "onProgramTime:offset " + c);
                // The first offset is computed only while mFirstProgramTime is -1, meaning once
                // per stream until release() resets it.
                if (publicTime > 0 && (mFirstProgramTime) == -1) {
                    if (nexPlayer != null && nexPlayer.getCurrentPosition() > 0 && c > 0) {
                        if (nexPlayer.getCurrentPosition() - c > 0) {
                            firstOffset = nexPlayer.getCurrentPosition() - c;
                        }
                    }
                    Log.i(TAG, "onProgramTime:firstOffset " + firstOffset);
                    // offsets above 8 seconds are ignored
                    if (firstOffset > 8000) {
                        firstOffset = 0;
                    }
                    mFirstProgramTime = (publicTime + firstOffset) / 1000;
                }
                Log.i(TAG, "ProgramTime " + (publicTime+c)/1000);
                Log.i(TAG, "CurrentDateTime " + (Util.stringForHHMMSSProgramTime((publicTime + c)/1000)));
                mCurrentDateTime = (mProgramTime = (publicTime + c)/1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPauseSupervisionTimeOut(NexPlayer nexPlayer) {

        }

        @Override
        public void onPictureTimingInfo(NexPlayer nexPlayer, NexPictureTimingInfo[] picTimingInfos) {

        }

        @Override
        public void onTime(NexPlayer nexPlayer, int time) {
            // The engine time in milliseconds is converted to seconds for Youbora; for example
            // 12500 becomes 12.5.
            YouboraManager.getInstance(context).setPlayheadPosition(time/1000.0);
        }

        @Override
        public void onAsyncCmdComplete(NexPlayer nexPlayer, int cmd, int stat, int detailstat, final int trackId) {
            Log.i(TAG, "onAsyncCmdComplete:" + cmd);
            Log.i(TAG, "start");

            switch (cmd) {
                // open commands
                case 1:
                case 2:
                case 257: {

                    // Success alone is not enough: the engine must also be in state 2. A
                    // successful open in any other state reports nothing.
                    if (stat == 0) {
                        boolean canPlay = false;
                        if (player != null && player.getState() == 2) {
                            canPlay = true;
                        }

                        if (canPlay) {

                            // The subtitle path given to setDataSource() is applied only now that
                            // the content is open.
                            if (!TextUtils.isEmpty(subtitle)) {
                                switchSubtitle(subtitle);
                            }

                            if (onSubtitleUpdateListener != null) {
                                Log.i(TAG, "NEXPLAYER_ASYNC_CMD_OPEN_STREAMING mCaptionType  " + player.getContentInfo().mCaptionType);
                                Log.i(TAG, "NEXPLAYER_ASYNC_CMD_OPEN_STREAMING reset mCaptionType  " + 1342177281);
                                // The fixed caption type is reported whatever the content's
                                // mCaptionType is; that value is only logged.
                                onSubtitleUpdateListener.onSubtitleType(1342177281);
                            }

                            Log.i(TAG, "onPreparedListener.onPrepared()");

                            // The stream lists are rebuilt before onPrepared is posted, so the
                            // prepared listener sees them already filled.
                            initAudioStream();
                            initTextStream();

                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (onPreparedListener != null)
                                        onPreparedListener.onPrepared(NexStreamingVideoPlayerWrapper.this);
                                }

                            });
                        }

                    } else {
                        // A failed open is reported as 10011 and then torn down with
                        // errorHandle(), but only when an error listener is registered.
                        if (onErrorListener != null) {
                            onErrorListener.onError(NexStreamingVideoPlayerWrapper.this, 10011, 0, 10011);
                            errorHandle();
                        }
                    }
                    break;
                }

                // set media stream
                case 49: {
                        Log.i(TAG, "SET_MEDIA_STREAM  " + detailstat);
                        // detailstat 2 additionally clears the displayed subtitles. resume() runs
                        // for every set-media-stream completion, which restarts the playback
                        // paused by setAudioStream().
                        if (2 == detailstat) {
                            Log.i(TAG, "NEXPLAYER_ASYNC_CMD_SET_MEDIA_STREAM");
                            if (onSubtitleUpdateListener != null) {
                                onSubtitleUpdateListener.onSubtitleClear(NexStreamingVideoPlayerWrapper.this);
                            }
                        }
                        resume();
                    break;
                }

                case 10: {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (onPlayPauseListener != null) {
                                onPlayPauseListener.onPlayPause(NexStreamingVideoPlayerWrapper.this);
                            }

                            if (onPlayPauseListener != null) {
                                onPlayPauseListener.onResume();
                            }
                        }
                    });

                    break;
                }
                // start commands
                case 5:
                case 6:
                case 258: {
                    // A failed start command posts nothing.
                    if (stat != 0) {
                        break;
                    }
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (onPlayPauseListener != null) {
                                onPlayPauseListener.onStart();
                            }
                        }
                    });
                    break;
                }

                // seek
                case 11: {
                    Log.i(TAG, "NEXPLAYER_ASYNC_CMD_SEEK");
                    // Only successful seeks are reported here. Immediate failures are already
                    // reported from seekTo().
                    if (stat == 0 && player != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (onSeekCompleteListener != null)
                                    onSeekCompleteListener.onSeekComplete(NexStreamingVideoPlayerWrapper.this);
                            }
                        });
                    }
                    break;
                }

                // external subtitle set
                case 15: {
                        Log.i(TAG, "NEXPLAYER_ASYNC_CMD_SETEXTSUBTITLE  " + stat);
                    if (onSubtitleUpdateListener != null) {
                        Log.i(TAG, "NEXPLAYER_ASYNC_CMD_SETEXTSUBTITLE mCaptionType  " + player.getContentInfo().mCaptionType);

                        // A caption type of 0 is replaced with a fixed non-zero type before it is
                        // reported.
                        int mCaptionType = player.getContentInfo().mCaptionType;
                        if (mCaptionType == 0) {
                            mCaptionType = 1342177282;
                        }

                         onSubtitleUpdateListener.onSubtitleType(mCaptionType);
                    }
                    if (onSubtitleUpdateListener != null) {
                        onSubtitleUpdateListener.onSubtitleClear(NexStreamingVideoPlayerWrapper.this);
                    }

                    // A positive status is appended to 10008, so stat 3 gives 100083. Zero reports
                    // nothing, and any negative status gives the bare 10008. These failures go to
                    // onCodedError, not onError.
                    if (stat != 0 && onErrorListener != null) {
                        int errorCode = 0;

                        if (stat > 0)
                            errorCode = Integer.parseInt("10008" + stat);
                        else
                            errorCode = 10008;
                        onErrorListener.onCodedError(NexStreamingVideoPlayerWrapper.this, errorCode, 0);
                    }
                    break;
                }
            }
            Log.i(TAG, "end");
        }

        @Override
        public void onBufferingBegin(NexPlayer nexPlayer) {
            Log.i(TAG, "onBufferingBegin start");
            // Posted, so buffering start and end reach the listener on the handler thread in the
            // same order the engine reported them.
            mHandler.post(new Runnable() {
                public void run() {
                    if (onVideoBufferingListener != null)
                        onVideoBufferingListener.onVideoBufferingStarted(NexStreamingVideoPlayerWrapper.this);
                }
            });
            Log.i(TAG, "onBufferingBegin end");
        }

        @Override
        public void onBufferingEnd(NexPlayer nexPlayer) {
            Log.i(TAG, "onBufferingEnd start");

            mHandler.post(new Runnable() {
                public void run() {
                    if (onVideoBufferingListener != null)
                        onVideoBufferingListener.onVideoBufferingStopped(NexStreamingVideoPlayerWrapper.this);
                }
            });

            Log.i(TAG, "onBufferingEnd end");

        }

        @Override
        public void onBuffering(NexPlayer nexPlayer, int percent) {
            Log.i(TAG, "onBuffering" + percent);
        }

        @Override
        public void onDownloaderError(NexPlayer nexPlayer, int i, int i1) {
            Log.i(TAG, "onDownloaderError");

        }

        @Override
        public void onDownloaderAsyncCmdComplete(NexPlayer nexPlayer, int i, int i1, int i2) {
            Log.i(TAG, "onDownloaderAsyncCmdComplete");

        }

        @Override
        public void onDownloaderEventBegin(NexPlayer nexPlayer, int i, int i1) {
            Log.i(TAG, "onDownloaderEventBegin");

        }

        @Override
        public void onDownloaderEventProgress(NexPlayer nexPlayer, int i, int i1, long l, long l1) {
            Log.i(TAG, "onDownloaderEventProgress");

        }

        @Override
        public void onDownloaderEventComplete(NexPlayer nexPlayer, int i) {
            Log.i(TAG, "onDownloaderEventComplete");

        }

        @Override
        public void onDownloaderEventState(NexPlayer nexPlayer, int i, int i1) {
            Log.i(TAG, "onDownloaderEventState");
        }
    }

    /**
     * Seconds from onProgramTime(). All three getters return -1 until the first program time has
     * been parsed.
     */
    public long getProgramTime() {
        return mProgramTime;
    }

    public long getFirstProgramTime() {
        return mFirstProgramTime;
    }

    public long getCurrentDateTime() {
        return mCurrentDateTime;
    }

    /**
     * Each setter replaces the previous listener, and passing null turns that event off.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener) {
        onSubtitleUpdateListener = listener;
    }

    public void setOnVideoBufferingListener(OnVideoBufferingListener listener) {
        onVideoBufferingListener = listener;
    }

    public void setOnPreViewListener(OnPreViewListener listener) {
        onPreViewListener = listener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        onPlayPauseListener = listener;
    }

    /////////////////////////////////////
    // Helper for Widevine
    /////////////////////////////////////

    // Convert byte array to hex string
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two upper-case hex digits. Example: byte -81 (0xAF) gives v = 175, 175
        // >>> 4 = 10 gives 'A', and 175 & 0x0F = 15 gives 'F', so the output is "AF".
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Path of the engine's native library under the app's data directory. The DRM managers and the
     * offline store and retrieve managers all receive it.
     */
    private String getEnginePath() {
        return context.getApplicationInfo().dataDir + "/lib/libnexplayerengine.so";
    }

    // Get device id at first playback
    private void getDeviceId() {
        // Sets up the DRM manager against the device-ID server. Its license request listener sends
        // each request through getHeaderForDeviceId(), which saves the returned device ID and can
        // forward the same request to the key server with that ID. Later prepares within the
        // expiry window go to setWideVine() instead.
        if (mNexWVDRM != null) {
            mNexWVDRM.releaseDRMManager();
            mNexWVDRM = null;
        }

        mNexWVDRM = new NexWVDRM();

        String passCertPath = context.getFilesDir().getAbsolutePath() + "/wvcert";

        final String deviceIdServer = this.device_id_server;

        int drmExtendedVariant = 0;
        if (enableRetrieving)
            drmExtendedVariant = 2;

        if (mNexWVDRM.initDRMManager(getEnginePath(), passCertPath, deviceIdServer, drmExtendedVariant) == 0) {
            mNexWVDRM.enableWVDRMLogs(true);

            mNexWVDRM.setLicenseRequestListener(new INexDRMLicenseListener() {

                @Override
                public byte[] onLicenseRequest(byte[] deviceIdRequest) {
                    byte[] deviceIdResponse = null;
                    try {
                        // Content-Type is added to the shared header map for this POST only.
                        // getHeaderForDeviceId() removes it again once a device ID arrives, and an
                        // IOException makes the listener return null.
                        widevine_key_headers.put("Content-Type", "application/octet-stream");
                        deviceIdResponse = getHeaderForDeviceId(deviceIdServer, deviceIdRequest, widevine_key_headers);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return deviceIdResponse;
                }
            });

            mNexWVDRM.setListener(new NexWVDRM.IWVDrmListener() {
                @Override
                public String onModifyKeyAttribute(String s) {
                    Log.d("NexSurfaceTextureView", "Key Attr: " + s);
                    List<String> strs = new ArrayList<String>();
                    int index = 0;
                    String bakStr = "";
                    String rest = s;
                    for (index = rest.indexOf("\n"); (index != -1) && (index != 0); index = rest.indexOf("\n")) {
                        bakStr = rest.substring(0, index);
                        strs.add(bakStr);
                        rest = rest.substring(index + 1, rest.length());
                    }

                    if(((index==-1)||(index==0))&&(!bakStr.isEmpty())) {
                        strs.add(rest.substring(0, rest.length()));

                    } else
                        strs.add(rest);


                    // return the first line holding the widevine key, or the attribute unchanged
                    for (int i = 0; i < strs.size(); i++) {
                        String key = strs.get(i);
                        if (key.indexOf("com.widevine") != -1) {
                            Log.d("NexSurfaceTextureView", "Found Key!");
                            s = key;
                            break;
                        }
                    }

                    return s;
                }
            });

            // checking widevine key http header
            if (null != widevine_key_headers && !widevine_key_headers.isEmpty()) {
                if (widevine_key_headers.containsKey("Content-Type")) {
                    widevine_key_headers.remove("Content-Type");
                }

                mNexWVDRM.setNexWVDrmOptionalHeaderFields(widevine_key_headers);
                for(Map.Entry<String, String> entry : widevine_key_headers.entrySet()) {
                    Log.d(TAG, "widevine_key_headers: key===" + entry.getKey());
                }
            }

            player.setProperties(NEXPLAYER_PROPERTY_ENABLE_MEDIA_DRM, 2);
        }
    }

    /**
     * POSTs data with the given headers and reads the device ID from the X-Auth-Device-ID response
     * header of a 200 reply. Without Content-Type in the key headers, the first response body is
     * returned. The connection is always disconnected in the finally block.
     */
    public byte[] getHeaderForDeviceId(String DeviceIdUrl, byte[] data, Map<String, String> requestProperties) throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            Uri uri = Uri.parse(DeviceIdUrl);
            URL url = new URL(uri.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // Output is enabled only when there is a body to send; a null body sends a POST with
            // no content.
            urlConnection.setDoOutput(data != null);
            urlConnection.setDoInput(true);
            // optional headers
            if (requestProperties != null) {
                for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                    urlConnection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
                }
            }

            if (data != null) {
                BufferedOutputStream  out = new BufferedOutputStream (urlConnection.getOutputStream());
                try {
                    out.write(data);
                }
                finally {
                    out.close();
                }
            }

            // Get the device ID from response headers for 200 response.
            Map<String, List<String>> tempResponse = null;
            String deviceId = null;
            // Only the first value of X-Auth-Device-ID is used. Any other status, or a missing
            // header, leaves deviceId null and only logs.
            if (urlConnection.getResponseCode() == 200) {
                tempResponse = urlConnection.getHeaderFields();
                if (tempResponse != null && tempResponse.containsKey("X-Auth-Device-ID")) {
                    if (urlConnection.getHeaderFields().get("X-Auth-Device-ID").size() != 0) {
                        deviceId = urlConnection.getHeaderFields().get("X-Auth-Device-ID").get(0);
                    } else
                        Log.e(TAG, "urlConnection.getHeaderFields().get(\"X-Auth-Device-ID\") error: " + urlConnection.getHeaderFields().get("X-Auth-Device-ID"));
                } else
                    Log.e(TAG, "urlConnection getHeaderFields error, or does not have device id key, tempResponse: " + tempResponse);
            } else
                Log.e(TAG, "urlConnection error, response code: " + urlConnection.getResponseCode());

            // Store the device ID for later
            if (deviceId != null) {
                // The ID is saved with the current time, which starts the expiry window that
                // prepareAsync() checks.
                mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                Long now = System.currentTimeMillis();
                editor.putString("widevine_device_id", deviceId);
                editor.putLong("last_time_for_get_device_id", now);
                editor.commit();
                // getDeviceId()'s listener adds Content-Type before calling. That path swaps it
                // for the device ID header, posts the same request bytes to wv_key_server, and
                // returns that response instead of this one.
                if (widevine_key_headers.containsKey("Content-Type")) {
                    widevine_key_headers.remove("Content-Type");
                    widevine_key_headers.put("X-Auth-Device-ID", deviceId);
                    byte[] key = NexHTTPUtil.executePost(wv_key_server, data, widevine_key_headers);
                    return key;
                }
            } else
                Log.e(TAG, "Device id null error");

            // Return response
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            try {
                return convertInputStreamToByteArray(in);
            }
            finally {
                in.close();
            }
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Copies one byte at a time until read() returns -1, then closes the input stream itself.
     */
    private static byte[] convertInputStreamToByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        int i = 0;
        while ((i = inputStream.read()) != -1) {
            bo.write(i);
        }

        bo.flush();
        bo.close();
        inputStream.close();

        return bo.toByteArray();
    }

    /**
     * Time out thread
     *
     */
    public static class TimeoutThread extends Thread {
        /**
         * Once started, sleeps for the given milliseconds and then interrupts the target thread. A
         * thread waiting in Thread.sleep, such as stop()'s polling loop, ends that wait when
         * interrupted. If this thread is itself interrupted while sleeping, the target is left
         * alone.
         */
        public TimeoutThread(final Thread thread, final long time) {
            super(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(time);
                        thread.interrupt();
                    } catch (InterruptedException ex) {
                    }
                }
            });
        }
    }

}
