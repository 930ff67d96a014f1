/*
 * Connects an IMA ad SDK to the host app's player. An anonymous VideoAdPlayer forwards load, play,
 * pause and stop to an AdPlayerControl, and a ContentProgressProvider reports the content player's
 * position. As a TVBMobileVideoAdListener, the class also relays ad-agent events back to that
 * control. Most of these calls are posted to one static Handler, so state changes and control
 * calls run on its looper's thread in posting order. The flag mIsAdDisplayed is shared by all
 * paths and decides whether ad or content progress is reported and whether player events reach the
 * SDK's callbacks.
 */
package com.cydara.media.extension.ima;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.agent.TVBMytvMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.extension.ima.listener.TVBMobileVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class IMAManager implements TVBMobileVideoAdListener {
  private AdPlayerControl adPlayerControl;
  private ViewGroup mAdUiContainer;
  private boolean mIsAdDisplayed;
  private ContentProgressProvider mContentProgressProvider;
  private VideoAdPlayer mVideoAdPlayer;
  private String language = "zh-TW";
  private Context mContext;
  /**
   * Holds the callbacks the SDK registers through addCallback; videoAdPlayerCallback forwards
   * player events to each of them, but only while an ad is displayed.
   */
  private List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>();
  private TVBMytvMobileVideoAdAgent tvbMobileVideoAdAgent;
  private String adsite;
  private String ppid;
  /**
   * Once checkSkipMid has run it sets this to true, and nothing resets it except
   * setSkipMid(false), so the mid-roll check runs at most once.
   */
  private boolean isSkip = false;
  private boolean offline = false;
  private boolean withoutNetwork = false;
  private boolean isEnd = false;
  /**
   * While true, content progress reports not-ready even if content is playing and no ad is shown.
   */
  private boolean contentProgressLock = false;

  /**
   * Set once per ad when playback passes the skip offset; adsSkip needs it to be true before it
   * forwards a skip.
   */
  private boolean mIsSkiped = false;
  private boolean mIsSkippable = false;
  /**
   * Skip offset in milliseconds as reported by onVideoAdsSkip; -1 means no offset is known.
   */
  private long mSkipTimeOffset = -1;

  /**
   * Created with no Looper argument, so it binds to the looper of the thread that first loads this
   * class. It is static, so every instance shares it, and the removeCallbacksAndMessages(null)
   * call in destory drops pending posts from all instances.
   */
  private static final Handler mHandler = new Handler();

  public IMAManager(Context context) {
    // The application context is stored, so the manager keeps no Activity reference for the agents
    // it builds later.
    this.mContext = context.getApplicationContext();
    init();
  }


  public void setAdUiContainer(ViewGroup uiContainer) {
    mAdUiContainer = uiContainer;
  }

  public void setAdPlayerControl(AdPlayerControl adPlayerControl) {
    this.adPlayerControl = adPlayerControl;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setAdSite(String adSite) {
    this.adsite = adSite;
  }

  public void setPpid(String ppid) {
    this.ppid = ppid;
  }

  public String getAdSite() {
    return this.adsite;
  }

  public void setSkipMid(boolean skip) {
    isSkip = skip;
  }

  public boolean isSkipMid() {
    return isSkip;
  }

  public void setOffline(boolean offline) {
    this.offline = offline;
  }

  public void setWithOutNetwork(boolean withOutNetwork) {
    this.withoutNetwork = withOutNetwork;
  }

  private void init() {
    mIsAdDisplayed = false;

    mVideoAdPlayer = new VideoAdPlayer() {
      @Override
      public void loadAd(final AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
        if (mHandler != null) mHandler.post(new Runnable() {
          @Override
          public void run() {
            // Per-ad skip state is cleared before each ad loads, so a previous ad's skip notice or
            // offset does not carry over.
            mIsSkiped = false;
            mIsSkippable = false;
            mSkipTimeOffset = -1;
            mIsAdDisplayed = true;
            if (adPlayerControl != null) {
              adPlayerControl.loadAd(adMediaInfo.getUrl());
            }
          }
        });

      }

      @Override
      public void playAd(AdMediaInfo adMediaInfo) {
        System.err.println("playAd");

        if (mHandler != null) mHandler.post(new Runnable() {
          @Override
          public void run() {
            mIsAdDisplayed = true;
            if (adPlayerControl != null) {
              adPlayerControl.playAd();
            }
          }
        });

      }

      @Override
      public void pauseAd(AdMediaInfo adMediaInfo) {
        System.err.println("pauseAd");

        if (mHandler != null) mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (adPlayerControl != null) {
              adPlayerControl.pauseAd();
            }
          }

        });

      }

      @Override
      public void stopAd(AdMediaInfo adMediaInfo) {
        System.err.println("stopAd");
        if (mHandler != null) mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (adPlayerControl != null) {
              adPlayerControl.stopAd();
            }
          }
        });

      }

      @Override
      public void release() {

      }

      @Override
      public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        System.err.println("addCallback");
        if (mAdCallbacks != null)
          mAdCallbacks.add(videoAdPlayerCallback);
      }

      @Override
      public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        System.err.println("removeCallback");
        if (mAdCallbacks != null)
          mAdCallbacks.remove(videoAdPlayerCallback);
      }

      @Override
      public int getVolume() {
        return 0;
      }

      @Override
      public VideoProgressUpdate getAdProgress() {
        // The SDK polls this method. It returns not-ready until an ad is shown and its duration is
        // positive. For example, onVideoAdsSkip(true, 5.0) stores 5000; the first poll at position
        // 5200 sets mIsSkiped and calls onVideoAdsSkip on the control, and later polls skip that
        // step.
        if (mIsAdDisplayed && adPlayerControl != null && adPlayerControl.getAdDuration() > 0) {
          // Notify once when the ad passes its skip offset
          if (mIsSkippable && mSkipTimeOffset >= 0 && adPlayerControl.getAdCurrentPosition() >= mSkipTimeOffset && !mIsSkiped) {
            mIsSkiped = true;
            adPlayerControl.onVideoAdsSkip();
          }
          return new VideoProgressUpdate(adPlayerControl.getAdCurrentPosition(), adPlayerControl.getAdDuration());
        }
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
      }
    };

    mContentProgressProvider = new ContentProgressProvider() {
      @Override
      public VideoProgressUpdate getContentProgress() {

        // Content time is reported only while no ad is displayed and the lock is off, so ad and
        // content progress are never reported together.
        if (!mIsAdDisplayed && adPlayerControl != null && adPlayerControl.getPlayerDuration() > 0 && !contentProgressLock) {

          return new VideoProgressUpdate(adPlayerControl.getPlayerCurrentPosition(), adPlayerControl.getPlayerDuration());

        }
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
      }

    };

  }

  /**
   * Each call builds a new agent from the current language, ppid and ad site, so setters called
   * afterwards do not affect this agent. The agent uses mVideoAdPlayer, which is null after
   * destory.
   */
  public void initAdAgent(String tvbcid, String tvavid, String videoUrl, int playhead, int expectedLength, String tvbvip, String TicketID, String channelId, String programId) {
    tvbMobileVideoAdAgent = new TVBMytvMobileVideoAdAgent(mContext, mVideoAdPlayer, language,ppid);

    tvbMobileVideoAdAgent.setAdSite(getAdSite());
    tvbMobileVideoAdAgent.setVideoAdListener(this);
    tvbMobileVideoAdAgent.requestVideoAd(tvbcid, tvavid, videoUrl, playhead, expectedLength, tvbvip, TicketID, channelId, programId);

  }

  /**
   * Same setup as the longer overload, but the request passes only the content id.
   */
  public void initAdAgent(String tvbcid) {
    tvbMobileVideoAdAgent = new TVBMytvMobileVideoAdAgent(mContext, mVideoAdPlayer, language,ppid);
    tvbMobileVideoAdAgent.setAdSite(getAdSite());
    tvbMobileVideoAdAgent.setVideoAdListener(this);
    tvbMobileVideoAdAgent.requestVideoAd(tvbcid);
  }

  public void onEnd(){
    this.isEnd = true;
  }

  /**
   * Returns false before initAdAgent or after destory, when there is no agent.
   */
  public boolean hasPostRoll(){
    if(tvbMobileVideoAdAgent != null){
      return tvbMobileVideoAdAgent.hasPostRoll;
    }
    return false;
  }

  @Override
  public void onFinishedVideoAd() {
    // Clearing the flag on the handler thread switches progress reporting back to content and
    // stops forwarding player events to SDK callbacks.
    if (mHandler != null) mHandler.post(new Runnable() {
      @Override
      public void run() {
        mIsAdDisplayed = false;
        if (adPlayerControl != null) {
          adPlayerControl.onFinishedVideoAd();
        }
      }
    });

  }

  @Override
  public void onVideoAdFetchSuccess() {
    if (mHandler != null) mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (adPlayerControl != null) {
          adPlayerControl.onVideoAdFetchSuccess();
        }
      }
    });

  }

  @Override
  public void onVideoAdFetchFailure(final TVBMobileVideoAdAgent.TVBAdError error) {
    if (mHandler != null) mHandler.post(new Runnable() {
      @Override
      public void run() {
        // A failed fetch also clears the flag, so content progress resumes even if loadAd had
        // already marked an ad as shown.
        mIsAdDisplayed = false;
        if (adPlayerControl != null) {
          adPlayerControl.onVideoAdFetchFailure(error);
        }
      }
    });

  }

  @Override
  public ViewGroup getAdUiContainer() {
    return mAdUiContainer;
  }

  /**
   * Returns null after destory, because destory clears the field.
   */
  public VideoAdPlayer.VideoAdPlayerCallback getAdPlayerCallback() {
    return videoAdPlayerCallback;
  }


  /**
   * The app's player reports ad playback events to this object. Each forwarding method posts to
   * the handler and passes the event to every registered SDK callback, but only while an ad is
   * displayed.
   */
  VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
    @Override
    public void onPlay(final AdMediaInfo adMediaInfo) {
      System.err.println("videoAdPlayerCallback onPlay");

      if (mHandler != null) mHandler.post(new Runnable() {

        @Override
        public void run() {
          if (mIsAdDisplayed)
            for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
              callback.onPlay(adMediaInfo);
            }
        }
      });

    }

    @Override
    public void onVolumeChanged(AdMediaInfo adMediaInfo, final int i) {

    }

    @Override
    public void onPause(final AdMediaInfo adMediaInfo) {
      if (mHandler != null) mHandler.post(new Runnable() {

        @Override
        public void run() {
          if (mIsAdDisplayed)
            for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
              callback.onPause(adMediaInfo);
            }
        }
      });

    }

    @Override
    public void onLoaded(final AdMediaInfo adMediaInfo) {
      System.err.println("videoAdPlayerCallback onLoaded");

      if (mHandler != null) mHandler.post(new Runnable() {

        @Override
        public void run() {
          if (mIsAdDisplayed)
            for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
              callback.onLoaded(adMediaInfo);
            }
        }
      });

    }

    @Override
    public void onResume(final AdMediaInfo adMediaInfo) {
      System.err.println("videoAdPlayerCallback onResume");

      if (mHandler != null) mHandler.post(new Runnable() {

        @Override
        public void run() {
          if (mIsAdDisplayed)
            for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
              callback.onResume(adMediaInfo);
            }
        }
      });

    }

    @Override
    public void onEnded(final AdMediaInfo adMediaInfo) {
      System.err.println("videoAdPlayerCallback onEnded");
      if (mHandler != null) mHandler.post(new Runnable() {

        @Override
        public void run() {
          // The for loop is the whole body of this if, so the else pairs with the mIsAdDisplayed
          // test.
          if (mIsAdDisplayed)
            for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
              callback.onEnded(adMediaInfo);
            }
          else {
            // When no ad is shown and both offline and withoutNetwork are set, an end event is
            // reported to the control as a fetch failure with ADS_NORMRL.
            if (offline && withoutNetwork) {
              onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL);
            }
          }
        }
      });

    }

    @Override
    public void onError(final AdMediaInfo adMediaInfo) {
      System.err.println("videoAdPlayerCallback onError");

      if (mHandler != null) mHandler.post(new Runnable() {

        @Override
        public void run() {
          if (mIsAdDisplayed)
            for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
              callback.onError(adMediaInfo);
            }
        }
      });

    }

    @Override
    public void onBuffering(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate) {
    }

    @Override
    public void onContentComplete() {
    }
  };


  @Override
  public ContentProgressProvider getContentProgressProvider() {
    return mContentProgressProvider;
  }

  private void discardAdBreak() {
    if(tvbMobileVideoAdAgent != null){
      System.err.println("discardAdBreak");
      tvbMobileVideoAdAgent.discardAdBreak();
    }
  }

  public void adsSkip(){
    // A skip is forwarded only for a skippable ad whose skip offset getAdProgress has already seen
    // reached.
    if(tvbMobileVideoAdAgent != null && mIsSkippable && mIsSkiped){
      tvbMobileVideoAdAgent.adsSkip();
    }
  }
  private List<Float> getAdCuePoints() {
    if(tvbMobileVideoAdAgent != null){
      return tvbMobileVideoAdAgent.getAdCuePoints();
    }

    // Null when no agent exists; checkSkipMid treats that the same as having too few cue points.
    return null;
  }

  public void contentProgressLock() {
    this.contentProgressLock = true;
  }

  public void contentProgressUnLock() {
    this.contentProgressLock = false;
  }

  /**
   * On the first call it marks the check done before reading cue points, so a null or short list
   * is never retried. It discards the break only if there are at least two cue points and the
   * position has reached the second one. For example, with cues [0, 600] and position 650 the
   * break is discarded; with position 300 nothing happens, and later calls return at once.
   */
  public void checkSkipMid(int currentPosition) {
    if(isSkipMid()){
      return;
    }

    setSkipMid(true);
    List<Float> cuePoints = getAdCuePoints();
    if (cuePoints != null && cuePoints.size() > 1){
      if(currentPosition >= cuePoints.get(1)){
        discardAdBreak();
      }
    }
  }

  /**
   * Releases the agent, drops all pending handler posts, and nulls the player, callback, container
   * and content provider. Calls that rely on them afterwards get null.
   */
  public void destory() {

    if (tvbMobileVideoAdAgent != null) {
      tvbMobileVideoAdAgent.destory();
      tvbMobileVideoAdAgent = null;
    }
    mContentProgressProvider = null;
    if (mHandler != null)
      mHandler.removeCallbacksAndMessages(null);

    if (mVideoAdPlayer != null)
      mVideoAdPlayer = null;

    if (videoAdPlayerCallback != null)
      videoAdPlayerCallback = null;

    if (mAdUiContainer != null)
      mAdUiContainer = null;
  }

  public void contentComplete() {
    if (tvbMobileVideoAdAgent != null) {
      tvbMobileVideoAdAgent.contentComplete();
    }
  }

  /**
   * Unlike the fetch callbacks, this and the next two relays call the control directly on the
   * caller's thread instead of posting to the handler.
   */
  @Override
  public void onVideoAdsDataSendingRequest(){
    if(adPlayerControl != null){
      adPlayerControl.onVideoAdsDataSendingRequest();
    }
  }

  @Override
  public void onVideoAdsDataResponese(final boolean isError) {
      if(adPlayerControl != null){
        adPlayerControl.onVideoAdsDataResponese(isError);
      }
  }

  @Override
  public void onVideoAdsEventResponse(final boolean isError, final int type, final int eventCode, final int position, final double mediaLength) {
      if(adPlayerControl != null){
        adPlayerControl.onVideoAdsEventResponse(isError,type,eventCode,position,mediaLength);
      }
  }

  @Override
  public void onVideoAdsSkip(final boolean isSkippable, final double skipTimeOffset) {
    this.mIsSkippable = isSkippable;
    // Seconds are converted to milliseconds and truncated; 5.5 becomes 5500 and 0.0005 becomes 0.
    // getAdProgress compares this value against the ad position.
    this.mSkipTimeOffset = (long) (skipTimeOffset * 1000);
    System.err.println("onVideoAdsSkip isSkippable:"+isSkippable + " skipTimeOffset:"+skipTimeOffset);
  }

}
