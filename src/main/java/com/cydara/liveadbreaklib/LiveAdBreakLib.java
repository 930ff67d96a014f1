/*
 * Polls an HLS playlist on its own background HandlerThread, tracks ad breaks declared as date
 * ranges, and reports them through a Callback on the thread that called start. start downloads the
 * given URL once. A master playlist is followed to its first variant with a non-empty URI, and a
 * media playlist goes to handleMainMediaPlaylist, which merges each date range into the shared
 * mBreaks map by ID, prunes stale entries and posts the sorted break list back. For an ongoing
 * playlist, scheduleNextRunForLive then posts playlistIteration again about one target duration
 * after the last scheduled run, or half a target duration after a failure, and counts consecutive
 * failures against Pref; a finished playlist leads to stop. Flags such as mStopped and mHandler
 * are read on both threads, so most posted steps recheck mStopped before acting, and stop drops
 * pending work, quits the thread and removes the instance from the static registry that stopAll
 * walks.
 */
package com.cydara.liveadbreaklib;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.iheartradio.m3u8.WriteUtil;
import com.iheartradio.m3u8.data.DateRange;
import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.PlaylistData;
import com.iheartradio.m3u8.data.TrackData;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds one polling session. The public entry points are start,
 * getAvailableAdBreaks, stop and the static stopAll, and everything else runs as posted steps on
 * the background or calling thread.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LiveAdBreakLib {
    // Set once in the constructor and handed to every PlaylistDownloadAndParse this instance
    // creates.
    private final String LOGTAG;

    // Reported through onWarning while polling is under way; after each one the code schedules
    // another poll instead of stopping, unless the consecutive-error limit is reached.
    public enum WARNING { NOT_EXTENDED_PLAYLIST, NOT_MEDIA_PLAYLIST, DOWNLOAD_HTTP_ERROR, DOWNLOAD_PARSE_OTHER_ERROR, LIVE_EVENT_PLAYLIST_NOT_UPDATED, RESPONSE_TOO_SLOW };
    // Reported through onError. ALREADY_STARTED is delivered synchronously from start; the others
    // are posted to the calling thread, and several of them are followed by stop.
    public enum ERROR { ALREADY_STARTED, INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST, INITIAL_PLAYLIST_DOWNLOAD_HTTP_ERROR, INITIAL_PLAYLIST_DOWNLOAD_PARSE_OTHER_ERROR, TOO_MANY_CONSECUTIVE_ERRORS, MASTER_PLAYLIST_WITHOUT_MEDIA_PLAYLISTS, MASTER_PLAYLIST_UNEXPECTED };

    // Every method except the ALREADY_STARTED error is posted to the Looper of the thread that
    // called start, so implementations run on that thread and never on the polling thread.
    public interface Callback {
        /**
         * onInitReady comes right after the first onLiveAdBreaks, while mIsFirstPlaylistHandled is
         * still false. durationMs is the playlist span computed in handleMainMediaPlaylist: either
         * the program-date-time span or the summed segment durations.
         */
        void onInitReady(boolean isLive, long durationMs);
        void onLiveAdBreaks(List<LiveAdBreak> liveAdBreaks);
        void onWarning(WARNING warning, String message);
        void onError(ERROR error, String message);
    }

    // Tunable limits with chainable setters. start keeps a reference to the passed object rather
    // than a copy, and its fields are read at each use, so later setter calls can change the
    // running session.
    public static class Pref {
        /**
         * Any negative value disables the TOO_MANY_CONSECUTIVE_ERRORS check in
         * scheduleNextRunForLive.
         */
        public static final int DEFAULT_MAX_CONSECUTIVE_ERRORS = -1;
        public static final int DEFAULT_MAX_REDIRECT = 5;
        /**
         * Used for the first download in start and for the variant download in
         * handleMasterPlayist, never for the recurring polls.
         */
        public static final long DEFAULT_INITIAL_DOWNLOAD_PARSE_TIMEOUT = 4000; // 4 seconds
        /**
         * Floor applied to every computed download-parse timeout, including the recurring-poll
         * timeouts in scheduleNextRunForLive.
         */
        public static final long DEFAULT_MIN_DOWNLOAD_PARSE_TIMEOUT = 1800;
        /**
         * 1000 × 60 × 30 = 1,800,000 ms.
         */
        public static final long DEFAULT_MAX_UNDETERMINED_ADBREAK_STAY_TIME = 1000L * 60L * 30L; // 30 minutes

        // (<0) means NO_LIMIT
        long mInitialDownloadParseTimeout = DEFAULT_INITIAL_DOWNLOAD_PARSE_TIMEOUT;

        // (<0) means NO_LIMIT
        int mMaxConsecutiveErrors = DEFAULT_MAX_CONSECUTIVE_ERRORS;

        // defaults to DEFAULT_MAX_REDIRECT
        // any value below 0 will be take as 0
        int mMaxRedirect = DEFAULT_MAX_REDIRECT;

        // defaults to "DEFAULT_MAX_UNDETERMINED_ADBREAK_STAY_TIME" - Time to keep those Live Ad Break with no dated information
        // (<0) means the time is derived from the playlist duration and target duration.
        long mMaxUndeterminedAdBreakStayTime = DEFAULT_MAX_UNDETERMINED_ADBREAK_STAY_TIME;

        // defaults to DEFAULT_MIN_DOWNLOAD_PARSE_TIMEOUT.
        // lower bound for download-parse timeouts; values <= 0 passed to the setter are ignored.
        long mMinDownloadParseTimeout = DEFAULT_MIN_DOWNLOAD_PARSE_TIMEOUT;

        /** <pre>
         * Set initial download and parse attempt timeout for initial m3u8 file.
         * Pass values less than 0 to have NO_LIMIT.
         * Pass larger value to increase the timeout in case the server hangs on the request. (default value {@value #DEFAULT_INITIAL_DOWNLOAD_PARSE_TIMEOUT} ms)
         *
         * Note:
         * 1. this timeout is only related to Starting the library.
         * 2. The effective timeout is never below the minimum download-parse timeout.
         * </pre>
         * @param onMilliseconds
         */
        public Pref setInitialDownloadParseTimeout(long onMilliseconds) {
            // Every negative input collapses to -1, so readers only need to test for < 0. Zero is
            // stored as 0, and start then turns it into max(0, mMinDownloadParseTimeout), which is
            // 1800 ms with the defaults.
            if (onMilliseconds >= 0)
                mInitialDownloadParseTimeout = onMilliseconds;
            else
                mInitialDownloadParseTimeout = -1;

            return this;
        }

        /** <pre>
         * Set number of consecutive errors allowed in On-going live-mode.
         * Numbers should be >= 0 to terminate this library.
         * Any number less than 0 means NO_LIMIT
         * (It actually is the default value {@value #DEFAULT_MAX_CONSECUTIVE_ERRORS})
         * </pre>
         * @param numberOfConsecutiveErrors
         */
        public Pref setMaxConsecutiveErrors(int numberOfConsecutiveErrors) {
            // The limit is checked before the counter is bumped. With 3, the first three failures
            // each schedule a retry and raise mConsecutiveErrors to 1, 2 and 3; the fourth failure
            // sees 3 >= 3 and ends with TOO_MANY_CONSECUTIVE_ERRORS. With 0, the first failure
            // ends it.
            if (numberOfConsecutiveErrors >= 0)
                mMaxConsecutiveErrors = numberOfConsecutiveErrors;
            else
                mMaxConsecutiveErrors = -1;

            return this;
        }

        /**
         * Zero and negative inputs are stored as 0. The value is passed to the downloads made in
         * start and handleMasterPlayist.
         */
        public Pref setMaxRedirect(int maxRedirect) {
            if (maxRedirect > 0)
                mMaxRedirect = maxRedirect;
            else
                mMaxRedirect = 0;

            return this;
        }

        /** <pre>
         * defaults to "DEFAULT_MAX_UNDETERMINED_ADBREAK_STAY_TIME" - Time to keep those Live Ad Break with no dated information
         * set above 0 to keep them for a maximum time.
         * set 0 or below to derive the time from the playlist duration and target duration.
         * </pre>
         * @param onMilliseconds
         */
        public Pref setMaxUndeterminedAdBreakStayTime(long onMilliseconds) {
            // Non-positive input becomes -1, which handleMainMediaPlaylist turns into max(playlist
            // duration, 30 × target duration). With a 6 s target and a 60 s playlist, that gives
            // max(60000, 180000) = 180000 ms.
            if (onMilliseconds > 0)
                mMaxUndeterminedAdBreakStayTime = onMilliseconds;
            else
                mMaxUndeterminedAdBreakStayTime = -1;

            return this;
        }

        /**
         * Non-positive input is ignored, so the previous floor, 1800 ms by default, stays in
         * force.
         */
        public Pref setMinDownloadParseTimeout(long onMilliseconds) {
            if (onMilliseconds > 0)
                mMinDownloadParseTimeout = onMilliseconds;

            return this;
        }
    }

    // The given string becomes the whole log tag as it is; only null falls back to the class's
    // simple name.
    public LiveAdBreakLib(String prefixLOGTAG) {
        if (prefixLOGTAG != null)
            LOGTAG = prefixLOGTAG;
        else
            LOGTAG = LiveAdBreakLib.class.getSimpleName();
    }

    public LiveAdBreakLib() {
        this(null);
    }

    // Set by start before any background work and cleared by stop. Because start is synchronized,
    // a second call sees it and reports ALREADY_STARTED.
    private boolean mStarted = false;
    // Set once by stop and never cleared, so after stop every posted step that checks it returns
    // without calling back.
    private boolean mStopped = false;
    // Registry of started instances. start adds to it, stop removes from it, and stopAll iterates
    // a copy of it.
    private static final List<LiveAdBreakLib> sActiveLibs = Collections.synchronizedList(new ArrayList<LiveAdBreakLib>());

    // Created in start with no Looper argument, so it binds to the calling thread's Looper. All
    // Callback traffic except ALREADY_STARTED goes through it, and stop never clears it.
    private Handler mCallingThreadHandler;

    // The background thread that does all polling. stop nulls mHandler at once, but nulls this
    // field only later, from a task running on the thread itself.
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;

    private String mMainMediaPlaylistUrl = null;
    // Copied from isOngoing on each processed playlist. It decides whether the next step
    // reschedules or calls stop.
    private boolean mIsLive = false;
    // Target duration in milliseconds. It stays 0 until the first media playlist is processed, and
    // every delay and timeout in scheduleNextRunForLive is derived from it.
    private long mTargetDuration = 0;
    // Together with mLastNumSeg, this detects a refresh that returned the same playlist: an equal
    // media sequence number and an equal segment count lead to LIVE_EVENT_PLAYLIST_NOT_UPDATED
    // instead of a merge.
    private int mLastMediaSeqNum = -1;
    private int mLastNumSeg = -1;

    // Range of the last processed playlist. It is in epoch milliseconds when segments carry
    // program date-times; otherwise the start is 0 and the end is the summed segment duration.
    private long mCurrentPlaylistStart = 0;
    private long mCurrentPlaylistEnd = 0;
    // Set by scheduleNextRunForLive, so onInitReady fires only for the playlist processed before
    // the first reschedule.
    private boolean mIsFirstPlaylistHandled = false;
    private long mLastStartTime = 0;
    // Anchor for the polling cadence. It is set to now when the first media playlist arrives, and
    // each scheduleNextRunForLive call moves it to the planned start of the next poll.
    private long mScheduledRunTime = 0;
    // Counts retries since the last successful poll. A SCHEDULE_NOT_RETRY schedule resets it to 0.
    private int mConsecutiveErrors = 0;
    // Timeout handed to the last scheduled poll. SCHEDULE_RETRY_TIMEOUT adds a quarter target
    // duration to it, so repeated timeouts get progressively longer limits.
    private long mLastTimeout = -1;


    // Schedule types passed to scheduleNextRunForLive. The two RETRY types count toward
    // mMaxConsecutiveErrors.
    private static final int SCHEDULE_NOT_RETRY = 0;
    private static final int SCHEDULE_RETRY_TIMEOUT = 1;
    private static final int SCHEDULE_RETRY_OTHER_ERROR = 2;

    /**
     * Start this library with the given playlist url.
     * @param callback optional callback function for this library
     */
    public synchronized void start(final String url, final Pref inputPref,  final Callback callback) {
        // A null URL returns silently: there is no callback and the instance is not marked as
        // started.
        if (url == null) return;
        // Any leftover thread or handler, or the started flag, blocks a second start, and the
        // error is delivered synchronously on the caller's thread.
        if (mHandlerThread != null || mHandler != null || mStarted) {
            if (callback != null)
                callback.onError(ERROR.ALREADY_STARTED, null);

            return;
        }

        mStarted = true;

        synchronized (sActiveLibs) {
            sActiveLibs.add(this);
        }
        // A Handler built without a Looper uses the current thread's Looper, so start must be
        // called from a thread that has one, such as the main thread, or Handler construction
        // fails.
        mCallingThreadHandler = new Handler();

        // A null Pref means all defaults.
        final Pref _pref = (inputPref != null) ? inputPref : new Pref();

        // The current Date is appended to the thread name to tell concurrent instances apart.
        // Background priority keeps the polling thread from competing with UI work.
        mHandlerThread = new HandlerThread("LiveAdBreakLib " + new Date(), Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // The first download runs on the background thread so that start returns immediately.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStopped) return;

                final PlaylistDownloadAndParse pdap = new PlaylistDownloadAndParse(LOGTAG);
                // The effective timeout is -1 (no limit) when the initial timeout is negative, and
                // otherwise max(initial, minimum). With the defaults that is max(4000, 1800) =
                // 4000 ms; an initial timeout of 1000 becomes 1800.
                pdap.startDownloadAndParse(url, _pref.mMaxRedirect, _pref.mInitialDownloadParseTimeout < 0 ? -1 : Math.max(_pref.mInitialDownloadParseTimeout, _pref.mMinDownloadParseTimeout), new PlaylistDownloadAndParse.Callback() {
                    @Override
                    public void onDone(final Playlist playlist, Map<String, List<String>> headers, boolean redirected, final String _url) {
                        if (mStopped) return;
                        // Any failure of the initial download is fatal: the error is posted to the
                        // calling thread, and stop follows there after the callback.
                        if (!playlist.isExtended()) {
                            if (mCallingThreadHandler != null) {
                                mCallingThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null && !mStopped)
                                            callback.onError(ERROR.INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST, "Error URL: " + _url);
                                        stop();
                                    }
                                });
                            }
                        } else if (playlist.hasMasterPlaylist()){
                            // Master-playlist handling is posted to mHandler so that it runs on
                            // the polling thread, whichever thread delivered onDone.
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleMasterPlayist(playlist, _url, _pref, callback);
                                    }
                                });
                            }
                        } else if (playlist.hasMediaPlaylist()){
                            // Resetting the anchor to now means the first live poll comes one
                            // target duration after this download finishes.
                            mMainMediaPlaylistUrl = _url;
                            mScheduledRunTime = (new Date()).getTime();
                            // handleMainMediaPlaylist posts its own work to mHandler, so it can be
                            // called from here directly.
                            handleMainMediaPlaylist(playlist, _url, _pref, callback);

                        } else {
                            // A playlist that is extended but holds neither a master nor a media
                            // playlist gets the same error as a non-extended one.
                            if (mCallingThreadHandler != null) {
                                mCallingThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null && !mStopped)
                                            callback.onError(ERROR.INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST, "Error URL: " + _url);
                                        stop();
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onHTTPError(int respCode, boolean redirected, final String _url) {
                        if (mStopped) return;
                        if (mCallingThreadHandler != null) {
                            mCallingThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null && !mStopped)
                                        callback.onError(ERROR.INITIAL_PLAYLIST_DOWNLOAD_HTTP_ERROR, "Error URL: " + _url + ", HTTP status: " + respCode);
                                    stop();
                                }
                            });
                        }
                    }

                    @Override
                    public void onOtherError(final PlaylistDownloadAndParse.ERROR _err, final String _message, boolean redirected, final String _url) {
                        if (mStopped) return;
                        if (mCallingThreadHandler != null) {
                            mCallingThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null && !mStopped)
                                        callback.onError(ERROR.INITIAL_PLAYLIST_DOWNLOAD_PARSE_OTHER_ERROR, "Error URL: " + _url + ", Err: " + _err.name() + ", Message: " + _message);
                                    stop();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads and parses the given media playlist url once to find ad breaks.
     * @param timeoutInMs
     * @param callback
     */
    private void playlistIteration(final String url, long timeoutInMs,  final Pref pref, final Callback callback) {
        // Runs once per scheduled poll, and every outcome arranges the next step. Failures are
        // reported as warnings and reschedule a retry; a good media playlist goes to
        // handleMainMediaPlaylist, which schedules the next poll itself.
        if (mStopped) return;

        final PlaylistDownloadAndParse pdap = new PlaylistDownloadAndParse(LOGTAG);
        pdap.startDownloadAndParse(url, 5, timeoutInMs, new PlaylistDownloadAndParse.Callback() {
            @Override
            public void onDone(final Playlist playlist, Map<String, List<String>> headers, boolean redirected, final String _url) {
                if (mStopped) return;
                // Every retry reschedules the original url argument, not the final _url returned
                // after redirects.
                if (!playlist.isExtended()) {
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) callback.onWarning(WARNING.NOT_EXTENDED_PLAYLIST, "Warning URL: " + _url);
                            }
                        });
                    }

                    // A poll that returns a non-extended playlist counts as a consecutive error.
                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                } else if (playlist.hasMasterPlaylist()){
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) callback.onWarning(WARNING.NOT_MEDIA_PLAYLIST, "Warning URL: " + _url);
                            }
                        });
                    }

                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                } else if(playlist.hasMediaPlaylist()) {
                    // mScheduledRunTime is not reset on this path, so the cadence keeps following
                    // the anchor that scheduleNextRunForLive advanced.
                    mMainMediaPlaylistUrl = _url;
                    handleMainMediaPlaylist(playlist, _url, pref, callback);
                } else {
                    if (mCallingThreadHandler != null) {
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !mStopped) callback.onWarning(WARNING.NOT_EXTENDED_PLAYLIST, "Warning URL: " + _url);
                            }
                        });
                    }

                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                }
            }

            @Override
            public void onHTTPError(int respCode, boolean redirected, final String _url) {
                if (mStopped) return;
                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) callback.onWarning(WARNING.DOWNLOAD_HTTP_ERROR, "Warning URL: " + _url + ", HTTP status: " + respCode);
                        }
                    });
                }

                scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
            }

            @Override
            public void onOtherError(final PlaylistDownloadAndParse.ERROR _err, final String _message, boolean redirected, final String _url) {
                if (mStopped) return;
                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) callback.onWarning(WARNING.DOWNLOAD_PARSE_OTHER_ERROR, "Warning URL: " + _url + ", Error: " + _err.name() + ", Message: " + _message);
                        }
                    });
                }

                // Only timeouts use SCHEDULE_RETRY_TIMEOUT, which lengthens the next timeout.
                // Every other download or parse error retries with a timeout of half a target
                // duration minus 200 ms.
                if (_err.equals(PlaylistDownloadAndParse.ERROR.TIMEOUT)) {
                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_TIMEOUT, callback);
                } else {
                    scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                }
            }
        });
    }

    // Takes the first variant in list order that has a non-empty URI, resolves it against the
    // master URL, and downloads it with the same initial timeout rule as start. That variant
    // becomes the playlist polled from then on.
    private void handleMasterPlayist(Playlist playlist, final String _url, final Pref pref, final Callback callback) {
        // handle master playlist
        String _nextUrl = null;

        MasterPlaylist mp = playlist.getMasterPlaylist();
        // A master playlist with no variants, or with variants that all lack a URI, reports
        // MASTER_PLAYLIST_WITHOUT_MEDIA_PLAYLISTS. These paths post the error without calling
        // stop.
        if (!mp.getPlaylists().isEmpty()) {
            for (PlaylistData p : mp.getPlaylists()) {
                if (p.getUri() != null && !p.getUri().isEmpty()) {
                    _nextUrl = p.getUri();
                    break;
                }
            }

            if (_nextUrl != null) {

                // Relative variant URIs are resolved against the master URL, so a variant
                // "hi/index.m3u8" under ".../live/master.m3u8" becomes ".../live/hi/index.m3u8".
                // An absolute variant URI is kept as it is.
                try {
                    URI mainUri = new URI(_url);
                    URI resolvedUri = mainUri.resolve(_nextUrl);
                    _nextUrl = resolvedUri.toASCIIString();
                } catch (URISyntaxException e) {
                }

                // The check comes after the URI work and just before a new download starts, so a
                // stop that arrived meanwhile prevents the request.
                if (mStopped) return;

                final PlaylistDownloadAndParse pdap = new PlaylistDownloadAndParse(LOGTAG);
                pdap.startDownloadAndParse(_nextUrl, pref.mMaxRedirect, pref.mInitialDownloadParseTimeout < 0 ? -1 : Math.max(pref.mInitialDownloadParseTimeout, pref.mMinDownloadParseTimeout), new PlaylistDownloadAndParse.Callback() {
                    @Override
                    public void onDone(final Playlist _playlist, Map<String, List<String>> _headers, boolean _redirected, final String _finalUrl) {
                        if (mStopped) return;
                        // Only one level of master playlist is followed; a variant that is itself
                        // a master reports MASTER_PLAYLIST_UNEXPECTED.
                        if (!_playlist.isExtended()) {
                            if (mCallingThreadHandler != null) {
                                mCallingThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null && !mStopped) callback.onError(ERROR.INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST, "Error URL: " + _finalUrl);
                                    }
                                });
                            }
                        } else if (_playlist.hasMasterPlaylist()){
                            if (mCallingThreadHandler != null) {
                                mCallingThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null && !mStopped) callback.onError(ERROR.MASTER_PLAYLIST_UNEXPECTED, "Error URL: " + _finalUrl);
                                    }
                                });
                            }
                        } else if(_playlist.hasMediaPlaylist()) {
                            // Same as the direct media path in start: the resolved variant URL
                            // becomes the main playlist, and the cadence anchor starts now.
                            mMainMediaPlaylistUrl = _finalUrl;
                            mScheduledRunTime = (new Date()).getTime();
                            handleMainMediaPlaylist(_playlist, _finalUrl, pref, callback);
                        } else {
                            if (mCallingThreadHandler != null) {
                                mCallingThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null && !mStopped) callback.onError(ERROR.INITIAL_PLAYLIST_NOT_EXTENDED_PLAYLIST, "Error URL: " + _finalUrl);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onHTTPError(int respCode, boolean redirected, final String _finalUrl) {
                        if (mStopped) return;
                        if (mCallingThreadHandler != null) {
                            mCallingThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null && !mStopped) callback.onError(ERROR.INITIAL_PLAYLIST_DOWNLOAD_HTTP_ERROR, "Error URL: " + _finalUrl + ", HTTP status: " + respCode);
                                    // stop is posted back to the polling thread after the callback
                                    // has run. The null check covers an earlier stop that already
                                    // cleared mHandler.
                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                stop();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onOtherError(final PlaylistDownloadAndParse.ERROR _err, final String _message, boolean redirected, final String _finalUrl) {
                        if (mStopped) return;
                        if (mCallingThreadHandler != null) {
                            mCallingThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null && !mStopped) callback.onError(ERROR.INITIAL_PLAYLIST_DOWNLOAD_PARSE_OTHER_ERROR, "Error URL: " + _finalUrl + ", Err: " + _err.name() + ", Message: " + _message);
                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                stop();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (mCallingThreadHandler != null) {
                    mCallingThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !mStopped) callback.onError(ERROR.MASTER_PLAYLIST_WITHOUT_MEDIA_PLAYLISTS, "Error URL: " + _url);
                        }
                    });
                }
            }
        } else {
            if (mCallingThreadHandler != null) {
                mCallingThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !mStopped) callback.onError(ERROR.MASTER_PLAYLIST_WITHOUT_MEDIA_PLAYLISTS, "Error URL: " + _url);
                    }
                });
            }
        }
    }

    // The lock on this instance orders this post against stop, which nulls mHandler under the same
    // lock. All parsing, merging and pruning then runs inside the posted task on the polling
    // thread.
    private void handleMainMediaPlaylist(final Playlist playlist, final String url, final Pref pref, final Callback callback) {
        synchronized (LiveAdBreakLib.this) {
            if (mHandler == null || mStopped) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // handle media playlist
                    if (mStopped) return;
                    MediaPlaylist mediaPlaylist = playlist.getMediaPlaylist();
                    int _mediaSeq = mediaPlaylist.getMediaSequenceNumber();
                    int _totalSeg = mediaPlaylist.getTracks().size();

                    // For example, media sequence 120 with 6 segments on two consecutive polls
                    // counts as not updated. A live playlist then retries as an error; a finished
                    // one stops.
                    if (mLastMediaSeqNum == _mediaSeq && mLastNumSeg == _totalSeg) {
                        if (mCallingThreadHandler != null) {
                            mCallingThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStopped) return;
                                    if (callback != null) callback.onWarning(WARNING.LIVE_EVENT_PLAYLIST_NOT_UPDATED, "Warning URL: " + url);
                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mIsLive) scheduleNextRunForLive(url, pref, SCHEDULE_RETRY_OTHER_ERROR, callback);
                                                else stop();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        return;
                    }

                    // Target duration is given in whole seconds, so 6 becomes 6000 ms.
                    mTargetDuration = mediaPlaylist.getTargetDuration() * 1000L; // convert to milliseconds
                    mLastMediaSeqNum = _mediaSeq;
                    mLastNumSeg = _totalSeg;

                    List<DateRange> dateRanges = mediaPlaylist.getDateRanges();
                    final List<TrackData> tracks = mediaPlaylist.getTracks();


                    // calculate current playing range
                    long _cpstart = 0;
                    long _cpend = 0;
                    long _playlistDur = 0;

                    // With program date-times, the range is anchored in wall-clock time. For
                    // example, a first segment at t = 1,000,000 and a last segment at 1,048,000
                    // lasting 6.0 s give an end of 1,054,000 and a span of 54,000 ms. An empty
                    // track list leaves start, end and span at 0.
                    if (!tracks.isEmpty()) {
                        TrackData firstSeg = tracks.get(0);
                        if (firstSeg.hasProgramDateTime()) {
                            TrackData lastSeg = tracks.get(tracks.size() - 1);

                            _cpstart = firstSeg.getProgramDateTime().getTime();
                            if (lastSeg.hasProgramDateTime()) {
                                // A missing or non-positive duration adds 0, so the end falls back
                                // to the last segment's program date-time alone.
                                _cpend = lastSeg.getProgramDateTime().getTime() + ((lastSeg.hasTrackInfo() && lastSeg.getTrackInfo().duration > 0) ? (long) (lastSeg.getTrackInfo().duration * 1000) : 0);
                            } else {
                                _cpend = _cpstart;
                                for (TrackData i : tracks) {
                                    _cpend += (i.hasTrackInfo() && i.getTrackInfo().duration > 0) ? (long) (i.getTrackInfo().duration * 1000) : 0;
                                }
                            }
                            _playlistDur = _cpend - _cpstart;
                        } else {
                            // Without program date-times, ten 6 s segments give a span of 60,000
                            // ms, the range 0 to 60,000, and _cpstart stays 0.
                            for (TrackData i : tracks) {
                                _playlistDur += (i.hasTrackInfo() && i.getTrackInfo().duration > 0) ? (long) (i.getTrackInfo().duration * 1000) : 0;
                            }
                            // without program date-times the range end is the summed duration
                            _cpend = _playlistDur;
                        }
                    }

                    // getAvailableAdBreaks locks mBreaks too, so a batch-mode read never sees a
                    // half-merged map.
                    synchronized (mBreaks) {
                        for (DateRange range : dateRanges) {
                            // Merge rules for a known ID: the start date is kept once set, and a
                            // positive duration or planned duration overwrites the stored one. A
                            // new end date recomputes the duration from the start, so start
                            // 1,000,000 and end 1,030,000 give a duration of 30,000. Without an
                            // end date, start plus duration fills it in.
                            if (mBreaks.containsKey(range.getID())) { // this ID is already in list
                                AdBreakRange existing = mBreaks.get(range.getID());

                                if (range.hasStartDate() && existing.startProgramDate == null) {
                                    existing.startProgramDate = range.getStartDate();
                                }
                                if (range.getDuration() > 0) {
                                    existing.duration = range.getDuration();
                                }
                                if (range.getPlannedDuration() > 0) {
                                    existing.plannedDuration = range.getPlannedDuration();
                                }
                                if (range.hasEndDate()) {
                                    existing.endProgramDate = range.getEndDate();

                                    if (existing.startProgramDate != null) {
                                        existing.duration = existing.endProgramDate.getTime() - existing.startProgramDate.getTime();
                                    }
                                } else if (existing.startProgramDate != null && existing.duration >= 0) {
                                    existing.endProgramDate = new Date(existing.startProgramDate.getTime() + existing.duration);
                                }

                                // Back-fills a missing start from end minus duration, so end
                                // 1,030,000 with duration 30,000 gives a start of 1,000,000.
                                if (existing.startProgramDate == null && existing.duration >= 0 && existing.endProgramDate != null) {
                                    existing.startProgramDate = new Date(existing.endProgramDate.getTime() - existing.duration);
                                }

                                // Either marker makes the entry count as SCTE-35, and only such
                                // entries are returned to callers. The markers are stored as
                                // hexadecimal strings from the library's writer.
                                if (range.hasScte35Out()) {
                                    existing.hasScte35Out = true;
                                    existing.isScte35 = true;
                                    existing.scte35Out = WriteUtil.writeHexadecimal(range.getScte35Out());

                                    if (range.hasScte35In()) {
                                        existing.isScte35 = true;
                                        existing.scte35In = WriteUtil.writeHexadecimal(range.getScte35In());
                                    }
                                } else if (range.hasScte35In()) {
                                    existing.isScte35 = true;
                                    existing.scte35In = WriteUtil.writeHexadecimal(range.getScte35In());
                                }

                                // Refreshes the last-seen time that the aging check below measures
                                // from.
                                existing.abBreakLastModifiedTime = (new Date()).getTime();
                                mBreaks.put(range.getID(), existing);
                            } else { // this ID is not in list
                                AdBreakRange vv = null;

                                if (range.hasScte35Out()) {
                                    vv = new AdBreakRange();
                                    vv.id = range.getID();

                                    vv.endProgramDate = range.getEndDate();
                                    vv.duration = range.getDuration();
                                    vv.plannedDuration = range.getPlannedDuration();

                                    if (range.hasStartDate()) {
                                        vv.startProgramDate = range.getStartDate();
                                    } else if (vv.endProgramDate != null && vv.duration >= 0) {
                                        // A missing start is derived from end minus duration, so
                                        // end 2,000,000 with duration 45,000 gives 1,955,000.
                                        vv.startProgramDate = new Date(vv.endProgramDate.getTime() - vv.duration);
                                    }

                                    vv.hasScte35Out = true;
                                    vv.isScte35 = true;
                                    vv.scte35Out = WriteUtil.writeHexadecimal(range.getScte35Out());

                                    if (range.hasScte35In()) {
                                        vv.isScte35 = true;
                                        vv.scte35In = WriteUtil.writeHexadecimal(range.getScte35In());
                                    }

                                    vv.id = range.getID();

                                } else {
                                    vv = new AdBreakRange();
                                    vv.id = range.getID();

                                    vv.endProgramDate = range.getEndDate();
                                    vv.duration = range.getDuration();
                                    vv.plannedDuration = range.getPlannedDuration();

                                    if (range.hasStartDate()) {
                                        vv.startProgramDate = range.getStartDate();
                                    } else if (vv.endProgramDate != null && vv.duration >= 0) {
                                        vv.startProgramDate = new Date(vv.endProgramDate.getTime() - vv.duration);
                                    }

                                    if (range.hasScte35In()) {
                                        vv.isScte35 = true;
                                        vv.scte35In = WriteUtil.writeHexadecimal(range.getScte35In());
                                    }

                                    vv.id = range.getID();
                                }

                                vv.abBreakLastModifiedTime = (new Date()).getTime();
                                mBreaks.put(range.getID(), vv);
                            }
                        }

                        // Iterates over a snapshot of the keys because entries are removed inside
                        // the loop.
                        List<String> _keys = new ArrayList<>(mBreaks.keySet());

                        for (String key : _keys) {
                            AdBreakRange value = mBreaks.get(key);

                            // For undated or non-SCTE-35 ones, discard them after a maximum amount of time without updates
                            if (value.startProgramDate == null && value.endProgramDate == null || !value.isScte35) {
                                long maxTime;

                                if (pref.mMaxUndeterminedAdBreakStayTime >= 0) {
                                    maxTime = pref.mMaxUndeterminedAdBreakStayTime;
                                } else {
                                    // The derived stay time is the larger of the playlist span and
                                    // 30 target durations, and is 0 when both are unknown.
                                    maxTime = Math.max(_playlistDur, mediaPlaylist.getTargetDuration() > 0 ? (long) mediaPlaylist.getTargetDuration() * 30 * 1000 : 0);
                                }

                                // For example, an entry last updated at T with the 1,800,000 ms
                                // default is dropped on the first poll at or after T + 1,800,000.
                                if ((new Date()).getTime() >= (value.abBreakLastModifiedTime + maxTime)) {
                                    // discard this key-value pair
                                    mBreaks.remove(key);
                                }
                            }

                            // Entries without a start can only be judged by their end. They are
                            // dropped once the end is at least one target duration before the
                            // range start, so with _cpstart 1,000,000 and a 6000 ms target, an end
                            // at or before 994,000 goes.
                            if (value.startProgramDate == null) {
                                if (value.endProgramDate != null) {
                                    if (value.endProgramDate.getTime() <= (_cpstart - mTargetDuration)) {
                                        mBreaks.remove(key);
                                    }
                                }
                                continue;
                            }

                            long start = value.startProgramDate.getTime();
                            long end = 0;

                            // The end falls back from end date to duration, then planned duration,
                            // then infinite. With range 1,000,000 to 1,054,000 and a 6000 ms
                            // target, a break ending at 994,000 is dropped. So is a break starting
                            // at 1,060,000, unless the playlist is still ongoing.
                            if (value.endProgramDate != null) {
                                end = value.endProgramDate.getTime();
                            } else if (value.duration >= 0) {
                                end = start + value.duration;
                            } else if (value.plannedDuration >= 0) {
                                end = start + value.plannedDuration;
                            } else {
                                end = Long.MAX_VALUE; // infinite
                            }


                            // drop breaks that ended before the current range, or start after it in a finished playlist
                            if (end <= (_cpstart - mTargetDuration)
                                || (start >= (_cpend + mTargetDuration) && !mediaPlaylist.isOngoing())) {
                                mBreaks.remove(key);
                            }
                        }
                    }


                    // Published only after the merge, for the calling-thread post below and for
                    // getAvailableAdBreaks.
                    mCurrentPlaylistStart = _cpstart;
                    mCurrentPlaylistEnd = _cpend;
                    mIsLive = mediaPlaylist.isOngoing();

                    if (mCallingThreadHandler != null) {
                        final long _playlistDurFinalReference = _playlistDur;
                        // The break list is computed on the calling thread, right before it is
                        // handed to onLiveAdBreaks.
                        mCallingThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mStopped) return;

                                if (callback != null) {
                                    List<LiveAdBreak> calculatedLiveAdBreaks = getAvailableAdBreaksInRange(mCurrentPlaylistStart, mCurrentPlaylistEnd, mIsLive);
                                    callback.onLiveAdBreaks(calculatedLiveAdBreaks);
                                    if (!mIsFirstPlaylistHandled) callback.onInitReady(mIsLive, _playlistDurFinalReference);
                                }

                                // Control returns to the polling thread after the callbacks: a
                                // live playlist schedules the next normal poll (type 0, which
                                // resets the error count), and a finished one stops.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mIsLive) scheduleNextRunForLive(url, pref, 0, callback);
                                            else stop();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    // Chooses the delay and timeout for the next poll from its schedule type and the anchor
    // mScheduledRunTime, updates the error counter, and posts playlistIteration with that timeout.
    // It is the only place that starts a recurring poll.
    private void scheduleNextRunForLive(final String url, final Pref pref, final int scheduleType, final Callback callback) {
        if (mStopped) return;

        // The limit applies only to retry types, so a successful poll can never trigger
        // TOO_MANY_CONSECUTIVE_ERRORS.
        if ( pref.mMaxConsecutiveErrors >= 0 && isRetryStatus(scheduleType) && mConsecutiveErrors >= pref.mMaxConsecutiveErrors) {
            if (mCallingThreadHandler != null) {
                mCallingThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !mStopped) callback.onError(ERROR.TOO_MANY_CONSECUTIVE_ERRORS, null);

                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stop();
                                }
                            });
                        }
                    }
                });
            }

            return;
        }

        long now = (new Date()).getTime();
        long waitMs = 0;
        long timeout = 0;
        switch (scheduleType) {
            case SCHEDULE_NOT_RETRY:
            default:
                // The next normal poll is due one target duration after the anchor. With anchor
                // 100,000, a 6000 ms target and now 103,500: wait 2500, new anchor 106,000,
                // timeout max(3000, 1800) = 3000. If now were 107,000, the wait would be -1000, so
                // the anchor resets to now and the poll runs at once.
                waitMs = mScheduledRunTime + mTargetDuration - now;

                if (waitMs <= 0) {
                    // oooops, it is too late! just reset it to zero
                    mScheduledRunTime = now;
                    waitMs = 0;
                    timeout = mTargetDuration / 2;
                    timeout = Math.max(0 + timeout, pref.mMinDownloadParseTimeout);
                } else {
                    mScheduledRunTime = now + waitMs;
                    timeout = mTargetDuration / 2;
                    timeout = Math.max(timeout, pref.mMinDownloadParseTimeout);
                }
                break;
            case SCHEDULE_RETRY_TIMEOUT:
                // A timeout retry is due half a target duration after the anchor, and its timeout
                // grows by a quarter target each time. With a 6000 ms target and a last timeout of
                // 3000, it becomes 4500, then 6000, and so on.
                waitMs = mScheduledRunTime + mTargetDuration / 2 - now;
                if (waitMs <= 0) {
                    // oooops, it is too late! just reset it to zero
                    mScheduledRunTime = now;
                    waitMs = 0;
                    // extend the previous timeout on each retry
                    timeout = Math.max(mLastTimeout + mTargetDuration / 4, pref.mMinDownloadParseTimeout);
                } else {
                    mScheduledRunTime = now + waitMs;
                    timeout = Math.max(mLastTimeout + mTargetDuration / 4, pref.mMinDownloadParseTimeout);
                }
                break;
            case SCHEDULE_RETRY_OTHER_ERROR:
                // Other failures also wait half a target duration, with a fixed timeout of half a
                // target minus 200 ms: a 6000 ms target gives 2800, and a 2000 ms target gives
                // max(800, 1800) = 1800.
                waitMs = mScheduledRunTime + mTargetDuration / 2 - now;
                if (waitMs <= 0) {
                    // oooops, it is too late! just reset it to zero
                    mScheduledRunTime = now;
                    waitMs = 0;
                    timeout = Math.max(0 + (mTargetDuration / 2) - 200, pref.mMinDownloadParseTimeout);
                } else {
                    mScheduledRunTime = now + waitMs;
                    timeout = Math.max(mTargetDuration / 2 - 200, pref.mMinDownloadParseTimeout);
                }
                break;
        }

        // Remembered so that a following SCHEDULE_RETRY_TIMEOUT can extend it.
        mLastTimeout = timeout;

        if (isRetryStatus(scheduleType)) {
            ++mConsecutiveErrors;
        } else {
            mConsecutiveErrors = 0;
        }

        // Set here, after the first playlist has been reported, so onInitReady is not sent again.
        mIsFirstPlaylistHandled = true;

        // Both branches take the lock this instance shares with stop, so no post goes to a handler
        // that stop has just released. A zero wait posts immediately instead of with a delay.
        if (waitMs > 0) {
            synchronized (LiveAdBreakLib.this) {
                if (mHandler != null) {
                    final long t = timeout;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLastStartTime = (new Date()).getTime();
                            playlistIteration(url, t, pref, callback);
                        }
                    }, waitMs);
                }
            }
        } else {
            synchronized (LiveAdBreakLib.this) {
                if (mHandler != null) {
                    final long t = timeout;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLastStartTime = (new Date()).getTime();
                            playlistIteration(url, t, pref, callback);
                        }
                    });
                }
            }
        }
    }

    // Accumulated knowledge about one date-range ID across polls. A null date or a -1 duration
    // means the value is not known yet, and later playlists may fill it in.
    private class AdBreakRange {
        private Date startProgramDate = null;
        private Date endProgramDate = null;
        private long duration = -1;
        private long plannedDuration = -1;

        @SuppressWarnings("unused")
        private String id = null;

        /**
         * Written before every put into mBreaks, so the aging check never sees this sentinel.
         */
        private long abBreakLastModifiedTime = Long.MIN_VALUE;
        /**
         * isScte35 marks an entry with either SCTE-35 marker and decides visibility to callers;
         * hasScte35Out is set only by an OUT marker.
         */
        private boolean hasScte35Out = false;
        private boolean isScte35 = false;
        private String scte35In = null;
        private String scte35Out = null;
    }

    // Keyed by date-range ID and kept across polls. It is written on the polling thread and read
    // on the calling thread.
    private final Map<String, AdBreakRange> mBreaks = Collections.synchronizedMap(new HashMap<String, AdBreakRange>());

    // Returns only SCTE-35 entries that overlap the given range, using half-open tests: a break
    // counts if it starts before rangeEnd and ends after rangeStart. Missing ends are filled from
    // the planned duration where possible and are otherwise left null. The result is sorted.
    private List<LiveAdBreak> getAvailableAdBreaksInRange(final long rangeStart, final long rangeEnd, final boolean isLivePlaylist) {
        List<LiveAdBreak> outList = new ArrayList<>();

        long liveAdBreakStartTime;
        long liveAdBreakEndTime;

        for (final AdBreakRange rangeData : mBreaks.values()) {
            if (rangeData.startProgramDate != null) {
                liveAdBreakStartTime = rangeData.startProgramDate.getTime();
            } else {
                liveAdBreakStartTime = Long.MIN_VALUE;
            }

            if (rangeData.endProgramDate != null) {
                liveAdBreakEndTime = rangeData.endProgramDate.getTime();
            } else {
                liveAdBreakEndTime = Long.MAX_VALUE; // infinite end might occur (scte unknown, on-air still waiting)
            }

            boolean isWaitingAdded;

            if (rangeData.isScte35) {
                if (rangeData.startProgramDate != null) {
                    if (rangeData.endProgramDate != null) {
                        // For example, a break from 1,010,000 to 1,040,000 overlaps the range
                        // 1,000,000 to 1,054,000 and is returned. A break ending exactly at
                        // 1,000,000 is not.
                        isWaitingAdded = liveAdBreakStartTime < rangeEnd && liveAdBreakEndTime > rangeStart;

                        if (isWaitingAdded) {
                            outList.add(new LiveAdBreak(rangeData.startProgramDate, rangeData.endProgramDate, rangeData.id, rangeData.scte35Out, rangeData.scte35In));
                        }
                    } else if (rangeData.plannedDuration >= 0) {
                        // no end-datetime yet, use the planned duration
                        isWaitingAdded = liveAdBreakStartTime < rangeEnd && (liveAdBreakStartTime + rangeData.plannedDuration) > rangeStart;

                        // With start 1,050,000 and planned duration 30,000, the returned end is
                        // 1,080,000, and the entry overlaps any range starting before that end.
                        if (isWaitingAdded) {
                            outList.add(new LiveAdBreak(rangeData.startProgramDate, new Date(liveAdBreakStartTime + rangeData.plannedDuration), rangeData.id, rangeData.scte35Out, rangeData.scte35In));
                        }
                    } else {
                        // no end-datetime and planned duration yet
                        isWaitingAdded = liveAdBreakStartTime < rangeEnd;

                        // An open-ended break only has to start before rangeEnd, and it is
                        // returned with a null end.
                        if (isWaitingAdded) {
                            outList.add(new LiveAdBreak(rangeData.startProgramDate, null, rangeData.id, rangeData.scte35Out, rangeData.scte35In)); //infinite-end
                        }
                    }
                } else if (rangeData.endProgramDate != null && rangeData.plannedDuration > 0) {
                    // no start-datetime yet, derive it from the planned duration
                    isWaitingAdded = liveAdBreakEndTime > rangeStart && (liveAdBreakEndTime - rangeData.plannedDuration) < rangeEnd;

                    // The start is derived as end minus planned duration: end 1,090,000 with
                    // planned 30,000 gives 1,060,000.
                    if (isWaitingAdded) {
                        outList.add(new LiveAdBreak(new Date(liveAdBreakEndTime - rangeData.plannedDuration), rangeData.endProgramDate, rangeData.id, rangeData.scte35Out, rangeData.scte35In));
                    }
                } else if (rangeData.endProgramDate != null) {
                    // no start-datetime and planned duration yet
                    outList.add(new LiveAdBreak(null, rangeData.endProgramDate, rangeData.id, rangeData.scte35Out, rangeData.scte35In)); //infinite-start
                }
            }
        }

        // Entries with a null start sort ahead of those with one, and known starts sort ascending.
        // For equal starts, the earlier end comes first and a null end goes after a present one.
        Comparator<LiveAdBreak> comparator = new Comparator<LiveAdBreak>() {
            @Override
            public int compare(LiveAdBreak o1, LiveAdBreak o2) {
                if (o1.startProgramDate != null) {
                    if (o2.startProgramDate != null) {
                        long o1StartTime = o1.startProgramDate.getTime();
                        long o2StartTime = o2.startProgramDate.getTime();

                        if (o1StartTime < o2StartTime) {
                            return -1;
                        } else if (o1StartTime > o2StartTime) {
                            return 1;
                        } else {
                            // programDateStartTime1 == programDateStartTime2

                            if (o2.endProgramDate != null) {
                                if (o1.endProgramDate != null) {
                                    long o1EndTime = o1.endProgramDate.getTime();
                                    long o2EndTime = o2.endProgramDate.getTime();

                                    if (o1EndTime < o2EndTime) {
                                        return -1;
                                    } else if (o1EndTime > o2EndTime) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                } else {
                                    return 1; // o1.endProgramDate = MAX_VAL, end-date of o2 is smaller
                                }

                            } else {
                                return -1; // o2 has no end date (infinite), so o1 comes first
                            }
                        }
                    } else {
                        return 1;
                    }
                } else {
                    return -1;
                }
            }
        };

        // Sorting happens on the fresh outList, so mBreaks itself is never reordered.
        Collections.sort(outList, comparator);

        return outList;
    }

    public boolean isStarted() {
        return mStarted;
    }
    public boolean isStopped() {
        return mStopped;
    }

    /**
     * Since this library supports "batch mode", you can manually invoke this method to retrieve the current live ad breaks.
     */
    public List<LiveAdBreak> getAvailableAdBreaks() {
        // Batch-mode read on the caller's thread, using the range from the last processed
        // playlist. It returns an empty list before the first playlist has been merged.
        synchronized (mBreaks) {
            return getAvailableAdBreaksInRange(mCurrentPlaylistStart, mCurrentPlaylistEnd, mIsLive);
        }
    }

    // Safe to call more than once and from either thread; only the first call after start does
    // anything. Pending polls are dropped, and the thread is quit from a task posted to it, so any
    // task already running finishes first.
    public synchronized void stop() {
        if (!mStarted || mStopped) return;

        mStarted = false;
        mStopped = true;

        synchronized (sActiveLibs) {
            sActiveLibs.remove(this);
        }

        // STOP job waiting in the background handler's thread
        if (mHandler != null) {
            // Clears every queued and delayed task, so no scheduled playlistIteration runs after
            // this point.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (LiveAdBreakLib.this) {
                        // quitSafely (API 18+) lets messages already due be handled before the
                        // looper ends; older versions fall back to quit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                            mHandlerThread.quitSafely();
                        else
                            mHandlerThread.quit();

                        mHandlerThread = null;
                    }
                }
            });

            // Nulling mHandler right away makes every later "mHandler != null" check skip posting,
            // while the quit task posted above still runs.
            mHandler = null;
        }
    }

    // Works on a copy because each stop removes its instance from sActiveLibs during the loop.
    public static void stopAll() {
        List<LiveAdBreakLib> tempList;
        synchronized (sActiveLibs) {
            tempList = new ArrayList<>(sActiveLibs);
        }
        for (LiveAdBreakLib i : tempList) {
            i.stop();
        }
        tempList.clear();
    }

    // Only the two RETRY types count as failures; any other value is treated like a successful
    // schedule.
    private boolean isRetryStatus(int scheduleType) {
        switch (scheduleType) {
            case SCHEDULE_RETRY_TIMEOUT:
                return true;
            case SCHEDULE_RETRY_OTHER_ERROR:
                return true;
            case SCHEDULE_NOT_RETRY:
                return false;
        }
        return false;
    }


    // Immutable result handed to callers. A null start or end means that edge of the break is
    // unknown or open. The markers are the hexadecimal strings stored in AdBreakRange.
    public static final class LiveAdBreak {
        Date startProgramDate;
        Date endProgramDate;
        String  dateRangeId;
        String scte35Out;
        String scte35In;

        private LiveAdBreak() {}

        /**
         * Stores the given references directly; the Date objects are shared with AdBreakRange or
         * created fresh in getAvailableAdBreaksInRange.
         */
        private LiveAdBreak(Date _startProgramDate, Date _endProgramDate, String _dateRangeId, String _scte35Out,  String _scte35In) {
            startProgramDate = _startProgramDate;
            endProgramDate = _endProgramDate;
            dateRangeId = _dateRangeId;
            scte35Out = _scte35Out;
            scte35In = _scte35In;
        }

        /**
         * Can be null
         */
        public Date getStartProgramDate() {
            return startProgramDate;
        }

        /**
         * Can be null
         */
        public Date getEndProgramDate() {
            return endProgramDate;
        }

        public String getDateRangeId() {
            return this.dateRangeId;
        }

        public String getScte35Out() {
            return scte35Out;
        }

        public String getScte35In() {
            return scte35In;
        }

        @Override
        public String toString() {
            return "[LiveAdBreak \"" + this.dateRangeId + "\" \"" + this.startProgramDate + "\" \"" + this.endProgramDate + "\" \"" + this.scte35Out + "\" \"" + this.scte35In + "\"]";
        }

        /**
         * Two LiveAdBreak are equal only if all attributes are the same
         */
        @Override
        public boolean equals(Object o) {
            // Dates are compared by their millisecond value, and two nulls count as equal. For
            // example, two breaks with equal start and end times, the same ID, null OUT markers
            // and the same IN markers are equal.
            if (!(o instanceof LiveAdBreak)) return false;

            LiveAdBreak x = (LiveAdBreak) o;

            // Each pair passes if both sides are null; if exactly one side is null, or the values
            // differ, the breaks are unequal.
            if (startProgramDate != null || x.startProgramDate != null) {
                if (startProgramDate == null || x.startProgramDate == null) return false;
                if (startProgramDate.getTime() != x.startProgramDate.getTime()) return false;
            }

            if (endProgramDate != null || x.endProgramDate != null) {
                if (endProgramDate == null || x.endProgramDate == null) return false;
                if (endProgramDate.getTime() != x.endProgramDate.getTime()) return false;
            }

            if (dateRangeId != null || x.dateRangeId != null) {
                if (dateRangeId == null || !dateRangeId.equals(x.dateRangeId)) return false;
            }

            if (scte35Out != null || x.scte35Out != null) {
                if (scte35Out == null || !scte35Out.equals(x.scte35Out)) return false;
            }

            if (scte35In != null || x.scte35In != null) {
                if (scte35In == null || !scte35In.equals(x.scte35In)) return false;
            }

            return true;
        }
    }


}
