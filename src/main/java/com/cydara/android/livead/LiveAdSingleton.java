package com.cydara.android.livead;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cydara.android.livead.pojos.SpliceCommand;
import com.cydara.android.livead.pojos.SpliceInsert;
import com.cydara.liveadbreaklib.LiveAdBreakLib;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.player.nexstreaming.NSPlayer;

import java.util.Date;
import java.util.List;

public class LiveAdSingleton {

    private static final String TAG = "LiveAdSingleton";
    private static final int STATUS_CANCEL_LIVE_AD = 1;
    private static final int STATUS_NEW_U_SHAPE = 2;
    private static final int STATUS_NEW_MIDROLL = 3;
    private static final int STATUS_INSERT_MIDROLL = 4;
    private static final int STATUS_SEEK = 5;

    private static final String ARG_AD_START_TIME = "ARG_AD_START_TIME";
    private static final String ARG_AD_END_TIME = "ARG_AD_END_TIME";
    private static final String ARG_PLAYER_CURRENT_TIME = "ARG_PLAYER_CURRENT_TIME";

    /**
     * Singleton
     */
    private static LiveAdSingleton mInstance = null;
    private static LiveAdCallback mCallback;

    private String mPreviousTargetDateRangeId;
    private Long mDfn;
    private Date mUShapeEndProgramDate;
    private Integer mPartNumber;
    private Date mMidrollStartProgramDate;
    private Date mMidrollEndProgramDate;
    private String mNextDateRangeId;

    private volatile BaseVideoPlayerFragment mFragment;
    private LiveAdBreakLib mLiveAdBreakLib;
    private List<LiveAdBreakLib.LiveAdBreak> mLiveAdBreakList;
    private SpliceInsert[] mSpliceInsertArray;
    private LiveAdHandler mHandler = new LiveAdHandler();
    private String mUrl;
    private volatile boolean hasLock = false;

    public void init(BaseVideoPlayerFragment fragment) {
        if (fragment != null)
            if (fragment.getPlayer() instanceof NSPlayer)
                mFragment = fragment;
    }

    public static synchronized LiveAdSingleton getInstance() {
        if (null == mInstance) {
            mInstance = new LiveAdSingleton();
        }
        return mInstance;
    }

    public void setUrlAndStart(final String url, LiveAdCallback callback) {
        if (url != null && callback != null && (!url.equals(mUrl) || !mLiveAdBreakLib.isStarted())) {
            if (mFragment != null) {
                mUrl = url;
                mDfn = -1l;
                mPartNumber = -1;
                hasLock = false;
                if (null != mLiveAdBreakLib)
                    if (mLiveAdBreakLib.isStarted())
                        mLiveAdBreakLib.stop();

                mCallback = callback;
                mLiveAdBreakLib = new LiveAdBreakLib();
                mLiveAdBreakLib.start(url, null, new LiveAdBreakLib.Callback() {
                    @Override
                    public void onInitReady(boolean b, long l) {

                    }

                    @Override
                    public void onLiveAdBreaks(List<LiveAdBreakLib.LiveAdBreak> list) {
                        mLiveAdBreakList = list;
                        mSpliceInsertArray = new SpliceInsert[mLiveAdBreakList.size()];
                        LiveAdThread ttt = new LiveAdThread(false, -1l);
                        ttt.start();
                    }

                    @Override
                    public void onError(LiveAdBreakLib.ERROR error, String s) {
                        Log.e(TAG, "mLiveAdBreakLib.start onError: " + error + " " + s);
                    }

                    @Override
                    public void onWarning(LiveAdBreakLib.WARNING warning, String s) {
                        Log.w(TAG, "mLiveAdBreakLib.start onWarning: " + warning + " " + s);
                    }
                });
            }
        }
    }

    public void onLiveAdStart() {
    }


    public void onLiveAdEnd() {
        mPreviousTargetDateRangeId = "";
        mDfn = 0l;
        mUShapeEndProgramDate = null;
        mPartNumber = 0;
        mMidrollStartProgramDate = null;
        mMidrollEndProgramDate = null;
        mNextDateRangeId = "";
    }

    public void stop() {
        if (null != mLiveAdBreakLib)
            if (mLiveAdBreakLib.isStarted()) {
                mLiveAdBreakLib.stop();
                mLiveAdBreakLib = null;
            }
        mUrl = null;
        mFragment = null;
        mCallback = null;
        hasLock = false;
    }

    public void lock() {
        hasLock = true;
    }

    public void unlock() {
        hasLock = false;
    }

    public void timeShift(long seekTime) {
        boolean isInsert = false;
        if (null != mFragment && mFragment.getPlayer().getCurrentDateTime() != 0) {
            LiveAdBreakLib.LiveAdBreak liveAdBreak = null;
            mMidrollStartProgramDate = null;
            mMidrollEndProgramDate = null;
            hasLock = false;

            if (null != mLiveAdBreakList && mLiveAdBreakList.size() != 0) {

                if (mFragment.getPlayer().getCurrentDateTime() <= seekTime) {

                    boolean isPass = false;
                    final Date currentTime = new Date(mFragment.getPlayer().getCurrentDateTime());
                    final Date endTime = new Date(seekTime);

                    for (LiveAdBreakLib.LiveAdBreak ad : mLiveAdBreakList) {
                        if ((ad.getStartProgramDate().after(currentTime)) && (ad.getStartProgramDate().before(endTime))) {
                            isPass = true;
                            liveAdBreak = ad;
                        }
                        if ((endTime.after(ad.getStartProgramDate())) && (endTime.before(ad.getEndProgramDate()))) {
                            //handle insert middle roll
                            LogUtils.log(TAG, "onInsertMidroll: " + ad.getStartProgramDate() + ad.getEndProgramDate());
                            mMidrollStartProgramDate = ad.getStartProgramDate();
                            mMidrollEndProgramDate = ad.getEndProgramDate();

                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putLong(ARG_AD_START_TIME, ad.getStartProgramDate().getTime());
                            bundle.putLong(ARG_AD_END_TIME, ad.getEndProgramDate().getTime());
                            bundle.putLong(ARG_PLAYER_CURRENT_TIME, mFragment.getPlayer().getCurrentDateTime());
                            message.what = STATUS_INSERT_MIDROLL;
                            message.obj =
                                    ad;
                            message.setData(bundle);
                            mHandler.sendMessage(message);

                            isInsert = true;
                            break;
                        }
                    }
                    if (isPass && !isInsert) {
                        // an ad break was skipped over: insert it at the seek position
                        LogUtils.log(TAG, "onInsertMidroll: " + new Date(seekTime) + " " + new Date(seekTime));

                        Message message = new Message();

                        Bundle bundle = new Bundle();
                        bundle.putLong(ARG_AD_START_TIME, (seekTime));
                        bundle.putLong(ARG_AD_END_TIME, (seekTime));
                        bundle.putLong(ARG_PLAYER_CURRENT_TIME, mFragment.getPlayer().getCurrentDateTime());
                        message.what = STATUS_INSERT_MIDROLL;
                        message.obj = liveAdBreak;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                        return;
                    }

                    if (!isPass && !isInsert) {
                        LogUtils.log(TAG, "onSeek: " + new Date(seekTime));

                        Message message = new Message();
                        message.what = STATUS_SEEK;
                        message.obj = seekTime;
                        mHandler.sendMessage(message);
                    }
                } else {
                    LiveAdThread ttt = new LiveAdThread(true, seekTime);
                    ttt.start();
                }
            } else {
                LogUtils.log(TAG, "onSeek: " + new Date(seekTime));

                Message message = new Message();
                message.what = STATUS_SEEK;
                message.obj = seekTime;
                mHandler.sendMessage(message);
            }
        }
    }

    private class LiveAdThread extends Thread {

        long seekEndTime;
        boolean isTimeShift;
        boolean isInsertMidroll = false;

        LiveAdThread(boolean isTimeShift, long seekEndTime) {
            this.isTimeShift = isTimeShift;
            this.seekEndTime = seekEndTime;
        }

        @Override
        public void run() {
            super.run();
            final BaseVideoPlayerFragment fragment = mFragment;
            if (null != fragment && fragment.getPlayer().getCurrentDateTime() != 0)
                if (null != mLiveAdBreakList && mLiveAdBreakList.size() != 0) {

                    boolean isInNextAd = false;
                    Date currentTime;
                    if (isTimeShift) {
                        currentTime = new Date(seekEndTime);
                    } else {
                        currentTime = new Date(fragment.getPlayer().getCurrentDateTime());
                    }
                    LogUtils.log(TAG, "Current time: " + currentTime);
                    for (int k = 0; k < mLiveAdBreakList.size(); k++) {
                        final LiveAdBreakLib.LiveAdBreak ad = mLiveAdBreakList.get(k);
                        String scte35In = ad.getScte35In();
                        String scte35InLog = TextUtils.isEmpty(scte35In) ? ", SCTE35IN: null" : ", SCTE35IN: " + scte35In;
                        SpliceCommand spliceCommand = Scte35Decoder.decode(scte35In);
                        if (null != spliceCommand) {
                            if (spliceCommand instanceof SpliceInsert) {
                                mSpliceInsertArray[k] = (SpliceInsert) spliceCommand;
                            } else {
                                mSpliceInsertArray[k] = null;
                            }
                        } else {
                            mSpliceInsertArray[k] = null;
                        }
                        LogUtils.log(TAG, "Start Program Date: " + ad.getStartProgramDate() + ", End Program Date: " + ad.getEndProgramDate() + scte35InLog);
                    }

                    int uShapeTargetIndex = -1;
                    int midRollTargetIndex;
                    for (int k = 0; k < mLiveAdBreakList.size(); k++) {
                        final LiveAdBreakLib.LiveAdBreak ad = mLiveAdBreakList.get(k);
                        if (!ad.getEndProgramDate().after(currentTime)) {
                            uShapeTargetIndex = k;
                            continue;
                        }
                        break;
                    }
                    midRollTargetIndex = uShapeTargetIndex + 1;
                    if (midRollTargetIndex >= mLiveAdBreakList.size()) {
                        midRollTargetIndex = -1;
                    }
                    LogUtils.log(TAG, "uShapeTargetIndex = " + uShapeTargetIndex);
                    LogUtils.log(TAG, "midRollTargetIndex = " + midRollTargetIndex);

                    if (uShapeTargetIndex != -1) {
                        final LiveAdBreakLib.LiveAdBreak adU = mLiveAdBreakList.get(uShapeTargetIndex);
                        Scte35Decoder.LiveAdDecodeResult result = Scte35Decoder.getDfnAndPartNumber(mSpliceInsertArray[uShapeTargetIndex]);
                        if (midRollTargetIndex != -1) {
                            final LiveAdBreakLib.LiveAdBreak nextAd = mLiveAdBreakList.get(midRollTargetIndex);
                            if (adU.getDateRangeId().equals(mPreviousTargetDateRangeId)
                                    && currentTime.after(nextAd.getStartProgramDate())
                                    && !nextAd.getDateRangeId().equals(mNextDateRangeId)) {
                                mNextDateRangeId = nextAd.getDateRangeId();
                                LogUtils.log(TAG, "onCancelLiveAd: " + adU.toString());

                                Message message = new Message();
                                message.what = STATUS_CANCEL_LIVE_AD;
                                mHandler.sendMessage(message);
                            }
                            if (currentTime.after(nextAd.getStartProgramDate())
                                    && currentTime.before(nextAd.getEndProgramDate())) {
                                isInNextAd = true;
                            }
                        }

                        if (!isInNextAd
                                && (!adU.getEndProgramDate().equals(mUShapeEndProgramDate)
                                || !result.getPartNumber().equals(mPartNumber)
                                || !result.getDfn().equals(mDfn))
                                ) {
                            mUShapeEndProgramDate = adU.getEndProgramDate();
                            result.setEndProgramDate(mUShapeEndProgramDate);
                            mPartNumber = result.getPartNumber();
                            mDfn = result.getDfn();
                            mPreviousTargetDateRangeId = adU.getDateRangeId();
                            LogUtils.log(TAG, "onNewUShape: " + result.toString());

                            Message message = new Message();
                            message.what = STATUS_NEW_U_SHAPE;
                            message.obj = result;
                            mHandler.sendMessage(message);
                        }

                    }


                    if (midRollTargetIndex != -1) {
                        final LiveAdBreakLib.LiveAdBreak ad = mLiveAdBreakList.get(midRollTargetIndex);
                        if (!ad.getStartProgramDate().equals(mMidrollStartProgramDate)
                                || !ad.getEndProgramDate().equals(mMidrollEndProgramDate)) {
                            final LiveAdBreakLib.LiveAdBreak adM = mLiveAdBreakList.get(midRollTargetIndex);
                            if (isTimeShift
                                    && seekEndTime != -1
                                    && (new Date(seekEndTime)).after(adM.getStartProgramDate())
                                    && (new Date(seekEndTime)).before(adM.getEndProgramDate())) {
                                //handle insert middle roll
                                LogUtils.log(TAG, "onInsertMidroll: " + adM.getStartProgramDate() + " " + adM.getEndProgramDate());

                                mMidrollStartProgramDate = ad.getStartProgramDate();
                                mMidrollEndProgramDate = ad.getEndProgramDate();
                                isInsertMidroll = true;

                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putLong(ARG_AD_START_TIME, adM.getStartProgramDate().getTime());
                                bundle.putLong(ARG_AD_END_TIME, adM.getEndProgramDate().getTime());
                                bundle.putLong(ARG_PLAYER_CURRENT_TIME, fragment.getPlayer().getCurrentDateTime());
                                message.what = STATUS_INSERT_MIDROLL;
                                message.obj = adM;
                                message.setData(bundle);
                                mHandler.sendMessage(message);

                            } else {
                                if (!hasLock) {
                                    LogUtils.log(TAG, "onNewMidroll: " + adM.toString());
                                    mMidrollStartProgramDate = adM.getStartProgramDate();
                                    mMidrollEndProgramDate = adM.getEndProgramDate();

                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putLong(ARG_PLAYER_CURRENT_TIME, fragment.getPlayer().getCurrentDateTime());
                                    message.what = STATUS_NEW_MIDROLL;
                                    message.obj = adM;
                                    message.setData(bundle);
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    }

                    if (isTimeShift
                            && !isInsertMidroll
                            && seekEndTime != -1) {
                        LogUtils.log(TAG, "onSeek: " + new Date(seekEndTime));

                        Message message = new Message();
                        message.what = STATUS_SEEK;
                        message.obj = seekEndTime;
                        mHandler.sendMessage(message);
                    }
                }
        }
    }

    private static class LiveAdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case STATUS_CANCEL_LIVE_AD:
                    if (null != mCallback) {
                        mCallback.onCancelLiveAd();
                    }
                    break;
                case STATUS_NEW_U_SHAPE:
                    if (null != mCallback) {
                        Scte35Decoder.LiveAdDecodeResult result = (Scte35Decoder.LiveAdDecodeResult) msg.obj;
                        mCallback.onNewUShape(result.getPartNumber(), result.getDfn(), result.getEndProgramDate().getTime());
                    }
                    break;
                case STATUS_NEW_MIDROLL: {
                    if (null != mCallback) {
                        int partNumber = -1;
                        long dfn = -1;
                        int spliceEventID = -1;
                        LiveAdBreakLib.LiveAdBreak ad = (LiveAdBreakLib.LiveAdBreak) msg.obj;
                        if (ad != null) {
                            SpliceCommand spliceCommand = Scte35Decoder.decode(ad.getScte35Out());
                            if (spliceCommand != null) {
                                if (spliceCommand instanceof SpliceInsert) {
                                    SpliceInsert spliceInsert = (SpliceInsert) spliceCommand;
                                    Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(spliceInsert);
                                    dfn = liveAdDecodeResult.getDfn();
                                    partNumber = liveAdDecodeResult.getPartNumber();
                                    spliceEventID = spliceInsert.getSpliceEventID();
                                }
                            }
                        }
                        mCallback.onNewMidroll(msg.getData().getLong(ARG_PLAYER_CURRENT_TIME)
                                , ad.getStartProgramDate().getTime()
                                , ad.getEndProgramDate().getTime(), dfn, partNumber, spliceEventID);
                    }
                }
                break;
                case STATUS_INSERT_MIDROLL: {
                    if (null != mCallback) {
                        int partNumber = -1;
                        long dfn = -1;
                        int spliceEventID = -1;
                        LiveAdBreakLib.LiveAdBreak ad = (LiveAdBreakLib.LiveAdBreak) msg.obj;
                        if (ad != null) {
                            SpliceCommand spliceCommand = Scte35Decoder.decode(ad.getScte35Out());
                            if (spliceCommand != null) {
                                if (spliceCommand instanceof SpliceInsert) {
                                    SpliceInsert spliceInsert = (SpliceInsert) spliceCommand;
                                    Scte35Decoder.LiveAdDecodeResult liveAdDecodeResult = Scte35Decoder.getDfnAndPartNumber(spliceInsert);
                                    dfn = liveAdDecodeResult.getDfn();
                                    partNumber = liveAdDecodeResult.getPartNumber();
                                    spliceEventID = spliceInsert.getSpliceEventID();
                                }
                            }
                        }
                        mCallback.onInsertMidroll(msg.getData().getLong(ARG_PLAYER_CURRENT_TIME)
                                , msg.getData().getLong(ARG_AD_START_TIME)
                                , msg.getData().getLong(ARG_AD_END_TIME), dfn, partNumber, spliceEventID);
                    }
                }
                break;
                case STATUS_SEEK:
                    if (null != mCallback) {
                        mCallback.onSeek((long) msg.obj);
                    }
                    break;
            }
        }
    }

    public interface LiveAdCallback {
        void onNewUShape(int partNumber, long dfn, long endTimeMillis);

        /**
         * @param adCurrentTimeMillis millisecond of the current program time of the player
         * @param startTimeMillis     millisecond of the live ad start in program
         * @param endTimeMillis       millisecond of the live ad end in program
         */
        void onNewMidroll(long adCurrentTimeMillis, long startTimeMillis, long endTimeMillis, long dfn, int partNumber, int spliceEventID);

        void onInsertMidroll(long adCurrentTimeMillis, long startTimeMillis, long endTimeMillis, long dfn, int partNumber, int spliceEventID);

        void onCancelLiveAd();

        /**
         * @param adCurrentTimeMillis millisecond of seek position of the player
         */
        void onSeek(long adCurrentTimeMillis);
    }
}
