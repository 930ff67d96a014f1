/*
 * Application object that sets up the app's platform, membership, analytics, locale and Cast
 * receiver at startup, and reacts when the whole app moves between foreground and background.
 * onCreate picks a platform string and device id by brand, configures the membership repository,
 * and registers itself as a process lifecycle observer. The first ON_START after onCreate runs the
 * membership login-or-skip flow, whose login, paired and skip callbacks then fetch geo data; every
 * later ON_START fetches geo directly. ON_STOP clears the Cast sender id, stops the receiver, and
 * then either deletes recommendation channels or schedules a one-time sync. State is shared
 * through static fields here and in CoreData.
 */
package com.cydara.ott.atv.overseas.global;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderDisconnectedEventInfo;
import com.google.android.gms.cast.tv.SenderInfo;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.db.AppDatabase;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.recommendation.TvUtil;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;
import com.yariksoffice.lingver.Lingver;

public class AndroidTVApplication extends MultiDexApplication implements BBCCallback, LifecycleObserver {

    public static final String TAG = AndroidTVApplication.class.getName();
    /**
     * Starts true for each process and is set to false on the first ON_STOP; nothing in this class
     * sets it back to true.
     */
    public static boolean NEED_LOAD_SPLASH_VIDEO = true;
    /**
     * Set at the end of onCreate and cleared by the first ON_START, so loginOrSkip runs once per
     * process and later foregrounds only refresh geo data.
     */
    private boolean isInit = false;
    /**
     * Assigned in onCreate and read by other classes such as ArtistAdapter, so it is null if read
     * before the application is created.
     */
    public static AndroidTVApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before onAppForegrounded, which passes CoreData.platform to loginOrSkip.
        initPlatform();
        Lingver.init(this);
        Utils.initGo(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        GtmHelper.init(this);
        isInit = true;
        InstanceRepository.getInstance().setContext(this);
        InstanceRepository.getInstance().setENVType(CoreData.LOGIN_ENV_TYPE);
        InstanceRepository.getInstance().setInitConfigBase(this, Utils.getInitConfigBase());


        // init the Receiver Context and register callback
        CastReceiverContext.initInstance(this);
        // initInstance must come before any getInstance call, including the start and stop calls
        // in the lifecycle handlers.
        CastReceiverContext.getInstance().registerEventCallback(new EventCallback());

    }

    /**
     * Receives Cast sender events and clears the stored boss id when the linked sender disconnects
     * while no user is logged in.
     */
    private class EventCallback extends CastReceiverContext.EventCallback {
        @Override
        public void onSenderConnected(SenderInfo senderInfo) {
            // This triggers when the sender app makes a connection request to the receiver
            Log.d(TAG, "[Cast Receiver] Sender connected " + senderInfo.getSenderId());
        }

        @Override
        public void onSenderDisconnected(SenderDisconnectedEventInfo senderDisconnectedEventInfo) {
            Log.d(TAG, "[Cast Receiver] Sender disconnected " + senderDisconnectedEventInfo.getSenderInfo().getSenderId());
            String senderId = senderDisconnectedEventInfo.getSenderInfo().getSenderId();
            // Ids without a colon, or a missing stored sender id, are ignored.
            if (senderId.contains(":") && !TextUtils.isEmpty(CoreData.castSenderId)) {
                // Takes the second colon-separated part, e.g. "abc:123" gives "123" and "a:b:c"
                // gives "b", which is then compared with CoreData.castSenderId.
                String temp = senderId.split(":")[1];

                if (temp != null && temp.equals(CoreData.castSenderId) && !Utils.isLogin()) { // logout
                    UserUtils.setBossId(AndroidTVApplication.this, "");
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.d(TAG, "onAppBackgrounded");
        // Clearing the stored sender id means a disconnect that arrives after backgrounding no
        // longer matches in onSenderDisconnected.
        CoreData.castSenderId = null;
        CastReceiverContext.getInstance().stop();
        NEED_LOAD_SPLASH_VIDEO = false;

        // Uses the same brand test as initPlatform.
        if ("TVB".equals(Build.BRAND)) {
            TvUtil.deleteAllChannels(this);
            AppDatabase.getDatabase(this).recommendationsChannelDao().deleteAllChannels();
        } else {
            TvUtil.startOneTimeSyncWorker(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Log.d(TAG, "onAppForegrounded");
        CastReceiverContext.getInstance().start();

        if (Utils.isA15()) {
            Utils.initSharedData(this);
        }
        // On the first start the geo fetch waits for a login, paired or skip callback; later
        // starts fetch it immediately.
        if (isInit) {
            Log.d(AndroidTVApplication.TAG, "onAppForegrounded: call loginOrSkip");
            isInit = false;
            new Membership(this, this).loginOrSkip(this, CoreData.platform);
        } else {
            Log.d(AndroidTVApplication.TAG, "onAppForegrounded: call getGeo");
            AndroidTVRepository.getInstance().getGeo(this, null);
        }
    }

    /**
     * The brand decides both the platform string and which device identifier is initialized.
     */
    public void initPlatform() {
        if ("TVB".equals(android.os.Build.BRAND)) {
            CoreData.platform = "androidtvstb";
            Utils.initSerialNumber(this);
        } else {
            CoreData.platform = "smart_tv";
            Utils.initAAID(this);
        }
    }

    /**
     * Left empty, so if loginOrSkip fails, no geo request is made from this class.
     */
    @Override
    public void errorCallback(AppError e, APIError apiError) {

    }

    @Override
    public void loginCallback(ReturnObj data) {
        Log.d(TAG, "[AndroidTVApplication BBCCallback] loginCallback");
        getGeo();
    }

    @Override
    public void logoutCallback(LogoutObj data) {

    }

    @Override
    public void pairedCallback() {
        Log.d(TAG, "[AndroidTVApplication BBCCallback] pairedCallback");
        getGeo();
    }

    @Override
    public void profileCallback(CustomerProfileObj data) {

    }

    @Override
    public void resetPinOnClickCallback() {

    }

    @Override
    public void updateLanguageCallback(ReturnObj data) {

    }

    @Override
    public void updateProfileCallback(ReturnObj data) {

    }

    @Override
    public void skipCallback() {
        Log.d(TAG, "[AndroidTVApplication BBCCallback] skipCallback");
        getGeo();
    }

    /**
     * When isA15 is true, the current session token is written to shared data before the request;
     * the null callback means the result is only handled inside the repository.
     */
    private void getGeo() {
        if (Utils.isA15()) {
            Utils.insertSessionTokenSharedData(this, Utils.getSessionToken(this));
        }
        AndroidTVRepository.getInstance().getGeo(this, null);
    }
}
