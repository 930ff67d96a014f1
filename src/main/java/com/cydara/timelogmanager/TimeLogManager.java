/*
 * Schedules ad load and show callbacks against a video clock, in one of three modes. refreshAdList
 * fetches a JSON sheet over OkHttp and indexes its targets by part number plus dfn, and its
 * general entries by dfn. updateUshapeContent, setInterval or setBreakPointList then fills
 * mCurrentTargets, and initTime stamps each target with a load time and a start time. Matching is
 * done by VideoTimeLogTask, which polls VideoTimeProvider, or in NON_SCTE mode by IntervalTimer,
 * which counts elapsed wall-clock time. Both post messages to TimeLogHandler, which calls
 * TimeLogListener. mState moves INIT, LOADING, LOADED and back to INIT, driven by loadAded and
 * showAded. Live ads run beside this through updateLiveAd and showLiveAded. Call
 * setTimeLogListener, setVideoTimeProvider and setMode before start.
 */
package com.cydara.timelogmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cydara.timelogmanager.info.AdEventPoint;
import com.cydara.timelogmanager.pojo.General;
import com.cydara.timelogmanager.pojo.LogSheet;
import com.cydara.timelogmanager.pojo.Target;
import com.cydara.timelogmanager.singleton.ObjectMapperSingleton;
import com.cydara.media.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For video time log and ad control
 */
public class TimeLogManager {

	private static final String TAG = "TimeLogManager";
	/**
	 * Ninety minutes in milliseconds (5,400,000). Once this much wall-clock time has passed since
	 * the last successful parse, onProgressUpdate fetches the ad list again.
	 */
	public static final long 		PERIODIC_UPDATE_TIME 	= 90*60*1000;
	/**
	 * Seconds, not milliseconds. It becomes the event time of the placeholder target and is
	 * multiplied by 1000 when start times are computed.
	 */
	public static final long 		SCTE_EVENT_TIME 		= 5*60;
	/**
	 * Message codes for TimeLogHandler's msg.what. The load and show codes carry a Target in
	 * msg.obj; the live-ad codes read fields instead.
	 */
	private static final int TIME_LOG_LOADAD 		= 1;
	private static final int TIME_LOG_SHOWAD 		= 2;
	private static final int TIME_LOG_SHOWLIVEAD 	= 3;
	private static final int TIME_LOG_LOADLIVEAD 	= 4;


	/**
	 * Static, yet replaced by every constructor call; start runs the polling task on it.
	 */
	private static ExecutorService FULL_TASK_EXECUTOR;
	private static TimeLogManager mInstance = null;
	private Context mContext = null;
	private String mAdApiUrl = null;
	
	private TimeLogHandler mHandler = new TimeLogHandler();
	private TimeLogListener mListener = null;
	private VideoTimeProvider mVideoTimeProvider = null;
	private VideoTimeLogTask mVideoTimeLogTask = null;
	private Call mGetListCall = null;
	private boolean mIsListRefreshCancelled = false;
	private boolean mIsListRefreshing = false;
	/**
	 * Keys join the part-number string and the dfn string. Part "2" with dfn "345" gives "2345",
	 * which is the same key updateUshapeContent builds from the int 2 and the long 345.
	 */
	private HashMap<String, List<Target>> mTargetMap = new HashMap<String, List<Target>> ();
	/**
	 * Keyed by the dfn string alone; progNo and epiNo lookups only ever read the first entry of
	 * each list.
	 */
	private HashMap<String, List<General>> mGeneralMap = new HashMap<String, List<General>> ();
	/**
	 * Seconds. updateUshapeContent uses it as the event time of the placeholder target when the
	 * sheet has no matching key.
	 */
	private long mEventTimeForSCTE = SCTE_EVENT_TIME;
	/**
	 * Base for SCTE start times, on the same scale as getVideoTime: start = this + eventTime *
	 * 1000.
	 */
	private long mCurrentEndProgramDate = 0; //SCTE
	/**
	 * Break-point times are in seconds and are scaled to milliseconds by initVODTime.
	 */
	private ArrayList<AdEventPoint> mBreakPointList = null; //VOD
	/**
	 * Seconds per ad slot. A -1 entry becomes a null slot in mCurrentTargets.
	 */
	private int[] mInterval = null; //NON_SCTE
	/**
	 * Targets of the current segment, sorted only if they came from the sheet. mSCTEIndex and
	 * mIntervalIndex index into this list.
	 */
	private List<Target> mCurrentTargets = null;
	private IntervalTimer mInervalTimer = null;
	private TimeLogMode mCurrentMode = TimeLogMode.SCTE;
	private boolean hasDFNPartNo = false;
    
	/**
	 * Gates dispatch: a load is sent only from INIT and a show only from LOADED, so each ad gets
	 * one load and one show.
	 */
	private TimeLogState mState = TimeLogState.IDLE;
	
	
	// for Live Ad
	private long mLiveAdStartTime = 0;
	/**
	 * The live-ad fields use -1 for "no live ad pending"; the polling checks require them to be
	 * positive.
	 */
	private long mLiveAdEndTime = 0;
	private long mLiveAdLoadTime = 0;
	private long mDfn = -1; 
	private int mPart = -1; 
	private int mEventID = -1;
	
	/**
	 * mIsLiveAd and mIsLoadAd record that the show or load message has already been dispatched, so
	 * the polling does not send it again on later ticks.
	 */
	private boolean mIsLiveAd = false;
	private boolean mIsLoadAd = false;
	private boolean mIsInsertMidroll = false;
	/**
	 * Accumulated milliseconds reported to onFinishedLiveAd; showLiveAded adds the wall-clock
	 * duration of each live ad to it.
	 */
	private long mEndTimeOffset = 0;

	/**
	 * Wall-clock time at which the live ad was shown; -1 means no measurement is taken.
	 */
	private long mLastTimeMillis = -1;
	/**
	 * Start time passed to the most recent updateLiveAd, used to spot repeated updates for the
	 * same ad.
	 */
	private long mLastLiveAdStartTime = -1;

	
	/**
	 * Stays 0 until the first successful parse, and while it is 0 the periodic refresh in
	 * onProgressUpdate is disabled.
	 */
	private long mLastUpdateTime = 0;
	
	
	// constructor
	public TimeLogManager() {
		FULL_TASK_EXECUTOR =  Executors.newCachedThreadPool();
	}

	/**
	 * Lazily creates the shared instance under the class lock.
	 */
	public synchronized static TimeLogManager getInstance() {
		if (mInstance == null) {
			mInstance = new TimeLogManager();
		}
		return mInstance;
	}

	/**
	 * A null listener is ignored, so this cannot clear the listener; only stop does.
	 */
	public void setTimeLogListener(TimeLogListener listener) {
		if (listener == null) {
			return;
		}
		
		mListener = listener;
	}
	
	public void setVideoTimeProvider(VideoTimeProvider provider) {
		if (provider == null) {
			return;
		}
		
		mVideoTimeProvider = provider;
	}

	public void setEventTimeForSCTE(long seconds) {
		
		mEventTimeForSCTE = seconds;
	}
	
	public void setMode(TimeLogMode mode) {
		
		mCurrentMode = mode;
	}
	
	/**
	 * Replaces the targets with an empty list. initTime fills it only when the mode is VOD, so
	 * setMode(VOD) must come first.
	 */
	public void setBreakPointList(ArrayList<AdEventPoint> pointList) {
		Log.i(TAG, "setBreakPointList");

		mBreakPointList = pointList;
		mSCTEIndex = 0;
		mCurrentTargets = new ArrayList<Target>();
		mState = TimeLogState.UPDATED;
		initTime();
		
	}
	
	/**
	 * Builds fresh targets through initNONSCTE when the mode is NON_SCTE. It then restarts the
	 * timer on the first slot, index 0; if that slot is null (interval -1), no timer runs.
	 */
	public void setInterval(int[] interval) {
		Log.i(TAG, "setInterval");

		mInterval = interval;
		mIntervalIndex = 0;
		mCurrentTargets = new ArrayList<Target>();
		mState = TimeLogState.UPDATED;
		initTime();

		if (mInervalTimer != null) {
			mInervalTimer.stopTimer();
			mInervalTimer = null;
		}
		if (mCurrentTargets != null && mCurrentTargets.size() > 0) {

			Target currentContent = mCurrentTargets.get(mIntervalIndex);

			if (currentContent != null) {
				mInervalTimer = new IntervalTimer();
				mInervalTimer.setContent(currentContent);
				mInervalTimer.startTimer();
			}
			
		}
	}
	
	/**
	 * Only the application context is kept, so an Activity passed here is not retained. init wipes
	 * earlier state before the fetch and the polling start.
	 */
	public void start(Context context, String url) {
		Log.i(TAG, "start adListUrl " + url);

		mContext = context.getApplicationContext();
		mAdApiUrl = url;
		init();
		mState = TimeLogState.START;
		refreshAdList(mContext, mAdApiUrl);
		// NON_SCTE relies on IntervalTimer alone, so no polling task is started.
		if (mCurrentMode != TimeLogMode.NON_SCTE) {
			mVideoTimeLogTask = new VideoTimeLogTask();
			// On API levels above 10, executeOnExecutor puts the task on the cached pool rather
			// than the default serial executor, where it could queue behind other AsyncTasks.
			if( Build.VERSION.SDK_INT > 10  ) {
				mVideoTimeLogTask.executeOnExecutor(FULL_TASK_EXECUTOR);
			} else {
				mVideoTimeLogTask.execute();
			}
		}
	}
	
	/**
	 * Resets the scheduling state, but unlike stop it keeps the listener and provider and leaves
	 * isEnd false, so a new polling loop can run.
	 */
	public void init() {
		
		Log.i(TAG, "init ");

		
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		
		cancelRefreshList();
		
		if (mVideoTimeLogTask != null) {
			// cancel(true) interrupts the sleep. The loop catches that, and the next isCancelled
			// check after a sleep ends it.
			mVideoTimeLogTask.cancel(true);
			mVideoTimeLogTask = null;
		}
		
		if (mInervalTimer != null) {
			mInervalTimer.stopTimer();
			mInervalTimer = null;
		}
		
		mCurrentTargets = null;
		mSCTEIndex = 0;
		mLastUshapeStartTime = -1;
		mIntervalIndex = 0;

		mLiveAdStartTime = -1;
		mLiveAdEndTime = -1;
		mLiveAdLoadTime = -1;
		mLastLiveAdStartTime = -1;
		mDfn = -1;
		mPart = -1;
		mEventID = -1;
		
		mIsLoadAd = false;
		mIsLiveAd = false;
		mEndTimeOffset = 0;
		mLastTimeMillis = -1;
		mState = TimeLogState.IDLE;
		// Must be false before start launches the task, or its while loop would exit at once.
		isEnd = false;
	}
	
	/**
	 * Same reset as init, but it also drops the listener and provider and sets isEnd, which ends
	 * the polling loop.
	 */
	public void stop() {
		
		Log.i(TAG, "stop ");
		
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		
		cancelRefreshList();
		
		if (mVideoTimeLogTask != null) {
			mVideoTimeLogTask.cancel(true);
			mVideoTimeLogTask = null;
		}
		
		if (mInervalTimer != null) {
			mInervalTimer.stopTimer();
			mInervalTimer = null;
		}
		
		mCurrentTargets = null;
		mSCTEIndex = 0;
		mLastUshapeStartTime = -1;
		mIntervalIndex = 0;

		mLiveAdStartTime = -1;
		mLiveAdEndTime = -1;
		mLiveAdLoadTime = -1;
		mLastLiveAdStartTime = -1;
		mDfn = -1;
		mPart = -1;
		mEventID = -1;
		
		mIsLoadAd = false;
		mIsLiveAd = false;
		mEndTimeOffset = 0;
		mLastTimeMillis = -1;
		mListener = null;
		mVideoTimeProvider = null;
		mState = TimeLogState.IDLE;
		isEnd = true;

	}
	

	
	/**
	 * Fetches asynchronously. Its callbacks run on an OkHttp worker thread, so the maps are
	 * rebuilt, and the refresh callbacks fired, off the caller's thread.
	 */
	public void refreshAdList(Context context, String adUrl) {
		Log.d(TAG, "refreshAdList start");

		// A second call while a request is pending returns without starting another one.
		if (mIsListRefreshing) {
			return;
		}
		
		mIsListRefreshCancelled = false;
		mIsListRefreshing = true;
		
		
		try {
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
			.url(adUrl)
			.build();
			mGetListCall = client.newCall(request);
			mGetListCall.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// cancelRefreshList nulls mGetListCall before cancelling, so the IOException
					// from a cancelled or replaced call fails this identity check and reports no
					// error.
					if (call != mGetListCall) {
						return;
					}
					mGetListCall = null;
					e.printStackTrace();
					notifyRefreshError(Error.NETWORK_ERROR);
				}
	
				@Override
				public void onResponse(Call call, Response response){
					
					mGetListCall = null;
					
					if (!response.isSuccessful()) {
						notifyRefreshError(Error.NETWORK_ERROR);
						
					} else {
		
						try {
							// Read and parse failures are IOExceptions (Jackson's exceptions
							// extend it) and end in the GENERAL_ERROR branch below.
							LogSheet logSheet = ObjectMapperSingleton.getInstance().readValue(response.body().string(), new TypeReference<LogSheet>(){});
							Log.d(TAG, logSheet.toString());

							// Both maps are cleared before refilling, so each refresh replaces the
							// previous sheet entirely, even when the new one has no content.
							if (mTargetMap == null) {
								mTargetMap = new HashMap<String, List<Target>> ();
							} else {
								mTargetMap.clear();
							}
							mGeneralMap.clear();
							
							if (logSheet != null && logSheet.getContent() != null) {

								if (logSheet.getContent().getTarget() != null && logSheet.getContent().getTarget().size() > 0) {
									
									for(Target target: logSheet.getContent().getTarget()) {
									
										String key = target.getPartNum() + target.getDfn();
										
										if (mTargetMap.containsKey(key)) {
											List<Target> targetList = mTargetMap.get(key);
											targetList.add(target);
											// Each addition to an existing list re-sorts it by
											// Target's natural order; a new single-element list
											// needs no sort.
											Collections.sort(targetList);
										} else {
											List<Target> targetList = new ArrayList<Target>();
											targetList.add(target);
											mTargetMap.put(key, targetList);
										}
									}
								}
								
								if (logSheet.getContent().getGeneral() != null && logSheet.getContent().getGeneral().size() > 0) {

									for(General general: logSheet.getContent().getGeneral()) {
									
										String key = general.getDfn();
										
										if (mGeneralMap.containsKey(key)) {
											List<General> generalList = mGeneralMap.get(key);
											// General entries are appended in sheet order without
											// sorting, and only index 0 is read later.
											generalList.add(general);
										} else {
											List<General> generalList = new ArrayList<General>();
											generalList.add(general);
											mGeneralMap.put(key, generalList);
										}
									}
								}
							}
							
							// Set only after a successful parse, which arms the 90-minute periodic
							// refresh.
							mLastUpdateTime = System.currentTimeMillis();
							notifyRefreshComplete();
						} catch (IOException e) {
				            e.printStackTrace();
				            notifyRefreshError(Error.GENERAL_ERROR);
				        }
					}
				}
			});
        } catch (Exception e) {
            // Catches failures from building the request, such as an invalid URL string, and
            // reports them as GENERAL_ERROR.
            e.printStackTrace();
            notifyRefreshError(Error.GENERAL_ERROR);
        }
	}
	
	/**
	 * Does nothing unless a refresh is pending. The cancelled flag makes notifyRefreshComplete and
	 * notifyRefreshError skip the listener if a callback still arrives.
	 */
	public void cancelRefreshList() {
		Log.d(TAG, "cancelRefreshList" + String.valueOf(mIsListRefreshing));

		if (!mIsListRefreshing) {
			return;
		}
		
		mIsListRefreshCancelled = true;

		if (mGetListCall != null) {
			mGetListCall.cancel();
			mGetListCall = null;
		}
		
		mIsListRefreshing = false;
	}
	
	/**
	 * Load and show callbacks arrive through TimeLogHandler, except the two InsertMidRoll
	 * callbacks, which run in a Runnable posted to it. onRefreshComplete and onRefreshError come
	 * from the OkHttp callback thread or the caller of refreshAdList.
	 */
	public interface TimeLogListener {
	     void onRefreshComplete();
	     void onRefreshError(Error error);
	     void onLoadAd(String partNumber, String dfn, String action, String progNo, String epiNo);
	     void onShowAd();
	     
	     void onShowLiveAd(long liveAdStartTime, long liveAdEndTime, boolean isMidroll, long dfn, int part, int eventID);
	     void onFinishedLiveAd(long liveAdEndTime, long offset);
	     
	     void onFinishedAd();
	     void onLoadLiveAd(long dfn, int part, int eventID, String progNo, String epiNo);
	}
	
	/**
	 * getVideoTime must use the same millisecond scale as the target times, and a value of 0 or
	 * less means "not ready". canShowLiveAd gates both live-ad branches of the polling.
	 */
	public interface VideoTimeProvider {
		long getVideoTime();
		boolean canShowLiveAd();
	}
	
	public enum Error {
		NETWORK_ERROR,
		GENERAL_ERROR,
	}
	
	public enum TimeLogMode {
		SCTE,
		NON_SCTE,
		VOD
	}
	
	public enum TimeLogState {
		ERROR,
		IDLE,
		START,
		UPDATING,
		UPDATED,
		INIT,
		LOADING,
		LOADED,
		SHOWING,
	}
	
	/**
	 * The caller reports that the ad has loaded; only from LOADED can the show window dispatch the
	 * ad.
	 */
	public void loadAded() {
		Log.d(TAG, "loadAded");
		mState = TimeLogState.LOADED;
	}
	
	public void showAding() {
		Log.d(TAG, "showAding");
		mState = TimeLogState.SHOWING;
		
	}
	
	/**
	 * Returns to INIT so the next target can load. In NON_SCTE mode it moves on to the next
	 * interval and starts a new timer, which measures from now. With intervals {600, 900}, the
	 * second ad starts 900 s after the first one finishes.
	 */
	public void showAded() {
		Log.d(TAG, "showAded");
		mState = TimeLogState.INIT;

		if (mCurrentMode == TimeLogMode.NON_SCTE) {
			
			if (mCurrentTargets != null && mCurrentTargets.size() > 0) {
				
				Target currentContent = null;
				
				if (mIntervalIndex+1 < mCurrentTargets.size()) {
					
					currentContent = mCurrentTargets.get(mIntervalIndex+1);
					// A null next slot (interval -1) returns without moving the index or starting
					// a timer. The previous timer already stopped itself after the show, so the
					// sequence halts here.
					if (currentContent == null) {
						return;
					}
					mIntervalIndex += 1;
					
					if (mInervalTimer != null) {
						mInervalTimer.stopTimer();
						mInervalTimer = null;
					}
	
					if (currentContent != null) {
						mInervalTimer = new IntervalTimer();
						mInervalTimer.setContent(currentContent);
						mInervalTimer.startTimer();
					}
				} else {
					
					// At the last slot, the same target is re-armed, so that interval repeats.
					currentContent = mCurrentTargets.get(mIntervalIndex);
					
					if (mInervalTimer != null) {
						mInervalTimer.stopTimer();
						mInervalTimer = null;
					}
	
					if (currentContent != null) {
						mInervalTimer = new IntervalTimer();
						mInervalTimer.setContent(currentContent);
						mInervalTimer.startTimer();
					}
				}
			}
		} else {
			// In SCTE and VOD modes, the last target of the segment triggers onFinishedAd.
			if (mCurrentTargets != null && (mSCTEIndex + 1) >= mCurrentTargets.size() && mListener != null) {
				Log.d(TAG, "onFinishedAd");
				mListener.onFinishedAd();
			}
		}

	}
	
	public void showLiveAded() {
		Log.d(TAG, "showLiveAded");
		// Captured before the fields may be cleared, so the listener still gets the end time of
		// the ad that just finished.
		long liveAdEndTime = mLiveAdEndTime;
		
		// For an inserted midroll, the fields are cleared only when the pending start time still
		// matches the last update; a newer pending live ad keeps its times.
		if (mIsInsertMidroll && mLiveAdStartTime > 0 && mLastLiveAdStartTime > 0 && mLiveAdStartTime == mLastLiveAdStartTime) {
			mLiveAdStartTime = -1;
			mLiveAdEndTime = -1;
			mLiveAdLoadTime = -1;
			mDfn = -1;
			mPart = -1;
			mEventID = -1;
		} else if (mIsInsertMidroll && mLiveAdStartTime > 0 && mLastLiveAdStartTime > 0 && mLiveAdStartTime != mLastLiveAdStartTime) {
			// a newer live ad is pending, keep its times
		} else {
			mLiveAdStartTime = -1;
			mLiveAdEndTime = -1;
			mLiveAdLoadTime = -1;
			mDfn = -1;
			mPart = -1;
			mEventID = -1;
		}
		mLastLiveAdStartTime = -1;

		if (mListener != null && mIsLiveAd) {
			Log.d(TAG, "onFinishedLiveAd");

			// Adds the wall-clock duration of the live ad: shown at 1,000 and finished at 31,000
			// with offset 0 gives 30,000.
			if (mLastTimeMillis > 0) {
				mEndTimeOffset += (System.currentTimeMillis() - mLastTimeMillis);
			}
			
			mListener.onFinishedLiveAd(liveAdEndTime, mEndTimeOffset);
		}

		mIsLiveAd = false;
		mIsLoadAd = false;
		mIsInsertMidroll = false;
	}
	
	
	/**
	 * Drops undelivered messages. In SCTE and VOD modes it also clears the targets, so nothing
	 * matches until the next update. NON_SCTE keeps its targets and timer.
	 */
	public void cancelAd() {
		Log.d(TAG, "cancelAd");
		
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		
		if (mCurrentMode != TimeLogMode.NON_SCTE) {
			mCurrentTargets = null;
			mSCTEIndex = 0;
			mLastUshapeStartTime = -1;
		}
	}
	/**
	 * Index of the target the polling last matched; each updateUshapeContent resets it to 0.
	 */
	private int mSCTEIndex = 0;
	private int mIntervalIndex = 0;
	
	// for SCTE
	private long mLastUshapeStartTime = -1;
	/**
	 * Ignored in NON_SCTE mode. A missing key or an empty list gets a single placeholder target
	 * with action "x", and hasDFNPartNo false routes it to the video-time-based load calculation.
	 */
	public void updateUshapeContent(int partNumber, long dfn, long endProgramDate) {
		Log.d(TAG, "updateUshapeContent partNumber:" + partNumber + "  dfn:" + dfn + "  endProgramDate:" + endProgramDate);

		if (mTargetMap == null || mCurrentMode == TimeLogMode.NON_SCTE) {
			Log.d(TAG, "map:" + (mTargetMap == null ? "null" : "activated") + "  mCurrentMode:" + mCurrentMode);
			return;
		}
		
		mState = TimeLogState.UPDATING;

		mSCTEIndex = 0;
		String key = "" + partNumber + dfn;
		mCurrentEndProgramDate = endProgramDate;
		
		if (mTargetMap.containsKey(key)) {
			
			List<Target> list = mTargetMap.get(key);

			if (list != null && list.size() > 0) {

				// The map's own list is used, so initSCTETime writes start and load times into the
				// stored Target objects.
				mCurrentTargets = list;
				hasDFNPartNo = true;
			} else {
				Target keepTarget = new Target();
				keepTarget.setPartNum(String.valueOf(partNumber));
				keepTarget.setDfn(String.valueOf(dfn));
				keepTarget.setAction("x");
				keepTarget.setEventTime((int)mEventTimeForSCTE);
				mCurrentTargets = new ArrayList<Target>();
				mCurrentTargets.add(keepTarget);
				hasDFNPartNo = false;
			}
		} else {
			Target keepTarget = new Target();
			keepTarget.setPartNum(String.valueOf(partNumber));
			keepTarget.setDfn(String.valueOf(dfn));
			keepTarget.setAction("x");
			keepTarget.setEventTime((int)mEventTimeForSCTE);
			mCurrentTargets = new ArrayList<Target>();
			mCurrentTargets.add(keepTarget);
			hasDFNPartNo = false;
		}
		
		mState = TimeLogState.UPDATED;

		initTime();
	}
	

	/**
	 * Chooses the time calculation from mode and hasDFNPartNo, then always leaves the state at
	 * INIT, ready for the first load.
	 */
	private void initTime() {
		Log.d(TAG, "initTime mode" + mCurrentMode);
		
		if (mCurrentMode == TimeLogMode.SCTE && hasDFNPartNo) {
			
			initSCTETime();
			
		} else if (mCurrentMode == TimeLogMode.SCTE && !hasDFNPartNo) {
	
			initSCTENoDFNPartNoTime();
			
		} else if (mCurrentMode == TimeLogMode.NON_SCTE) {
			
			initNONSCTE();
			
		} else if (mCurrentMode == TimeLogMode.VOD) {
			
			initVODTime();
		}
		
		mState = TimeLogState.INIT;
	}
	
	
	/**
	 * Start = end program date + eventTime seconds, and the load time falls at random within the
	 * 60 s before it. End date 1,000,000 with eventTime 30 gives start 1,030,000 and a load in
	 * [970,000, 1,030,000).
	 */
	private void initSCTETime() {
		Log.d(TAG, "initSCTETime");

		if (mCurrentTargets != null && mCurrentTargets.size() > 0) {
		
			for (Target item : mCurrentTargets) {
	
				
	 			if (item != null) {
	 				long loadTime = 0;
	 				
	 				int eventTime = item.getEventTime();
	
	 				long startTime = mCurrentEndProgramDate + eventTime * 1000;
	 				
	 				long offset = 60*1000;
	 				
	 				long time = startTime-offset; 
	
	 				loadTime = time + (long)( Math.random() * ((startTime-time)) );

	 				item.setStartTime(startTime);
	 				item.setLoadTime(loadTime);

	 				Log.e(TAG, "UshapeStartTime:" +  Util.stringForHHMMSSProgramTime(startTime) +
	 						   " UshapeLoadTime: " +  Util.stringForHHMMSSProgramTime(loadTime));
				}
			}
		} else {
			Log.d(TAG, "initSCTETime content null");
		}
		
	}
	
	/**
	 * loadTime stays -1 while the video time is unknown, and the loadTime > 0 check in the polling
	 * then never dispatches a load.
	 */
	private void initSCTENoDFNPartNoTime() {
		Log.d(TAG, "initSCTENoDFNPartNoTime");

		if (mCurrentTargets != null && mCurrentTargets.size() > 0) {
		
			for (Target item : mCurrentTargets) {
	
	 			if (item != null) {
	 				long loadTime = -1;
	 				
	 				int eventTime = item.getEventTime();

	 				long startTime = mCurrentEndProgramDate + eventTime * 1000;

	 				if (mVideoTimeProvider != null && mVideoTimeProvider.getVideoTime() > 0) {
	
	 	 				long videoTime = mVideoTimeProvider.getVideoTime();

	 	 				if (startTime > videoTime) {
		 	 				// When the start lies ahead, the load falls between a third and
		 	 				// four-fifths of the gap: video 1,000,000 and start 1,300,000 give a
		 	 				// load in [1,100,000, 1,240,000).
		 	 				long diff = startTime - videoTime;
		 	 				long offset = diff/3;
		 	 				long duraration = diff - diff/5;
		 	 				
		 	 				loadTime = videoTime + (offset + (long)( Math.random() * ((duraration-offset)) ));
	 	 				} else {
	 	 	 				// When the start is already behind the video, the load goes back from
	 	 	 				// the start by a third to four-fifths of the event time. eventTime 300
	 	 	 				// gives start minus 100,000 to 240,000.
	 	 	 				long offset = eventTime*1000/3;
		 	 				long duraration = eventTime*1000 - eventTime*1000/5;
		 	 				
		 	 				loadTime = startTime - (offset + (long)( Math.random() * ((duraration-offset)) ));
	 	 				}
	 				}
	 				
	 				item.setStartTime(startTime);
	 				item.setLoadTime(loadTime);
	 				
	 				Log.e(TAG, "UshapeStartTime:" +  Util.stringForHHMMSSProgramTime(startTime) +
	 						   " UshapeLoadTime: " +  Util.stringForHHMMSSProgramTime(loadTime));
				}
			}
		} else {
			Log.d(TAG, "initSCTETime content null");
		}
		
	}
	
	/**
	 * Start times here are relative milliseconds, which IntervalTimer compares with the time
	 * elapsed since it started.
	 */
	private void initNONSCTE() {
		Log.i(TAG, "initNONSCTE");

		if (mInterval != null && mInterval.length > 0 && mCurrentTargets != null) {
			
			for (int interval : mInterval) {
	
	 			// -1 marks an empty slot; the null entry keeps later slots at their indexes.
	 			if (interval == -1) {
	 				mCurrentTargets.add(null);
	 				
	 			} else {
	 				long loadTime = -1;
	 				Target target = new Target();

	 				long startTime = interval * 1000;

	 				long low = startTime/3;
 	 				long high = startTime - startTime/5;
	 				// The load comes before the start by a third to four-fifths of it: interval
	 				// 600 gives start 600,000 and a load in (120,000, 400,000].
	 				loadTime = startTime - (low + (long)( Math.random() * (high-low) ));
	 				
	 				
	 				target.setStartTime(startTime);
	 				target.setLoadTime(loadTime);
	 				
	 				target.setPartNum("x");
	 				target.setDfn("x");
	 				target.setAction("x");
	 				
	 				mCurrentTargets.add(target);
	 				Log.e(TAG, "UshapeStartTime:" +  Util.stringForTime((int)startTime) +
	 						   " UshapeLoadTime: " +  Util.stringForTime((int)loadTime));
				}
			}
		}
		
	}
	
	/**
	 * Each break point gets a load at random within the 60 s before it, and its keyword becomes
	 * the action, or "x" when the keyword is empty.
	 */
	private void initVODTime() {
		Log.i(TAG, "initVODTime");

		if (mBreakPointList != null && mBreakPointList.size() > 0 && mCurrentTargets != null) {
			
			for (AdEventPoint item : mBreakPointList) {
	
	 				long loadTime = -1;
	 				Target target = new Target();
	 				
	 				// Seconds to milliseconds, truncated: 120.5 gives 120,500, with a load in
	 				// [60,500, 120,500).
	 				long startTime = (long)(item.getTime()*1000.0);
	
	 				long offset = 60*1000;
	 				
	 				long time = startTime-offset; 
	
	 				loadTime = time + (long)( Math.random() * ((startTime-time)) );

	 				target.setStartTime(startTime);
	 				target.setLoadTime(loadTime);
					
	 				target.setPartNum("x");
	 				target.setDfn("x");
	 				target.setAction(TextUtils.isEmpty(item.getKeyword()) ? "x" : item.getKeyword());

	 				mCurrentTargets.add(target);

	 				Log.e(TAG, "UshapeStartTime:" +  Util.stringForTime((int)startTime) +
	 						   " UshapeLoadTime: " +  Util.stringForTime((int)loadTime));
				}
		}
	}
	
	/**
	 * Clears the refreshing flag even after a cancel, so a later refreshAdList can run.
	 */
	private void notifyRefreshComplete() {
		Log.d(TAG, "notifyRefreshComplete");

		mIsListRefreshing = false;
		
		if (mListener != null && !mIsListRefreshCancelled) {
			mListener.onRefreshComplete();
		}
	}
	
	private void notifyRefreshError(Error error) {
		Log.d(TAG, "notifyRefreshError:" + error);

		mIsListRefreshing = false;
		
		if (mListener != null && !mIsListRefreshCancelled) {
			mListener.onRefreshError(error);
		}
	}
	
	/**
	 * A repeat with the same positive start and end times returns early. A new start time is
	 * recorded and replaces all live-ad fields.
	 */
	public void updateLiveAd(final long liveAdStartTime, final long liveAdEndTime, long endTimeOffset, boolean isInsertMidroll, final long dfn, final int part, final int eventID) {
		Log.i(TAG, "updateLiveAd");

		if (mLastLiveAdStartTime != liveAdStartTime) {
			mLastLiveAdStartTime = liveAdStartTime;
		} else if (mLastLiveAdStartTime > 0 && liveAdStartTime > 0 && mLiveAdEndTime == liveAdEndTime) {
			// same live ad as before, nothing to update
			return;
		}

		mLiveAdStartTime = liveAdStartTime;
		mLiveAdEndTime = liveAdEndTime;
		mEndTimeOffset = endTimeOffset;

		// start loading 5 seconds before the live ad
		long loadTime = liveAdStartTime - 5000;
		// Start 100,000 gives load 95,000; start 3,000 clamps to 0, and the polling's
		// mLiveAdLoadTime > 0 check then skips the load branch.
		mLiveAdLoadTime = loadTime <= 0 ? 0 : loadTime;
		mDfn = dfn;
		mPart = part;
		mEventID = eventID;

		mIsLoadAd = false;
		mIsLiveAd = false;

		// A midroll does not wait for video time: InsertMidRoll is posted to the handler
		// immediately.
		if (isInsertMidroll) {
			mIsInsertMidroll = isInsertMidroll;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					InsertMidRoll(liveAdStartTime, liveAdEndTime, dfn, part, eventID);
				}
			});
		}
	}

	/**
	 * Sends load and show back to back and sets both flags, so the polling does not dispatch this
	 * ad again.
	 */
	private void InsertMidRoll(long liveAdStartTime, long liveAdEndTime, long dfn, int part, int eventID) {
		mIsLoadAd = true;

		if (mListener != null) {
			Log.d(TAG, "onProgressUpdate: onLoadLiveAd:");

			String progNo = "x";
			String epiNo = "x";
			// progNo and epiNo come from the first General for this dfn, or default to "x".
			if (mGeneralMap != null && mGeneralMap.containsKey(String.valueOf(dfn)) && mGeneralMap.get(String.valueOf(dfn)).size() > 0) {
				progNo = mGeneralMap.get(String.valueOf(dfn)).get(0).getProgNo();
				epiNo = mGeneralMap.get(String.valueOf(dfn)).get(0).getEpiNo();
			}
			mListener.onLoadLiveAd(dfn, part, eventID, progNo, epiNo);
		}

		mIsLiveAd = true;

		if (mListener != null) {
			Log.d(TAG, "onProgressUpdate: onShowLiveAd:");

			mLastTimeMillis = System.currentTimeMillis();
			mListener.onShowLiveAd(liveAdStartTime, liveAdEndTime, true, dfn, part, eventID);
		}
	}
	
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the manager. Live-ad messages read the fields when delivered, not when sent.
	 */
	private class TimeLogHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			Target debugContent = null;
			
			if (msg.obj != null) {
				debugContent = (Target)msg.obj;	
			}
			
			switch (msg.what) {
			
			case TIME_LOG_LOADAD:
				if (mListener != null && debugContent != null) {

					Log.d(TAG, "onProgressUpdate: onLoadAd:");

					String progNo = "x";
					String epiNo = "x";
					if (mGeneralMap != null && mGeneralMap.containsKey(debugContent.getDfn()) && mGeneralMap.get(debugContent.getDfn()).size() > 0) {
						progNo = mGeneralMap.get(debugContent.getDfn()).get(0).getProgNo();
						epiNo = mGeneralMap.get(debugContent.getDfn()).get(0).getEpiNo();
					}
					mListener.onLoadAd(debugContent.getPartNum(), debugContent.getDfn(), debugContent.getAction(), progNo, epiNo);
					
				} else {
					// With no listener or target, nothing would call loadAded, so the state moves
					// straight to LOADED and the show window can still fire.
					mState = TimeLogState.LOADED;
				}
				break;
				
			case TIME_LOG_SHOWAD:
				if (mListener != null && debugContent != null) {

					Log.d(TAG, "onProgressUpdate: onShowAd:");
					
					mListener.onShowAd();
				}
				break;
				
			case TIME_LOG_SHOWLIVEAD:
				if (mListener != null) {
					Log.d(TAG, "onProgressUpdate: onShowLiveAd:");

					// Starts the wall-clock measurement that showLiveAded adds to mEndTimeOffset.
					mLastTimeMillis = System.currentTimeMillis();
					mListener.onShowLiveAd(mLiveAdStartTime, mLiveAdEndTime, false, mDfn, mPart, mEventID);
				}
				
				break;
				
			case TIME_LOG_LOADLIVEAD:
				if (mListener != null) {

					Log.d(TAG, "onProgressUpdate: onLoadLiveAd:");
					
					String progNo = "x";
					String epiNo = "x";
					if (mGeneralMap != null && mGeneralMap.containsKey(String.valueOf(mDfn)) && mGeneralMap.get(String.valueOf(mDfn)).size() > 0) {
						progNo = mGeneralMap.get(String.valueOf(mDfn)).get(0).getProgNo();
						epiNo = mGeneralMap.get(String.valueOf(mDfn)).get(0).getEpiNo();
					}
					mListener.onLoadLiveAd(mDfn, mPart, mEventID, progNo, epiNo);

				}
				break;
			}
		}
	}
	
	
	/**
	 * Checks the target's relative load and start times every second against wall-clock time
	 * elapsed since startTimer. A cancelled Timer cannot be scheduled again, so callers build a
	 * new one each time.
	 */
	private class IntervalTimer extends Timer {

		private TimerTask mTask;
		private int mTaskPeriod = 1000;

		private long mInitTimeMillis;
		private boolean mActivated = false;
		private Target mTarget;
		
		protected IntervalTimer() {
		}

		protected void startTimer() {
			setupTask();
			mInitTimeMillis = System.currentTimeMillis();
			// First run without delay, then every mTaskPeriod milliseconds; mTaskPeriod defaults
			// to 1000.
			scheduleAtFixedRate(mTask, 0, mTaskPeriod);
			mActivated = true;
		}

		protected void stopTimer() {
			if (mTask != null) {
				mTask.cancel();
			}
			cancel();
			mActivated = false;
		}

		protected boolean isActivated() {
			return mActivated;
		}

		/**
		 * Takes effect only if called before startTimer.
		 */
		protected void setTaskDuration(int period) {
			mTaskPeriod = period;
		}
		
		protected void setContent(Target target) {
			mTarget = target;
		}
		
		private void setupTask() {
			
			mTask = getTask();
		}

		private TimerTask getTask() {

			return new TimerTask() {

				@Override
				public void run() {
					
					// Runs on the Timer's thread; the load window is loadTime to start + 8,000 ms,
					// and the state must be INIT.
					long pastedMillis = System.currentTimeMillis() - mInitTimeMillis;
					
					if (mTarget != null) {
						long loadTime = mTarget.getLoadTime();
						long startTime = mTarget.getStartTime();
						
	 					if (loadTime > 0 && pastedMillis >= loadTime && pastedMillis <= startTime + 8000) {
	 						if (mState == TimeLogState.INIT) {
								
	 	 	 					if (mCurrentMode == TimeLogMode.VOD || mCurrentMode == TimeLogMode.NON_SCTE) {
	 	 	 						Log.e(TAG, "UshapeStartTime:" +  Util.stringForTime((int)startTime) +
	 	 								   " UshapeLoadTime: " +  Util.stringForTime((int)loadTime));
	 	 						} else {
	 		 						Log.e(TAG, "UshapeStartTime:" +  Util.stringForHHMMSSProgramTime(startTime) +
	 		 								   " mLiveAdLoadTime: " +  Util.stringForHHMMSSProgramTime(loadTime));
	 	 						}
	 	 		 				mState = TimeLogState.LOADING;
	 	 	 					Message m = mHandler.obtainMessage(TIME_LOG_LOADAD);
	 	 	 					m.obj = mTarget;
	 	 	 					// Drops any undelivered earlier load message, so only one is
	 	 	 					// queued.
	 	 	 					mHandler.removeMessages(TIME_LOG_LOADAD);
	 	 	 					mHandler.sendMessage(m);
	 						}
	 					}
	 					
	 					if (startTime > 0) {
		 					// The show window is the first 8 s after start, and the state must be
		 					// LOADED. The timer stops after sending, and showAded arms the next
		 					// one.
		 					if (pastedMillis - startTime >= 0 && pastedMillis - startTime <= 8000) {
		 						if (mState == TimeLogState.LOADED) {
		 	 						if (mCurrentMode == TimeLogMode.VOD || mCurrentMode == TimeLogMode.NON_SCTE) {
		 	 	 						Log.e(TAG, "UshapeStartTime:" +  Util.stringForTime((int)startTime) +
		 	 								   " UshapeLoadTime: " +  Util.stringForTime((int)loadTime));
		 	 						} else {
		 		 						Log.e(TAG, "UshapeStartTime:" +  Util.stringForHHMMSSProgramTime(startTime) +
		 		 								   " mLiveAdLoadTime: " +  Util.stringForHHMMSSProgramTime(loadTime));
		 	 						}
			 	 					Message m = mHandler.obtainMessage(TIME_LOG_SHOWAD);
			 	 					m.obj = mTarget;
			 	 					mHandler.removeMessages(TIME_LOG_SHOWAD);
			 	 					mHandler.sendMessage(m);		 	 					

			 	 					stopTimer();
		 						}
		 					}
	 					}
					}
				}
			};
		}
	}

	/**
	 * Loop condition for VideoTimeLogTask; stop sets it, init clears it.
	 */
	private boolean isEnd = false;
	
	/**
	 * Publishes the video time from a background loop; onProgressUpdate then matches targets and
	 * live ads on the main thread.
	 */
	protected class VideoTimeLogTask extends AsyncTask<String, Long, Object> { 
		boolean running = false;
		/**
		 * One-shot shorter sleep used to wake close to a live ad start; reset to -1 after use.
		 */
		long nextSleep = -1;
		/**
		 * Start time of the target whose show was just sent; that target is skipped until the
		 * video leaves [lock, lock + 8,000].
		 */
		long lockUshapeTime = -1;
		@Override  
		protected void onPreExecute() {
					
		} 
		 
		@Override  
		protected void onPostExecute(Object result) {  
		           
		} 
		
		@Override  
		protected Object doInBackground(String... params) {
			 
		    try { 
		    	
		    	while (!isEnd) {
		    		try {
		    			if (mVideoTimeProvider != null && mVideoTimeProvider.getVideoTime() > 0) {
		    		    	long currentTime = mVideoTimeProvider.getVideoTime();
		    		    	publishProgress(currentTime);
		    			}
		    	        // Polls every 800 ms unless onProgressUpdate asked for a shorter wait.
		    	        Thread.sleep(nextSleep >= 0 ? nextSleep : 800);
		    	        if (nextSleep >= 0) {
		    	        	nextSleep = -1;
		    	        }
		    	        
		    	        if (isCancelled()) {
		    	    		
		    	            break; 
		    	        }
		    			
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    	  }
		        
		        return null;
		        
		    } catch (Exception ex) {
		        ex.printStackTrace();
		    }
		    return null;
		}
		
		@Override
		protected void onProgressUpdate(Long... params)  
	    {
			// The running flag drops a tick that arrives while another is being handled.
			if (params == null || running) {
				return;
			}
			
			running = true;
	    	long videoTime = params[0];

			try {
				// Live-ad load: video within [load, end), not yet loaded or shown, and the
				// provider allows it.
				if (!mIsLiveAd && !mIsLoadAd && mLiveAdStartTime > 0 && mLiveAdEndTime > 0 && mLiveAdLoadTime > 0 && videoTime >= mLiveAdLoadTime && videoTime < mLiveAdEndTime && mVideoTimeProvider != null && mVideoTimeProvider.canShowLiveAd()) {
						mIsLoadAd = true;
						Message m = mHandler.obtainMessage(TIME_LOG_LOADLIVEAD);
						mHandler.removeMessages(TIME_LOG_LOADLIVEAD);
						mHandler.sendMessage(m);
					
				} else if (!mIsLiveAd && mLiveAdStartTime > 0 && mLiveAdEndTime > 0 && videoTime >= mLiveAdStartTime && videoTime < mLiveAdEndTime && mVideoTimeProvider != null && mVideoTimeProvider.canShowLiveAd()) {
					// Reached once the load has been sent or the load time is 0. It shows the ad
					// when video is within [start, end).
					mIsLiveAd = true;
					Message m = mHandler.obtainMessage(TIME_LOG_SHOWLIVEAD);
					mHandler.removeMessages(TIME_LOG_SHOWLIVEAD);
					mHandler.sendMessage(m);
					
				} else if (!mIsLiveAd && mLiveAdStartTime > 0 && videoTime > 0 && mLiveAdStartTime >= videoTime && mLiveAdStartTime - videoTime < 1000) {
					// Live ad start under 1 s ahead: start 50,000 and video 49,400 sleep 600 ms
					// next.
					nextSleep = mLiveAdStartTime-videoTime;
				}

				 
				 // The refresh returns early, skipping target matching for this tick; running is
				 // reset first so later ticks proceed.
				 if (mContext != null && !TextUtils.isEmpty(mAdApiUrl) && mLastUpdateTime > 0 && System.currentTimeMillis() - mLastUpdateTime >= PERIODIC_UPDATE_TIME) {
					 mLastUpdateTime = System.currentTimeMillis();
					 refreshAdList(mContext, mAdApiUrl);
					 running = false;
					 return;
				 }
				 
				 if (mCurrentTargets != null) {

					 // A seek out of the lock window unlocks it and returns LOADED to INIT, so the
					 // target can be loaded again.
					 if(lockUshapeTime > 0 && (videoTime < lockUshapeTime || videoTime > lockUshapeTime + 8000)) {
						 lockUshapeTime = -1;

	 					if (mState == TimeLogState.LOADED) {
	 		 					mState = TimeLogState.INIT;
	 					}
	 				 } 
					// Targets are scanned in order, and the first load or show dispatch ends the
					// scan.
					for (int index=0; index < mCurrentTargets.size(); index++) {
						Target item = mCurrentTargets.get(index);
						
						if (item != null) {
							long loadTime = item.getLoadTime();
							long startTime = item.getStartTime();


							if (startTime != lockUshapeTime && loadTime > 0 && videoTime >= loadTime && videoTime <= startTime + 8000) {
								

								// Switching to a different target resets LOADED to INIT, so a load
								// done for one target never lets another target show.
								if (index == mSCTEIndex && mLastUshapeStartTime == startTime) {
									// still the same target
								} else {
									
				 					mSCTEIndex = index;
									mLastUshapeStartTime = startTime;

				 					if (mState == TimeLogState.LOADED) {
				 		 					mState = TimeLogState.INIT;
				 					}
								}

			 					if (mState == TimeLogState.INIT) {
			 	 					if (mCurrentMode == TimeLogMode.VOD) {
			 	 						Log.e(TAG, "UshapeStartTime:" +  Util.stringForTime((int)startTime) +
			 	 								   " UshapeLoadTime: " +  Util.stringForTime((int)loadTime));
			 	 						} else {
		 		 						Log.e(TAG, "UshapeStartTime:" +  Util.stringForHHMMSSProgramTime(startTime) +
		 		 								   " mLiveAdLoadTime: " +  Util.stringForHHMMSSProgramTime(loadTime));
			 	 						}
			 		 				mState = TimeLogState.LOADING;
			 	 					Message m = mHandler.obtainMessage(TIME_LOG_LOADAD);
			 	 					m.obj = item;
			 	 					mHandler.removeMessages(TIME_LOG_LOADAD);
			 	 					mHandler.sendMessage(m);
			 	 					
			 	 					break;
				 					 
				 				}
							 } 
		 					
		 					// The show window is the first 8 s after start and needs loadAded to
		 					// have moved the state to LOADED.
		 					if (startTime != lockUshapeTime && startTime > 0) {
			 					if (videoTime - startTime >= 0 && videoTime - startTime <= 8000) {
			 						if (mState == TimeLogState.LOADED) {
			 		 					if (mCurrentMode == TimeLogMode.VOD) {
				 	 						Log.e(TAG, "UshapeStartTime:" +  Util.stringForTime((int)startTime) +
				 	 								   " UshapeLoadTime: " +  Util.stringForTime((int)loadTime));
				 	 						} else {
			 		 						Log.e(TAG, "UshapeStartTime:" +  Util.stringForHHMMSSProgramTime(startTime) +
			 		 								   " mLiveAdLoadTime: " +  Util.stringForHHMMSSProgramTime(loadTime));
				 	 						}
				 	 						// Locks this start time before sending so the next
				 	 						// ticks do not show it again.
				 	 						lockUshapeTime = startTime;
		 	 					
					 	 					Message m = mHandler.obtainMessage(TIME_LOG_SHOWAD);
					 	 					m.obj = item;
					 	 					mHandler.removeMessages(TIME_LOG_SHOWAD);
					 	 					mHandler.sendMessage(m);	
					 	 					
					 	 					break;
			 						}
			 					}
		 					}
		 					

						}
					}
					
				 }
				 
					
				running = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	} 
	
}
