/*
 * Receives Cast load commands on the TV and turns each one into a launch of the app's live,
 * catch-up or on-demand player. onCreate registers a load callback with the Cast receiver's
 * MediaManager and passes every incoming intent to it. On a load, the request metadata is copied
 * into a CastData, a few settings are applied, and the request is routed by is_live and the
 * catch-up times. Live playback launches at once, while catch-up and on-demand playback first
 * fetch channel or programme, episode and video data on an IO thread and then launch from the main
 * thread. Each launch clears the task and finishes this activity's affinity, and pending requests
 * sit in a CompositeDisposable that onDestroy clears.
 */
package com.cydara.ott.atv.overseas.global.cast

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.tv.CastReceiverContext
import com.google.android.gms.cast.tv.media.MediaException
import com.google.android.gms.cast.tv.media.MediaInfoWriter
import com.google.android.gms.cast.tv.media.MediaLoadCommandCallback
import com.google.android.gms.cast.tv.media.MediaManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.cydara.go.bean.Episode
import com.cydara.go.bean.Programme
import com.cydara.go.bean.Video
import com.cydara.media.fragment.VideoPlayerFactory
import com.cydara.ott.atv.overseas.global.R
import com.cydara.ott.atv.overseas.global.Utils
import com.cydara.ott.atv.overseas.global.data.CoreData
import com.cydara.ott.atv.overseas.global.data.Extra
import com.cydara.ott.atv.overseas.global.model.VideoDetailPageModel
import com.cydara.ott.atv.overseas.global.repository.LiveRepository
import com.cydara.ott.atv.overseas.global.repository.VideoDetailRepository
import com.cydara.ott.atv.overseas.global.ui.LeanbackActivity
import com.cydara.ott.atv.overseas.global.ui.LivePlayerActivity
import com.cydara.ott.atv.overseas.global.ui.PlayerActivity
import com.cydara.ott.atv.overseas.global.utils.DateUtils
import com.cydara.ott.atv.overseas.global.utils.UserUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Holds no player of its own: it only routes a Cast load to another activity and then finishes
 * itself.
 */
class CastCenterActivity : LeanbackActivity() {
    /**
     * Set in onCreate before the load callback is registered, so the callback can rely on it being
     * initialised.
     */
    private lateinit var mediaManager: MediaManager
    /**
     * -1 means no live channel has been chosen; onLoad replaces it with the sender's channel id
     * only for live requests.
     */
    private var liveChannelId = -1
    /**
     * Collects the catch-up and on-demand requests so onDestroy can drop them before they start an
     * activity.
     */
    private val disposables = CompositeDisposable()
    /**
     * Inner class so it can reach mediaManager, liveChannelId and the routing methods of the
     * activity that created it.
     */
    inner class MyMediaLoadCommandCallback : MediaLoadCommandCallback() {
        // Completes the returned task straight away, before the asynchronous catch-up or on-demand
        // lookups finish, so the sender sees success even if the later fetch fails.
        override fun onLoad(
                senderId: String?,
                loadRequestData: MediaLoadRequestData?
        ): Task<MediaLoadRequestData> {
            Log.d(TAG, "[Cast Receiver] onLoad senderId: $senderId")
            val mediaLoadTaskCompletionSource = TaskCompletionSource<MediaLoadRequestData>()
            // A sender id without a colon is rejected, the activity finishes, and the task fails
            // with castLoadError.
            if (senderId != null && senderId.contains(":")) {
                // Keeps the second colon-separated part of the id, so "a:b" stores "b" and "a:b:c"
                // also stores "b".
                CoreData.castSenderId = senderId.split(":")[1]
            } else {
                Log.d(TAG, "[Cast Receiver] onLoad fail")
                finish()
                mediaLoadTaskCompletionSource.setException(MediaException(castLoadError))
                return mediaLoadTaskCompletionSource.task
            }
            // Drops status overrides left over from an earlier load before the new request is
            // applied.
            mediaManager.mediaStatusModifier.clear()
            // A null request fails the task with the same error as a bad sender id.
            if (loadRequestData == null) {
                mediaLoadTaskCompletionSource.setException(MediaException(castLoadError))
                return mediaLoadTaskCompletionSource.task
            } else {
                // Parsing also applies the sender's app language, shows the connected-device toast
                // and stores the boss id.
                val castData = convertLoadRequestToCastData(loadRequestData)
                // Only is_live equal to 1 is treated as live or catch-up; any other value,
                // including a missing one read as 0, goes to the on-demand path.
                if (castData.isLive == 1) {
                    liveChannelId = castData.liveChannelId
                    goToLive(castData)
                } else {
                    goToPlayer(castData)
                }
            }
            // Copies the sender's metadata into the writer; the writer is not used after that.
            val mediaInfoWriter = MediaInfoWriter(loadRequestData.mediaInfo)
            myFillMediaInfo(loadRequestData, mediaInfoWriter)
            // The loaded data is recorded before the status broadcast, so the broadcast describes
            // this request.
            mediaManager.setDataFromLoad(loadRequestData)
            mediaManager.broadcastMediaStatus()
            // Returns the request unchanged as the task result.
            mediaLoadTaskCompletionSource.setResult(loadRequestData)
            return mediaLoadTaskCompletionSource.task
        }
    }

    /**
     * Keeps the screen on while the activity is shown and wires up the Cast callback before
     * handing over the launch intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "[Cast Receiver] CastCenterActivity lifecycle onCreate")

        setContentView(R.layout.activity_cast_center)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The receiver context must already be initialised elsewhere in the app, because only its
        // existing MediaManager is looked up here.
        mediaManager = CastReceiverContext.getInstance().mediaManager
        mediaManager.setMediaLoadCommandCallback(MyMediaLoadCommandCallback())
        // The launch intent may itself carry a Cast load, which MediaManager then delivers to the
        // callback above.
        processIntent(intent)
    }

    /**
     * Stores the new intent so that later getIntent calls, such as the path extras read in
     * getVideoSuccess, see it instead of the first one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "[Cast Receiver] CastCenterActivity lifecycle onNewIntent")
        setIntent(intent)
        processIntent(intent)
    }

    /**
     * Returns true when MediaManager accepted the intent as a Cast command; otherwise clears the
     * status overrides and returns false.
     */
    fun processIntent(intent: Intent?): Boolean {
        if (mediaManager.onNewIntent(intent)) {
            return true
        } else {
            mediaManager.mediaStatusModifier.clear()
            return false
        }
    }

    /**
     * A getter, so every failure gets a newly built LOAD_FAILED error with reason INVALID_REQUEST.
     */
    private val castLoadError: MediaError
        get() =
                MediaError.Builder()
                        .setDetailedErrorCode(MediaError.DetailedErrorCode.LOAD_FAILED)
                        .setReason("INVALID_REQUEST")
                        .build()

    /**
     * A zero start or stop time means plain live playback; only when both are non-zero is the
     * request treated as catch-up.
     */
    private fun goToLive(castData: CastData) {
        // For example start_time 1700000000 with stop_time 0 still takes the live branch.
        if (castData.catchUpStartTime == 0 || castData.catchUpStopTime == 0) {
            Log.d(TAG, "[Cast Receiver]: isLive")
            // Tells local listeners to stop their heartbeat before the player takes over; the
            // catch-up branch and getVideoSuccess send the same broadcast.
            LocalBroadcastManager.getInstance(this@CastCenterActivity).sendBroadcast(Intent("STOP_HEARTBEAT"))
            val intent = Intent(this@CastCenterActivity, LivePlayerActivity::class.java)
            intent.putExtra("isFromSplash", true)
            // The player is started only when onLoad has replaced the -1 channel id.
            if (hasLiveChannelForDeepLink()) {
                processGeneralLiveIntent(liveChannelId, castData, intent)
            }

        } else {
            Log.d(TAG, "[Cast Receiver]: isCatchUp")
            Log.d(TAG, "[Cast Receiver] catchUpStartTime: weekday = ${DateUtils.unixTimeStamp2Date(castData.catchUpStartTime.toString(), "EE")}" +
                    ", date: ${DateUtils.unixTimeStamp2Date(castData.catchUpStartTime.toString(), "yyyy-MM-dd")}")
            // Fetches the channel so its library id, network code, name and number can be passed
            // to the player, using the sender's country code when given and otherwise
            // CoreData.country.
            disposables.add(
                    LiveRepository.getChannel(liveChannelId, castData.countryCode ?: CoreData.country)
                            .retry(RETRY_TIME.toLong())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        // Runs on the main thread because of observeOn, so
                                        // starting an activity here is allowed.
                                        LocalBroadcastManager.getInstance(this@CastCenterActivity).sendBroadcast(Intent("STOP_HEARTBEAT"))
                                        val intent = Intent(this@CastCenterActivity, LivePlayerActivity::class.java)
                                        intent.putExtra("libId", it.libId)
                                        intent.putExtra("networkCode", it.networkCode)
                                        intent.putExtra("channelName", it.channelName)
                                        intent.putExtra("channelNum", it.displayNum)
                                        intent.putExtra("catchUpStartTime", castData.catchUpStartTime)
                                        intent.putExtra("catchUpStopTime", castData.catchUpStopTime)
                                        intent.putExtra("castCatchupYouboraAssetName", castData.catchupYouboraAssetName)
                                        intent.putExtra("castMetadataSubtitle", castData.metadataSubtitle)
                                        intent.putExtra("castIsCatchUp", true)
                                        // These flags are also added again in
                                        // processGeneralLiveIntent; setting them twice has no
                                        // further effect.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        // Uses the id from the fetched channel rather than
                                        // liveChannelId, and processGeneralLiveIntent then
                                        // launches and finishes this screen.
                                        processGeneralLiveIntent(it.liveChannelId, castData, intent)
                                    },
                                    {
                                        // After the first attempt and three retries have failed,
                                        // the activity finishes without starting a player.
                                        Log.d(TAG, "[Cast Receiver] goToPlayer onError, code: ${it.message}")
                                        finish()
                                    }
                            )

            )
        }

    }

    /**
     * Adds the channel id and the extras shared by live and catch-up playback, starts the player
     * in a fresh task and finishes every activity in this affinity; the same intent is returned.
     */
    private fun processGeneralLiveIntent(channelId: Int, castData: CastData, intent: Intent): Intent {
        intent.putExtra("channelId", channelId)
        intent.putExtra("playLiveWithLiveId", true)
        intent.putExtra("isCasting", true)

        intent.putExtra("castMetadataTitle", castData.metadataTitle)
        intent.putExtra("castSubtitle", castData.subtitle)
        intent.putExtra("castAudio", castData.audio?.lowercase())
        intent.putExtra("castQuality", castData.quality)
        intent.putExtra("castSessionToken", castData.sessionToken)
        intent.putExtra("castBossId", castData.bossId)
        intent.putExtra("castCustomerStage", castData.customerStage)
        intent.putExtra("castDeviceToken", castData.deviceToken)
        intent.putExtra("castAppLanguage", castData.appLanguage)
        intent.putExtra("castCountryCode", castData.countryCode)
        intent.putExtra("castPlatform", castData.platform)
        intent.putExtra("castIsPrerollPlayed", castData.isPrerollPlayed)
        intent.putExtra("castAdTag", castData.adTag)
        // Truncates the position to whole units, so 93.7 becomes 93.
        intent.putExtra("castCurrentTime", castData.currentTime.toInt())

        // NEW_TASK with CLEAR_TASK makes the player the root of a new task, so Back does not
        // return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        // Closes this activity and the ones below it in the same affinity once the player has been
        // launched.
        finishAffinity()
        return intent
    }

    /**
     * Loads the requested programme and episode, then asks for a playable video by its cast video
     * id, quality, session token and cast device id, and finally launches PlayerActivity.
     */
    private fun goToPlayer(castData: CastData) {
        Log.d(TAG, "[Cast Receiver]: isVOD")
        val repository = VideoDetailRepository()
        val programme = Programme()
        programme.programmeId = castData.programmeId
        var videoDetailPageModel: VideoDetailPageModel? = null
        // The three callbacks share videoDetailPageModel; doOnNext sets it before flatMap reads it
        // for the same emission, and subscribe reads it afterwards on the main thread.
        disposables.add(
                repository
                        .getSpecifiedProgrammeAndEpisodeObservable(
                                programme.programmeId,
                                castData.episodeId
                        )
                        .retry(RETRY_TIME.toLong())
                        .doOnNext {
                            // Only the first episode is used, and only when it has a video id;
                            // otherwise the model is cleared.
                            videoDetailPageModel =
                                    if (it.episodes != null && it.episodes.isNotEmpty() && it.episodes[0].videoId != null) {
                                        VideoDetailPageModel(it.episodes[0], it)
                                    } else {
                                        null
                                    }
                        }.flatMap {
                            // Missing episode data turns into an error, so getVideoByCast is never
                            // called for it.
                            if (videoDetailPageModel == null || videoDetailPageModel?.episode == null) {
                                // A null source fails the stream and ends in the error handler
                                return@flatMap Observable.error<Video>(NullPointerException("no episode"))
                            } else {
                                // The video is looked up by the video_id sent by the cast sender,
                                // not by the fetched episode's own video id.
                                return@flatMap repository.getVideoByCast(
                                        castData.videoId,
                                        castData.quality,
                                        castData.sessionToken,
                                        Utils.getCastDeviceId(this@CastCenterActivity)
                                )
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ video ->
                            if (video == null
                                    || videoDetailPageModel?.programme == null
                                    || videoDetailPageModel?.episode == null
                            ) {
                                // A null video or a model without programme or episode ends the
                                // activity without starting playback.
                                Log.d(TAG, "[Cast Receiver] goToPlayer onError: null programme/episode")
                                finish()
                            } else {
                                // let is needed because the captured var can change between reads,
                                // which rules out a smart cast.
                                videoDetailPageModel?.let { vm ->
                                    val selectedProgramme = vm.programme
                                    val episode = vm.episode
                                    getVideoSuccess(video, selectedProgramme, episode, castData)
                                }
                            }
                        }, {
                            it.message?.let { message ->
                                Log.d(TAG, "[Cast Receiver] goToPlayer onError, code: $message")
                                finish()
                            }
                        })
        )
    }

    /**
     * Copies the custom metadata keys into a new CastData; if the request or its metadata is null,
     * every field keeps its default, so isLive is 0 and the request takes the on-demand path.
     */
    private fun convertLoadRequestToCastData(mediaLoadRequestData: MediaLoadRequestData?): CastData {
        Log.d(TAG, "convertLoadRequestToCastData")
        val castData = CastData()
        val mediaInfo: MediaInfo? = mediaLoadRequestData?.mediaInfo
        val metadata: MediaMetadata? = mediaInfo?.metadata
        // The side effects below, namely the language change, the toast and the stored boss id,
        // run only when metadata is present.
        if (mediaLoadRequestData != null && metadata != null) {
            castData.programmeId = metadata.getInt("programmeId")
            castData.episodeId = metadata.getInt("episodeId")
            // currentTime and playbackRate come from the load request itself, not from the
            // metadata keys.
            castData.currentTime = mediaLoadRequestData.currentTime.toDouble()
            castData.subtitle = metadata.getString("subtitle_language")
            castData.audio = metadata.getString("audio_language")
            castData.quality = metadata.getString("quality")
            castData.videoId = metadata.getInt("video_id")
            castData.sessionToken = metadata.getString("session_token")
            castData.appLanguage = metadata.getString("app_language")
            castData.bossId = metadata.getString("boss_id")
            castData.deviceName = metadata.getString("device_name")
            castData.deviceToken = metadata.getString("device_token")
            castData.isLive = metadata.getInt("is_live")
            castData.liveChannelId = metadata.getInt("live_channel_id")
            castData.platform = metadata.getString("platform")?.lowercase()
            castData.isAutoPlayNextEpisode = metadata.getInt("is_auto_play_next_episode")
            castData.isPrerollPlayed = metadata.getInt("is_preroll_played")
            castData.metadataTitle = metadata.getString("com.google.android.gms.cast.metadata.TITLE")
            castData.metadataSubtitle = metadata.getString("com.google.android.gms.cast.metadata.SUBTITLE")
            castData.catchUpStartTime = metadata.getInt("start_time")
            castData.catchUpStopTime = metadata.getInt("stop_time")
            castData.catchupYouboraAssetName = metadata.getString("catchup_youbora_asset_name")
            castData.countryCode = metadata.getString("country_code")
            castData.adTag = metadata.getString("ad_tag")
            castData.speed = mediaLoadRequestData.playbackRate.toFloat()

            // Each side effect is skipped when its value is null or empty.
            if (castData.appLanguage?.isNotEmpty() == true) {
                Utils.changeLanguage(this@CastCenterActivity, castData.appLanguage)
            }
            if (castData.deviceName?.isNotEmpty() == true) {
                Toast.makeText(this, getString(R.string.cast_connected_success, castData.deviceName), Toast.LENGTH_LONG).show()
            }
            if (castData.bossId?.isNotEmpty() == true) {
                UserUtils.setBossId(this, castData.bossId)
            }
            // Read after the side effects, but still before the log line, so it shows up in the
            // logged data.
            castData.customerStage = metadata.getString("customer_stage")
            // copy builds a second object with both tokens nulled, so they stay out of the log
            // while castData keeps them.
            Log.d(TAG, "[Cast Receiver] Cast data: ${castData.copy(sessionToken = null, deviceToken = null)}")
        }

        return castData
    }

    /**
     * Only the metadata is copied into the writer; other MediaInfo fields are left alone.
     */
    private fun myFillMediaInfo(mediaLoadRequestData: MediaLoadRequestData?, mediaInfoWriter: MediaInfoWriter) {
        if (mediaLoadRequestData != null) {
            val mediaInfo = mediaLoadRequestData.mediaInfo
            mediaInfoWriter.setMetadata(mediaInfo?.metadata)
        }
    }

    /**
     * Builds the PlayerActivity intent from the first video path and the cast settings; when the
     * video has no paths nothing is started, but finishAffinity still runs.
     */
    fun getVideoSuccess(video: Video?, selectedVideo: Programme, episode: Episode, castData: CastData) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("STOP_HEARTBEAT"))

        val intent = Intent(this, PlayerActivity::class.java)
        // Only the first path is used, both for its cookies and as the stream URL.
        if (video != null && video.videoPaths != null && video.videoPaths.isNotEmpty()) {
            val cookie = video.videoPaths[0].cookie
            var cookieStr = ""
            // Joins cookies as name=value pairs, each ending in a semicolon; cookies a=1 and b=2
            // give "a=1;b=2;".
            for (s in cookie) {
                cookieStr = cookieStr + s.name + "=" + s.value + ";"
            }
            // These headers go with the DRM key requests and carry the sender's session token.
            val headerMap: HashMap<String, String?> = HashMap()
            intent.putExtra("video", video)
            headerMap["X-Service-ID"] = "YOUR_SERVICE_ID"
            headerMap["X-User-Token"] = castData.sessionToken
            headerMap["X-Client-Platform"] = "android"

            // Unlike headerMap, this map carries only the cookie string and is passed as the
            // stream request headers.
            val headerList: HashMap<String, String?> = HashMap()
            headerList["cookie"] = cookieStr

            // A start position of exactly 0.0 adds no extra, so playback starts from the
            // beginning.
            if (castData.currentTime != 0.0) {
                intent.putExtra("playFromLast", castData.currentTime)
            }
            intent.putExtra("programme", selectedVideo)
            intent.putExtra("episode", episode)
            intent.putExtra("episodeNo", episode.episodeNo)
            intent.putExtra("programmeId", selectedVideo.programmeId)
            intent.putExtra("episodeId", episode.episodeId)
            intent.putExtra("videoId", video.videoId)
            intent.putExtra("title", episode.episodeName)
            // Fills the episode-number format string with the episode number converted to an Int.
            intent.putExtra(
                "secondaryTitle",
                String.format(resources.getString(R.string.episode_no_ep), episode.episodeNo.toInt().toString())
            )
            intent.putExtra("isCasting", true)

            intent.putExtra("castSubtitle", castData.subtitle)
            intent.putExtra("castAudio", castData.audio?.lowercase())
            intent.putExtra("castQuality", castData.quality)
            intent.putExtra("castSessionToken", castData.sessionToken)
            intent.putExtra("castBossId", castData.bossId)
            intent.putExtra("castCustomerStage", castData.customerStage)
            intent.putExtra("castDeviceToken", castData.deviceToken)
            intent.putExtra("castAppLanguage", castData.appLanguage)
            intent.putExtra("castPlatform", castData.platform)
            intent.putExtra("castAdTag", castData.adTag)
            intent.putExtra("castSpeed", castData.speed)
            intent.putExtra("castIsPrerollPlayed", castData.isPrerollPlayed)
            intent.putExtra("isAutoPlayNextEpisode", castData.isAutoPlayNextEpisode)

            // DRM settings: the device-id endpoint, the key headers and a license URL that ends
            // with the video's content id.
            intent.putExtra("drm_type", VideoPlayerFactory.DrmType.WIDEVINE)
            intent.putExtra("wv_device_id_server", "https://drm-proxy.example/wvproxy/dvserial?contentid=test")
            intent.putExtra("widevine_key_headers", headerMap)
            intent.putExtra("wv_key", "https://drm-proxy.example/wvproxy/clicense?contentid=" + video.contentId)

            intent.putExtra("headers", headerList)
            intent.putExtra("video_path", video.videoPaths[0].url)
            intent.putExtra("url", video.videoPaths[0].url)

            // The four path extras are copied from this activity's current intent; onNewIntent
            // keeps it up to date, and a missing extra passes on as null.
            intent.putExtra(
                Extra.ED_PATH.name,
                getIntent().getStringExtra(Extra.ED_PATH.name)
            )
            intent.putExtra(
                Extra.MAIN_CAT_PATH.name,
                getIntent().getStringExtra(Extra.MAIN_CAT_PATH.name)
            )
            intent.putExtra(
                Extra.LIB_PATH.name,
                getIntent().getStringExtra(Extra.LIB_PATH.name)
            )
            intent.putExtra(
                Extra.ATTRIBUTE_PATH.name,
                getIntent().getStringExtra(Extra.ATTRIBUTE_PATH.name)
            )

            // Same task reset as the live path, and the transition animation is turned off.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
        // Runs whether or not a player was started, so the receiver screen always closes here.
        finishAffinity()
    }


    /**
     * True once onLoad has copied a live channel id over the -1 start value.
     */
    private fun hasLiveChannelForDeepLink(): Boolean {
        return liveChannelId != -1
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "[Cast Receiver] CastCenterActivity lifecycle onPause")
    }

    /**
     * Disposing the requests keeps a late response from launching a player after this activity has
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "[Cast Receiver] CastCenterActivity lifecycle onDestroy")
        // clear disposes the current requests but leaves the container usable, unlike dispose.
        disposables.clear()
    }

    companion object {
        private const val TAG = "CastCenterActivity"
        /**
         * Passed to retry, which resubscribes up to 3 times, giving at most 4 attempts per
         * request.
         */
        private const val RETRY_TIME = 3
    }

    /**
     * A mutable holder for one cast request; numbers default to 0 and speed to 1.0 when the sender
     * leaves them out, and isLive 1 together with non-zero start and stop times marks catch-up.
     */
    data class CastData(
        var episodeId: Int = 0,
        var programmeId: Int = 0,
        var videoId: Int = 0,
        var currentTime: Double = 0.0,
        var subtitle: String? = null,
        var audio: String? = null,
        var quality: String? = null,
        var sessionToken: String? = null,
        var appLanguage: String? = null,
        var platform: String? = null,
        var isAutoPlayNextEpisode: Int = 0,
        var isPrerollPlayed: Int = 0,
        var countryCode: String? = null,
        var adTag: String? = null,
        var speed: Float = 1.0f,
        var bossId: String? = null,
        var customerStage: String? = null,
        var deviceName: String? = null,
        var deviceToken: String? = null,
        var isLive: Int = 0,
        var liveChannelId: Int = 0,
        var metadataTitle: String? = null,
        var metadataSubtitle: String? = null,
        var catchUpStartTime: Int = 0,
        var catchUpStopTime: Int = 0,
        var catchupYouboraAssetName: String? = null,
    )
}
