package com.cydara.ott.atv.overseas.global.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Cookie;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.Video;
import com.cydara.go.bean.VideoSubtitle;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.audio_language.AudioAdapter;
import com.cydara.ott.atv.overseas.global.customview.audio_language.AudioDialog;
import com.cydara.ott.atv.overseas.global.customview.quality.QualityAdapter;
import com.cydara.ott.atv.overseas.global.customview.quality.QualityDialog;
import com.cydara.ott.atv.overseas.global.customview.speed.SpeedAdapter;
import com.cydara.ott.atv.overseas.global.customview.speed.SpeedDialog;
import com.cydara.ott.atv.overseas.global.customview.subtitle.SelectSubtitleDialog;
import com.cydara.ott.atv.overseas.global.event.HomePageEvent;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * VOD player: plays an episode's checked-out video through the media library, writes the position back to the
 * history, and goes on to the next episode (its button, or at the end when autoplay is on)
 */
public class PlayerActivity extends FragmentActivity implements BaseVideoPlayerFragment.TvbPlayerLifeCycleListener,
        BaseVideoPlayerFragment.TvbPlayerTrackingController, AudioAdapter.Listener, QualityAdapter.Listener, SpeedAdapter.Listener {
    public static final String TAG = PlayerActivity.class.getSimpleName();
    private static final String WV_KEY = "https://drm-proxy.example/wvproxy/clicense?contentid=";
    private BaseVideoPlayerFragment playerFragment = null;
    private Programme programme;
    private Episode episode;
    private Episode nextEpisode;
    private Video video;
    private String wvKey;
    private int startTime;
    private String currentQuality;
    private float currentSpeed = 1.0f;
    private boolean isAutoPlay;
    private boolean mIsVideoStart = false;
    private List<VideoSubtitle> videoSubtitle = new ArrayList<>();
    private boolean mIsCasting = false;
    private String mCastSessionToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Utils.reStartApp(this);
            finish();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);

        Intent intent = getIntent();
        programme = (Programme) intent.getSerializableExtra("programme");
        video = (Video) intent.getSerializableExtra("video");
        episode = (Episode) intent.getSerializableExtra("episode");
        if (episode == null) {
            episode = new Episode();
            episode.setEpisodeId(intent.getIntExtra("episodeId", -1));
            episode.setEpisodeNo(intent.getIntExtra("episodeNo", 0));
            episode.setEpisodeName(intent.getStringExtra("title"));
            episode.setVideoId(video.getVideoId());
        }
        wvKey = intent.getStringExtra("wv_key");
        startTime = (int) intent.getDoubleExtra("playFromLast", 0);

        SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
        currentQuality = setting.getString("quality", "auto");
        isAutoPlay = setting.getBoolean("autoplay", true);
        mIsCasting = intent.getBooleanExtra("isCasting", false);
        if (mIsCasting) {
            mCastSessionToken = intent.getStringExtra("castSessionToken");
            if (!TextUtils.isEmpty(intent.getStringExtra("castQuality"))) {
                currentQuality = intent.getStringExtra("castQuality");
            }
            currentSpeed = intent.getFloatExtra("castSpeed", 1.0f);
            isAutoPlay = intent.getIntExtra("isAutoPlayNextEpisode", 0) == 1;
        }
        GtmHelper.logProgPlayer(programme, episode.getEpisodeNo(), episode.getEpisodeId(), video.getVideoId());
        getNextEpisodeAndPlay();
    }

    // the next episode (if any) goes into the player's Bundle, for its next-episode prompt
    private void getNextEpisodeAndPlay() {
        nextEpisode = null;
        Go.getNextEpisode(programme.getProgrammeId(), episode.getEpisodeId(), new GoCallback<Episode>() {
            @Override
            public void onSuccess(Episode data) {
                nextEpisode = data;
                initPlayer(getBundle());
            }

            @Override
            public void onError(Error error) {
                initPlayer(getBundle());
            }
        });
    }

    private void initPlayer(Bundle bundle) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mIsVideoStart = false;
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.ANDROIDTV);
        playerFragment = VideoPlayerFactory.getPlayerInstance(playerFragment, false, VideoPlayerFactory.DrmType.WIDEVINE, VideoPlayerFactory.QualityType.QUALITY_1080P, false, bundle, this, this);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, playerFragment).commitAllowingStateLoss();
    }

    private Bundle getBundle() {
        Intent intent = getIntent();
        Bundle playerBundle = new Bundle();
        playerBundle.putString("video_path", video.getVideoPaths().get(0).getUrl());
        playerBundle.putString("title", episode.getEpisodeName());
        playerBundle.putString("secondary_title", getString(R.string.episode_no_ep, episode.getEpisodeNo() + ""));
        playerBundle.putString("programme_name", programme.getProgrammeName());
        playerBundle.putInt("start_time", startTime);
        playerBundle.putSerializable("play_mode", VideoPlayerFactory.PlayMode.VOD);
        playerBundle.putInt("duration", video.getVideoDuration() != null ? (int) (video.getVideoDuration() * 1000) : 0);
        playerBundle.putFloat("speed", currentSpeed);
        playerBundle.putSerializable("drm_type", intent.getSerializableExtra("drm_type"));
        playerBundle.putString("wv_device_id_server", intent.getStringExtra("wv_device_id_server"));
        playerBundle.putSerializable("widevine_key_headers", intent.getSerializableExtra("widevine_key_headers"));
        playerBundle.putString("wv_key", wvKey);
        playerBundle.putSerializable("headers", getCookie(video));
        playerBundle.putString("default_quality", currentQuality);
        if (nextEpisode != null) {
            playerBundle.putString("next_episode_name", Utils.getEpisodeTitle(this, nextEpisode));
            playerBundle.putString("next_episode_thumbnail_url", Utils.getHorizontalImage(nextEpisode.getImages()));
        }
        playerBundle.putBoolean("enable_youbora", true);
        playerBundle.putString("youbora_player_name", "ott_player_gb_tv");
        playerBundle.putString("youbora_customer_key", "YOUR_YOUBORA_ACCOUNT_CODE");
        playerBundle.putString("youbora_asset_name", programme.getProgrammeName() + "-" + episode.getEpisodeNo());
        playerBundle.putString("youbora_playback_type", "VOD");
        HashMap<String, String> additionalTags = new HashMap<>();
        additionalTags.put("videoId", String.valueOf(video.getVideoId()));
        playerBundle.putSerializable("youbora_tags", additionalTags);
        return playerBundle;
    }

    private HashMap<String, String> getCookie(Video video) {
        HashMap<String, String> headers = new HashMap<>();
        String cookies = "";
        for (Cookie c : video.getVideoPaths().get(0).getCookie()) {
            cookies = cookies + c.getName() + "=" + c.getValue() + ";";
        }
        headers.put("cookie", cookies);
        return headers;
    }

    // the position, in seconds, goes to the history of the signed-in user (or of the cast sender)
    private void saveHistory() {
        if (playerFragment == null || playerFragment.getPlayer() == null || !mIsVideoStart) {
            return;
        }
        double position = playerFragment.getPosition() / 1000.0;
        GoCallback<ApiResponse> callback = new GoCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                EventBus.getDefault().postSticky(new HomePageEvent(HomePageEvent.TYPE_HISTORY));
            }

            @Override
            public void onError(Error error) {
                GtmHelper.logErrorEvent(error);
            }
        };
        if (mIsCasting) {
            Go.addHistoryForCast(programme.getProgrammeId(), episode.getEpisodeId(), video.getVideoId(), position, mCastSessionToken, callback);
        } else if (Utils.isLogin()) {
            Go.addHistory(programme.getProgrammeId(), episode.getEpisodeId(), video.getVideoId(), position, callback);
        }
    }

    private void playNextEpisode() {
        if (nextEpisode == null) {
            return;
        }
        saveHistory();
        Episode next = nextEpisode;
        Go.getVideo(next, currentQuality, new GoCallback<Video>() {
            @Override
            public void onSuccess(Video data) {
                episode = next;
                video = data;
                startTime = 0;
                wvKey = WV_KEY + data.getContentId();
                GtmHelper.logProgPlayer(programme, episode.getEpisodeNo(), episode.getEpisodeId(), video.getVideoId());
                getNextEpisodeAndPlay();
            }

            @Override
            public void onError(Error error) {
                if (Utils.shouldShowEntitlementDialog(error)) {
                    Utils.showEntitlementDialog(PlayerActivity.this, error.getMessage(), dialog -> finish());
                } else {
                    Utils.showOneBtnDialog(Utils.getErrorMessage(error), null, PlayerActivity.this);
                }
            }
        });
    }

    @Override
    public void onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus playerStatus, Object... extra) {
        Log.d(TAG, "[onTvbPlayerChangeStatus] playerStatus: " + playerStatus);
        switch (playerStatus) {
            case MAIN_VIDEO_PLAY:
                if (!mIsVideoStart) {
                    mIsVideoStart = true;
                    initSubtitles();
                }
                break;

            case MAIN_VIDEO_COMPLETION:
                saveHistory();
                if (isAutoPlay && nextEpisode != null) {
                    playNextEpisode();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    // the stream's subtitles and "off"; the one of the subtitle setting is turned on
    private void initSubtitles() {
        videoSubtitle = new ArrayList<>();
        List<String> languages = playerFragment.getSubtitleLanguage();
        if (languages == null || languages.isEmpty()) {
            return;
        }
        for (String language : languages) {
            videoSubtitle.add(new VideoSubtitle(language, ""));
        }
        if (!languages.contains("off")) {
            videoSubtitle.add(new VideoSubtitle("off", ""));
        }
        String subtitle = Utils.getSubtitle(this);
        if (languages.contains(subtitle)) {
            playerFragment.changeSubtitle(subtitle, subtitle);
        }
    }

    public void onSetSubtitle(int position) {
        String subtitle = videoSubtitle.get(position).getSubtitleLanguage();
        playerFragment.changeSubtitle(subtitle, subtitle.equals("off") ? "" : subtitle);
        getSharedPreferences("setting", MODE_PRIVATE).edit().putString("subtitle", subtitle).apply();
    }

    @Override
    public void onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus playerStatus, Object... objects) {
        Log.d(TAG, "[onTvbPlayerError] playerStatus: " + playerStatus + ", objects: " + Utils.printObjectArray(objects));
        Utils.showOneBtnDialog(getString(R.string.player_error, objects != null && objects.length > 0 ? String.valueOf(objects[0]) : ""), () -> {
            finish();
            return null;
        }, this);
    }

    @Override
    public void onTvbPlayerAction(BaseVideoPlayerFragment.PlayerAction playerAction, Object... objects) {
        VideoPlayerAction pAction = VideoPlayerAction.class.cast(playerAction);
        if (pAction == null) {
            return;
        }
        switch (pAction) {
            case CLOSE_BUTTON_CLICKED:
                GtmHelper.logPlayerVODClick("quitVideo", programme, episode);
                finish();
                break;

            case PAUSE_BUTTON_CLICKED:
                GtmHelper.logPlayerVODClick("stop", programme, episode);
                break;

            case SEEKBAR_BACKWARD_DETECTED:
                GtmHelper.logPlayerVODClick("rewind", programme, episode);
                break;

            case SEEKBAR_FORWARD_DETECTED:
                GtmHelper.logPlayerVODClick("fastForward", programme, episode);
                break;

            case NEXT_EPISODE_BUTTON_CLICKED:
                GtmHelper.logPlayerVODClick("nextEpisode", programme, episode);
                playNextEpisode();
                break;

            case SHOW_AUDIO_CHANNEL_SELECTION:
                GtmHelper.logPlayerVODClick("audio", programme, episode);
                if (playerFragment.getAudioLanguage() != null) {
                    AudioDialog audioDialog = new AudioDialog(this, playerFragment.getAudioLanguage(), playerFragment.getCurrentAudioLanguage(), this);
                    audioDialog.setOnShowListener(dialogInterface -> audioDialog.recyclerView.requestFocus());
                    audioDialog.show();
                }
                break;

            case SHOW_SUBTITLE_SELECTION:
                GtmHelper.logPlayerVODClick("subtitle", programme, episode);
                if (videoSubtitle.size() > 0) {
                    SelectSubtitleDialog selectSubtitleDialog = new SelectSubtitleDialog(this, videoSubtitle,
                            TextUtils.isEmpty(playerFragment.getCurrentSubtitleLanguage()) ? "off" : playerFragment.getCurrentSubtitleLanguage(), this::onSetSubtitle);
                    selectSubtitleDialog.setOnShowListener(dialogInterface -> selectSubtitleDialog.recyclerView.requestFocus());
                    selectSubtitleDialog.show();
                }
                break;

            case SHOW_SPEED_SELECTION:
                GtmHelper.logPlayerVODClick("speed", programme, episode);
                SpeedDialog speedDialog = new SpeedDialog(this, currentSpeed, this);
                speedDialog.setOnShowListener(dialogInterface -> speedDialog.recyclerView.requestFocus());
                speedDialog.show();
                break;

            case SHOW_QUALITY_SELECTION:
                GtmHelper.logPlayerVODClick("quality", programme, episode);
                QualityDialog qualityDialog = new QualityDialog(this, currentQuality, this);
                qualityDialog.setOnShowListener(dialogInterface -> qualityDialog.recyclerView.requestFocus());
                qualityDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLanguage(String language) {
        playerFragment.changeVideoChannel(Utils.getAudioName(language, this), language);
    }

    @Override
    public void onChangeSpeed(float speed) {
        currentSpeed = speed;
        playerFragment.changeSpeed(speed);
    }

    // a new quality is checked out again and played on from the same position
    @Override
    public void onChangeQuality(String quality) {
        Go.getVideo(episode, quality, new GoCallback<Video>() {
            @Override
            public void onSuccess(Video data) {
                currentQuality = quality;
                video = data;
                getSharedPreferences("setting", MODE_PRIVATE).edit().putString("quality", quality).apply();
                playerFragment.changeQuality(quality, data.getVideoPaths().get(0).getUrl(), getCookie(data));
            }

            @Override
            public void onError(Error error) {
                Utils.showOneBtnDialog(Utils.getErrorMessage(error), null, PlayerActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // a key shows the Android TV controller, as on the live player; back hides it (ExoPlayerFragment.onkeyevent)
        if (playerFragment != null && keyCode != KeyEvent.KEYCODE_BACK) {
            playerFragment.setUIStatus(VideoPlayerUIComponent.PLAYER_UICONTROLLER, DisplayStatus.SHOW_UICONTROLLER);
        }
        if (playerFragment != null && playerFragment.onkeyevent(null, keyCode, keyEvent)) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onPause() {
        saveHistory();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, PageAndListRowActivity.class));
            finish();
        } else {
            if (playerFragment != null) {
                playerFragment.forceStop();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onTvbPlayerShareToSocialNetwork(Object... objects) {

    }

    @Override
    public void doTvbPlayerClickEventTracking(Object... objects) {

    }

    @Override
    public void doTvbPlayerPageImpressionTracking(Object... objects) {

    }

    @Override
    public void doTvbPlayerVideoTracking(Object... objects) {

    }

    @Override
    public void doTvbInStreamAdTracking(BaseVideoPlayerFragment.TrackingType trackingType, Object... objects) {

    }
}
