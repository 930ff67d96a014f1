/*
 * A single process-wide object that connects the app's player to the Cast receiver framework on
 * Android TV. initCast registers the event and message callbacks and builds a MediaSessionCompat
 * with its connector. It then gives the session token to the MediaManager and caches the status,
 * info, metadata and track modifiers that later methods edit. The track, ad-break and seek methods
 * only change those modifiers, and senders see the changes when broadcastMediaStatus runs, which
 * some methods call themselves. Every track add method takes its ID from one shared counter, and
 * initMediaTrackList resets that counter together with the list.
 */
package com.cydara.ott.atv.overseas.global.cast

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.gms.cast.AdBreakClipInfo
import com.google.android.gms.cast.AdBreakInfo
import com.google.android.gms.cast.AdBreakStatus
import com.google.android.gms.cast.MediaLiveSeekableRange
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.tv.CastReceiverContext
import com.google.android.gms.cast.tv.media.MediaCommandCallback
import com.google.android.gms.cast.tv.media.MediaInfoModifier
import com.google.android.gms.cast.tv.media.MediaManager
import com.google.android.gms.cast.tv.media.MediaMetadataModifier
import com.google.android.gms.cast.tv.media.MediaStatusModifier
import com.google.android.gms.cast.tv.media.MediaTracksModifier
import com.google.gson.Gson
import com.cydara.go.bean.VideoSubtitle
import com.cydara.media.info.AdStatus
import com.cydara.media.player.exoplayer.ExoAdaptivePlayer
import com.cydara.ott.atv.overseas.global.Utils
import com.cydara.ott.atv.overseas.global.asyncTask.Controller
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Arrays
import kotlin.jvm.JvmStatic

object CastManager {

    private const val TAG = "CastManager"
    private var hasRegisterEventCallback = false
    /**
     * The callback currently registered, kept so that the next registration or an unregister call
     * can remove it from the receiver context.
     */
    private var eventCallback: CastReceiverContext.EventCallback? = null
    private lateinit var messageReceivedListener: CastReceiverContext.MessageReceivedListener
    /**
     * The next ID for a MediaTrack. Every add method uses it and then increments it, so IDs run 0,
     * 1, 2 in insertion order until initMediaTrackList resets the counter.
     */
    private var mediaTrackId: Int = 0
    /**
     * The tracks built so far, in ID order. The list reaches the media info only through the
     * setMediaTracks calls in the audio methods.
     */
    @JvmStatic
    var mediaTrackList = ArrayList<MediaTrack>()

    /**
     * Only initCast sets this field. Reading it, or any other lateinit field here, before initCast
     * has run throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var mediaTracksModifier: MediaTracksModifier
        private set
    @JvmStatic
    lateinit var mediaStatusModifier: MediaStatusModifier
        private set
    @JvmStatic
    var metadataModifier: MediaMetadataModifier? = null
        private set
    @JvmStatic
    var mediaInfoModifier: MediaInfoModifier? = null
        private set

    @JvmStatic
    lateinit var mediaSession: MediaSessionCompat
        private set
    @JvmStatic
    lateinit var mediaSessionConnector: CustomMediaSessionConnector
        private set

    @JvmStatic
    fun getMediaManager(): MediaManager {
        return CastReceiverContext.getInstance().mediaManager
    }

    @JvmStatic
    fun getCastReceiverContext(): CastReceiverContext {
        return CastReceiverContext.getInstance()
    }

    @JvmStatic
    fun registerEventCallback(eventCallback: CastReceiverContext.EventCallback) {
        // Any earlier callback is removed first, so this object holds at most one registered
        // callback at a time.
        unregisterEventCallback()
        this.eventCallback = eventCallback
        Log.d(TAG, "[Cast Receiver] registerEventCallback")
        getCastReceiverContext().registerEventCallback(eventCallback)
    }

    @JvmStatic
    fun unregisterEventCallback() {
        eventCallback?.let {
            Log.d(TAG, "[Cast Receiver] unregisterEventCallback")
            // The field is cleared before the framework call, so a repeated call finds nothing and
            // does nothing.
            eventCallback = null
            getCastReceiverContext().unregisterEventCallback(it)
        }
    }

    @JvmStatic
    fun setMessageReceivedListener(messageReceivedListener: CastReceiverContext.MessageReceivedListener) {
        this.messageReceivedListener = messageReceivedListener
        // The listener is bound to a custom namespace and also kept in the field.
        getCastReceiverContext().setMessageReceivedListener(
            "urn:x-cast:com.cydara.ott.overseas.sg",
            this.messageReceivedListener
        )
    }

    @JvmStatic
    fun initCast(
        context: Context,
        castListener: CustomMediaSessionConnector.CastListener,
        mediaCommandCallback: MediaCommandCallback,
        eventCallback: CastReceiverContext.EventCallback,
        messageReceivedListener: CastReceiverContext.MessageReceivedListener,
    ) {
        // The order matters: the session must exist before the connector is built and its token
        // handed over, and the modifiers are read from the media manager only after it is wired.
        registerEventCallback(eventCallback)
        setMessageReceivedListener(messageReceivedListener)
        mediaSession = MediaSessionCompat(context, TAG)
        mediaSessionConnector = CustomMediaSessionConnector(mediaSession, castListener)
        getMediaManager().setSessionCompatToken(mediaSession.sessionToken)
        getMediaManager().setMediaCommandCallback(mediaCommandCallback)
        // The status modifier is captured once here. The info, metadata and tracks modifiers are
        // sub-objects of it, and every later update method edits these cached references.
        mediaStatusModifier = getMediaManager().mediaStatusModifier
        mediaInfoModifier = getMediaManager().mediaStatusModifier.mediaInfoModifier
        metadataModifier = mediaInfoModifier?.metadataModifier
        mediaTracksModifier = getMediaManager().mediaStatusModifier.mediaTracksModifier
        mediaStatusModifier.setMediaCommandSupported(4096L, true).setMediaCommandSupported(512L, true)
        // The flag starts at 0, and broadcastAdBreakStatus raises it to 1 on the first ad break
        // that is not a postroll.
        metadataModifier?.putInt("is_preroll_played", 0)
    }

    @JvmStatic
    fun quitPlayer() {
        Log.d(TAG, "[Cast Receiver] quit player")
        // The idle status is broadcast while the session still exists. Then the player is
        // detached, the session released and the token withdrawn. Only initCast creates a new
        // session afterwards.
        clearMetadataOverrides()
        mediaSessionConnector.setPlayer(null)
        releaseMediaSession()
        getMediaManager().setSessionCompatToken(null)
    }

    @JvmStatic
    fun releaseMediaSession() {
        mediaSession.isActive = false
        mediaSession.release()
    }

    @JvmStatic
    fun clearMetadataOverrides() {
        metadataModifier?.clear()
        mediaStatusModifier.setPlayerState(MediaStatus.PLAYER_STATE_IDLE)
        broadcastMediaStatus()
    }

    /**
     * The player is attached only when its basePlayer is a SimpleExoPlayer. Any other player type
     * leaves the connector and the session untouched.
     */
    @JvmStatic
    fun initMediaSessionConnector(exoAdaptivePlayer: ExoAdaptivePlayer) {
        (exoAdaptivePlayer.basePlayer as? SimpleExoPlayer)?.let {
            mediaSessionConnector.setPlayer(it)
            mediaSession.isActive = true
        }
    }

    @JvmStatic
    fun getMediaTrackId(type: Int, lang: String?): Long {
        // A null language yields 0, and so does a list with no track matching both type and
        // language. Otherwise the first match in insertion order wins.
        if (lang == null) return 0L
        return mediaTrackList.firstOrNull {
            type == it.type && lang == it.language
        }?.id ?: 0L
    }


    @JvmStatic
    fun setActiveTrackIds(ids: LongArray) {
        Log.d(TAG, "[Cast Receiver] setActiveTrackIds: " + Arrays.toString(ids) + "}")
        mediaTracksModifier.setActiveTrackIds(ids)
    }

    @JvmStatic
    fun addAudioMediaTracks(context: Context, audioLangList: List<String?>?) {
        // A null or empty list adds nothing, yet setMediaTracks still runs and pushes tracks added
        // earlier, such as subtitles from addSubtitleMediaTrack.
        if (audioLangList != null && audioLangList.isNotEmpty()) {
            for (audio in audioLangList) {
                Log.d(TAG, "[Cast Receiver] adding audio -----> index: $mediaTrackId, audio: $audio")
                mediaTrackList.add(
                    MediaTrack.Builder(
                        mediaTrackId.toLong(),
                        MediaTrack.TYPE_AUDIO
                    ).setName(Utils.getAudioName(audio, context))
                        .setLanguage(audio)
                        .build()
                )
                mediaTrackId++
            }
        }
        mediaInfoModifier?.setMediaTracks(mediaTrackList)
    }

    @JvmStatic
    fun addSubtitleMediaTrack(context: Context, videoSubtitle: VideoSubtitle) {
        Log.d(
            TAG,
            "[Cast Receiver] adding subtitle -----> index: $mediaTrackId, subtitle: " + videoSubtitle.subtitleLanguage
        )
        // This only appends to the list. The track reaches the media info at the next
        // setMediaTracks call in the audio methods.
        mediaTrackList.add(
            MediaTrack.Builder(
                mediaTrackId.toLong(),
                MediaTrack.TYPE_TEXT
            ).setName(Utils.getFullLanguageNameFromSub(videoSubtitle.subtitleLanguage, context))
                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                .setLanguage(videoSubtitle.subtitleLanguage)
                .build()
        )
        mediaTrackId++
    }

    @JvmStatic
    fun addLiveSubtitleListToMediaTrack(list: List<String>?) {
        if (list != null) {
            // Example: ["en","zh"] adds en, zh and then off, with IDs n, n+1 and n+2. ["off","en"]
            // adds only those two tracks.
            var off = false
            list.forEach {
                if ("off" == it) off = true
                addLiveSubtitleMediaTrack(it)
            }
            // Always offer an "off" subtitle track
            if (!off) addLiveSubtitleMediaTrack("off")
        }
    }

    @JvmStatic
    fun addLiveSubtitleMediaTrack(lang: String) {
        Log.d(TAG, "[Cast Receiver] adding live subtitle -----> index: $mediaTrackId, subtitle: $lang")
        mediaTrackList.add(
            MediaTrack.Builder(mediaTrackId.toLong(), MediaTrack.TYPE_TEXT)
                .setName(lang)
                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                .setLanguage(lang)
                .build()
        )
        mediaTrackId++
    }

    @JvmStatic
    fun addLiveAudioListToMediaTrack(list: List<String>?) {
        if (list != null) {
            list.forEach {
                addLiveAudioMediaTrack(it)
            }
            // The whole list is pushed, including live subtitles added before, but only when the
            // argument is non-null.
            mediaInfoModifier?.setMediaTracks(mediaTrackList)
        }
    }

    @JvmStatic
    fun addLiveAudioMediaTrack(audio: String) {
        Log.d(TAG, "[Cast Receiver] adding live audio -----> index: $mediaTrackId, audio: $audio")
        mediaTrackList.add(
            MediaTrack.Builder(mediaTrackId.toLong(), MediaTrack.TYPE_AUDIO)
                .setName(audio)
                .setLanguage(audio)
                .build()
        )
        mediaTrackId++
    }

    @JvmStatic
    fun initMediaTrackList() {
        Log.d(TAG, "[Cast Receiver] -----> initMediaTrackList......")
        // Call this before building tracks for new content; otherwise IDs keep climbing and the
        // old tracks stay in the list.
        mediaTrackId = 0
        mediaTrackList.clear()
    }

    @JvmStatic
    fun broadcastMediaStatus() {
        Log.d(TAG, "[Cast Receiver] -----> broadcastMediaStatus......")
        getMediaManager().broadcastMediaStatus()
    }

    @JvmStatic
    fun updateAdBreakStatus(adStatus: AdStatus?, isPlayingAd: Boolean) {
        // A null status does nothing, so earlier ad-break data stays in place.
        adStatus?.let {
            Log.d(TAG, "[Cast Receiver] Ad data: " + Gson().toJson(it))
            broadcastAdBreakStatus(it, isPlayingAd)
        }
    }


    private fun broadcastAdBreakStatus(adStatus: AdStatus, isPlayingAd: Boolean) {
        // adPodIndex -1 maps to postroll, 0 maps to preroll, and any other value maps to midroll.
        val breakId: String = when (adStatus.adPodIndex) {
            -1 -> {
                "postroll"
            }
            0 -> {
                "preroll"
            }
            else -> {
                "midroll"
            }
        }

        val breakClipList = ArrayList<AdBreakClipInfo>()
        val breakClipIdList = ArrayList<String>()

        // One synthetic clip is made per ad in the pod, so totalAds 3 gives GENERATED:0,
        // GENERATED:1 and GENERATED:2. Zero ads gives empty lists.
        for (i in 0 until adStatus.totalAds) {
            val clipId = "GENERATED:${i}"
            breakClipList.add(AdBreakClipInfo.Builder(clipId).build())
            breakClipIdList.add(clipId)
        }

        // Position 0 is passed to the builder for every break type.
        val adBreak = AdBreakInfo.Builder(0L).setId(breakId)
            .setBreakClipIds(breakClipIdList.toTypedArray())
            .build()

        // adPosition is treated as 1-based, so position 2 selects GENERATED:1. adWhenSkippable is
        // multiplied by 1000, so 5 becomes 5000 ms.
        val abBreakStatus =
            AdBreakStatus.Builder()
                .setBreakId(breakId)
                .setBreakClipId("GENERATED:${adStatus.adPosition - 1}")
                .setWhenSkippableInMs((adStatus.adWhenSkippable * 1000L).toLong())
                .build()

        // When no ad is playing, the breaks, the clips and the break status are all set to null,
        // which clears ad state for senders.
        mediaInfoModifier?.apply {
            adBreaks = if (isPlayingAd) listOf(adBreak) else null
        }
        mediaInfoModifier?.apply {
            adBreakClips = if (isPlayingAd) breakClipList else null
        }
        mediaStatusModifier.apply {
            adBreakStatus = if (isPlayingAd) abBreakStatus else null
        }

        // Every break except a postroll sets the preroll flag, so a midroll also sets it to 1.
        // Nothing here resets it to 0.
        if (adStatus.adPodIndex != -1 && isPlayingAd) {
            metadataModifier?.putInt("is_preroll_played", 1)
        }
        metadataModifier?.putInt("is_playing_ad", if (isPlayingAd) 1 else 0)

        Log.d(
            TAG, "[Cast Receiver] Current Ad status" +
                    " -----> break: ${adBreak.id}" +
                    ", breakClipList: $breakClipIdList" +
                    ", abBreakStatus: (${abBreakStatus.breakId}" +
                    ", ${abBreakStatus.breakClipId})" +
                    ", isPlayingAd: ${isPlayingAd}"
        )

        // The broadcast comes last so that all three modifier changes and both metadata flags go
        // out together.
        broadcastMediaStatus()
    }

    @JvmStatic
    fun updateSeekbarSession(
        duration: Long,
        position: Long,
        publishTimeMs: Long,
    ) {
        // The window is fixed from 0 to duration and marked finished, so senders see a completed
        // seekable range with no moving live edge.
        val liveSeekableRange: MediaLiveSeekableRange = MediaLiveSeekableRange.Builder()
            .setStartTime(0)
            .setEndTime(duration)
            .setIsMovingWindow(false)
            .setIsLiveDone(true)
            .build()

        // These changes are not broadcast here; they go out with the next broadcastMediaStatus.
        mediaStatusModifier.setLiveSeekableRange(liveSeekableRange)
        mediaStatusModifier.streamPosition = position

        // publishTimeMs is stored as an absolute time under the Cast section-start key.
        metadataModifier?.putTimeMillis(
            "com.google.android.gms.cast.metadata.SECTION_START_ABSOLUTE_TIME",
            publishTimeMs
        )
    }

    /**
     * retry(3) resubscribes up to three times after errors, giving up to four attempts. The
     * request runs on the IO scheduler, and results arrive on the main thread. The listener fires
     * on success and on final failure alike, and the returned Disposable lets the caller cancel.
     */
    @JvmStatic
    fun postHeartbeatStopCompletable(
        context: Context,
        heartbeatToken: String,
        stopHeartbeatListener: StopHeartbeatListener? = null,
    ): Disposable = Controller(context).postHeartbeatStop(heartbeatToken)
        .retry(3)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            Log.d(TAG, "[Cast Receiver] stop heartbeat success")
            stopHeartbeatListener?.onStopHeartbeat()
        }, {
            Log.d(TAG, "[Cast Receiver] stop heartbeat fail")
            stopHeartbeatListener?.onStopHeartbeat()
        })

    @JvmStatic
    fun getNewAdTag(originalAdTag: String?, episodeNo: Int, videoId: Int, ch: String): String {
        // A null tag yields an empty string.
        if (originalAdTag == null) return ""

        Log.d(TAG, "[Cast Receiver] new adtag processing... episodeNo=$episodeNo, videoId=$videoId, ch=$ch")

        val uri = Uri.parse(originalAdTag)
        val parameterNames = uri.queryParameterNames
        // The query is rebuilt name by name from queryParameterNames. For a repeated name only one
        // value is kept, because getQueryParameter returns a single value.
        val uriBuilder = uri.buildUpon().clearQuery()

        for (parameterName in parameterNames) {
            when (parameterName) {
                "vid" -> uriBuilder.appendQueryParameter(parameterName, videoId.toString())
                "cust_params" -> {
                    // Rewrite the nested key=value pairs, replacing episode and channel
                    val param : HashMap<String, String> = HashMap()
                    // getQueryParameter decodes the value, so episode%3D3%26ch%3Da splits into
                    // episode=3 and ch=a. Each pair splits at the first '=', and a pair with no
                    // '=' gets an empty value. Empty segments are skipped.
                    uri.getQueryParameter(parameterName)?.split("&")?.forEach {
                        if (it.isEmpty()) return@forEach
                        val single = it.split("=", limit = 2)
                        // With episodeNo -1 and ch "b", episode=3&ch=a becomes episode=x and ch=b.
                        // episode and ch are replaced only when present and never added, and a
                        // repeated key keeps its last value.
                        when (single[0]) {
                            "episode" -> param[single[0]] = if (episodeNo == -1) "x" else episodeNo.toString()
                            "ch" -> param[single[0]] = ch
                            else -> param[single[0]] = single.getOrElse(1) { "" }
                        }
                    }
                    val sp = StringBuffer()
                    // The pairs are joined with '&' in the HashMap's iteration order, which can
                    // differ from the input order. appendQueryParameter then encodes the joined
                    // string as one value.
                    param.keys.forEach { sp.append(if(sp.isEmpty()) "" else "&").append(it).append("=").append(param[it]) }
                    uriBuilder.appendQueryParameter(parameterName, sp.toString())
                }
                else -> uriBuilder.appendQueryParameter(parameterName, uri.getQueryParameter(parameterName))
            }
        }

        val newUri = uriBuilder.build()
        Log.d(TAG, "[Cast Receiver] new adtag --> $newUri")
        return newUri.toString()
    }

}
