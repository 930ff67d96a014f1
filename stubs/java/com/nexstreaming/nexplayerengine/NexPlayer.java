package com.nexstreaming.nexplayerengine;

// Plain stand-in for the NexStreaming NexPlayer SDK engine (not served by any registry): no decoding. It keeps
// the engine's states (1 closed, 2 opened, 3 playing, 4 paused), answers each command through the listener's
// onAsyncCmdComplete from its own thread as the engine does (2 open, 5 start, 7 pause, 10 resume, 8 stop,
// 11 seek, 15 external subtitle, 49 media stream), and its position runs with the clock while playing.
// The opened content has no duration (live-like) and one audio and one text stream, in the preferred languages.

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NexPlayer {
    private final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NexPlayer");
        t.setDaemon(true);
        return t;
    });
    private IListener listener;
    private volatile int state;
    private long position, playingSince;
    private String audioLanguage = "und", textLanguage = "und";
    private final NexContentInformation info = new NexContentInformation();

    public boolean init(Context context, int logLevel) {
        state = 1;
        return true;
    }

    public boolean isInitialized() {
        return state > 0;
    }

    public void setNexALFactory(NexALFactory factory) {
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public int setProperty(NexProperty property, int value) {
        return 0;
    }

    public int setProperty(NexProperty property, String value) {
        if (property == NexProperty.PREFER_LANGUAGE_AUDIO) audioLanguage = value;
        if (property == NexProperty.PREFER_LANGUAGE_TEXT) textLanguage = value;
        return 0;
    }

    public int setProperties(int property, int value) {
        return 0;
    }

    public int addHTTPHeaderFields(String field) {
        return 0;
    }

    public int open(String path, String smiPath, String externalPDPath, int transportType, int bufferingTime) {
        info.mArrStreamInformation = new NexStreamInformation[]{
                new NexStreamInformation(0, 0, audioLanguage), new NexStreamInformation(1, 2, textLanguage)};
        info.mStreamNum = 2;
        return command(2, 2);
    }

    public int start(int msec) {
        position = msec;
        return command(5, 3);
    }

    public int start(int msec, boolean iFrame) {
        return start(msec);
    }

    public int pause() {
        return command(7, 4);
    }

    public int resume() {
        return command(10, 3);
    }

    public int stop() {
        return command(8, 2);
    }

    public int close() {
        return command(9, 1);
    }

    public void release() {
        state = 0;
        engine.shutdown();
    }

    public int seek(int msec) {
        synchronized (this) {
            position = msec;
            playingSince = System.currentTimeMillis();
        }
        return command(11, state);
    }

    public int changeSubtitlePath(String path) {
        return command(15, state);
    }

    public int setMediaStream(int audioStreamId, int textStreamId, int videoStreamId, int videoTrackId) {
        if (audioStreamId >= 0) info.mCurrAudioStreamID = audioStreamId;
        if (textStreamId != -1) info.mCurrTextStreamID = textStreamId;
        return command(49, state);
    }

    public int setVolume(float volume) {
        return 0;
    }

    public int getState() {
        return state;
    }

    public synchronized int getCurrentPosition() {
        return (int) (position + (state == 3 ? System.currentTimeMillis() - playingSince : 0));
    }

    public NexContentInformation getContentInfo() {
        return info;
    }

    /** The range that can be seeked, from the start of the content to where it plays. */
    public long[] getSeekableRangeInfo() {
        return new long[]{0, getCurrentPosition()};
    }

    /** Major (0) and minor (1) version of the engine. */
    public int getVersion(int part) {
        return part == 0 ? 6 : 60;
    }

    private int command(int cmd, int newState) {
        if (state == 0) return NexErrorCode.INVALID_STATE.getIntegerCode();
        synchronized (this) {
            position = getCurrentPosition();
            playingSince = System.currentTimeMillis();
            state = newState;
        }
        engine.execute(() -> {
            if (listener != null) listener.onAsyncCmdComplete(this, cmd, 0, 0, 0);
        });
        return 0;
    }

    public enum NexProperty {
        INITIAL_BUFFERING_DURATION, RE_BUFFERING_DURATION, START_WITH_AV, DATA_INACTIVITY_TIMEOUT, SOURCE_OPEN_TIMEOUT,
        CHECK_HTTP_HEADER_LENGTH, PREFER_LANGUAGE_AUDIO, PREFER_LANGUAGE_TEXT, TIMED_ID3_META_KEY
    }

    public enum NexErrorCode {
        NONE(0, ErrorCategory.GENERAL), HAS_NO_EFFECT(1, ErrorCategory.API), INVALID_PARAMETER(2, ErrorCategory.API),
        INVALID_STATE(4, ErrorCategory.API), UNKNOWN(7, ErrorCategory.GENERAL), INVALID_MEDIA(8, ErrorCategory.CONTENT_ERROR),
        ERROR_NETWORK_PROTOCOL(0x12, ErrorCategory.NETWORK), SOURCE_OPEN_TIMEOUT(0x15, ErrorCategory.NETWORK),
        ERROR_MEDIA_NOT_FOUND(0x17, ErrorCategory.NETWORK), DATA_INACTIVITY_TIMEOUT(0x1A, ErrorCategory.NETWORK),
        CODEC_DECODING_ERROR(0x1D, ErrorCategory.GENERAL), PLAYER_ERROR_INIT(0x30, ErrorCategory.GENERAL),
        PLAYER_ERROR_TIME_LOCKED(0x31, ErrorCategory.API), UNSUPPORTED_SDK_FEATURE(0x40, ErrorCategory.NOT_SUPPORT);

        private final int code;
        private final ErrorCategory category;

        NexErrorCode(int code, ErrorCategory category) {
            this.code = code;
            this.category = category;
        }

        public int getIntegerCode() {
            return code;
        }

        public ErrorCategory getCategory() {
            return category;
        }

        public static NexErrorCode fromIntegerValue(int code) {
            for (NexErrorCode e : values()) if (e.code == code) return e;
            return UNKNOWN;
        }

        public enum ErrorCategory { API, BASE, NO_ERROR, SYSTEM, CONTENT_ERROR, NETWORK, NOT_SUPPORT, GENERAL, PROTOCOL, DOWNLOADER, AUTH, INTERNAL }
    }

    public interface IVideoRendererListener {
        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer);
        void onVideoRenderDelete(NexPlayer mp);
        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap);
        void onVideoRenderPrepared(NexPlayer mp);
        void onVideoRenderRender(NexPlayer mp);
    }

    public interface IListener {
        void onEndOfContent(NexPlayer mp);
        void onStartVideoTask(NexPlayer mp);
        void onStartAudioTask(NexPlayer mp);
        void onAudioRenderPrepared(NexPlayer mp);
        void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum);
        void onAudioRenderDelete(NexPlayer mp);
        void onVideoRenderPrepared(NexPlayer mp);
        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer);
        void onVideoRenderDelete(NexPlayer mp);
        void onVideoRenderRender(NexPlayer mp);
        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap);
        void onTextRenderInit(NexPlayer mp, int numTracks);
        void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo);
        void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta);
        void onStatusReport(NexPlayer mp, int msg, int param1);
        void onError(NexPlayer mp, NexErrorCode errorcode);
        void onDataInactivityTimeOut(NexPlayer mp);
        void onSignalStatusChanged(NexPlayer mp, int pre, int now);
        void onStateChanged(NexPlayer mp, int pre, int now);
        void onRTSPCommandTimeOut(NexPlayer mp);
        void onRecordingErr(NexPlayer mp, int err);
        void onRecordingEnd(NexPlayer mp, int success);
        void onRecording(NexPlayer mp, int recDuration, int recSize);
        void onTimeshiftErr(NexPlayer mp, int err);
        void onTimeshift(NexPlayer mp, int currTime, int TotalTime);
        void onHTTPRequest(NexPlayer mp, String msg);
        void onHTTPResponse(NexPlayer mp, String msg);
        String onModifyHttpRequest(NexPlayer mp, int param1, Object param2);
        void onPauseSupervisionTimeOut(NexPlayer mp);
        void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] arrPictureTimingInfo);
        void onTime(NexPlayer mp, int millisec);
        void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2);
        void onBufferingBegin(NexPlayer mp);
        void onBufferingEnd(NexPlayer mp);
        void onBuffering(NexPlayer mp, int progress_in_percent);
        void onDownloaderError(NexPlayer mp, int msg, int param1);
        void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2);
        void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
        void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4);
        void onDownloaderEventComplete(NexPlayer mp, int param1);
        void onDownloaderEventState(NexPlayer mp, int param1, int param2);
    }
}
