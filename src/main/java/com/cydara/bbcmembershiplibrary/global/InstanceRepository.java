/*
 * Process-wide holder shared across the membership library: one eagerly built instance keeps the
 * timer view model, callback, fragment, context and pair-code handler, plus two readiness flags,
 * so different components can reach the same objects without passing them around. Server base
 * addresses are chosen by setENVType and then read through getBossDomain and getAuthDomain, so
 * that call must come first or both getters return null. finish drops the UI and context
 * references but keeps the flags, pair handler and domains.
 */
package com.cydara.bbcmembershiplibrary.global;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cydara.bbcmembershiplibrary.network.ENVType;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.pair_code.PairedCodeHandler;
import com.cydara.bbcmembershiplibrary.timer.TimerViewModel;

public class InstanceRepository {
    /**
     * Built when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final InstanceRepository ourInstance = new InstanceRepository();

    private TimerViewModel mTimerViewModel;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean bPairCodeReady = false;
    private boolean bIsHandlerStarted = false;
    private BBCCallback mBbcCallback;
    private Fragment mBBCMembershipFragment;
    private Context mContext;
    private PairedCodeHandler mPairHandler;

    private String bossDomain;
    private String authDomain;

    public static InstanceRepository getInstance() {
        return ourInstance;
    }

    /**
     * Private so ourInstance stays the only instance.
     */
    private InstanceRepository() {

    }

    public TimerViewModel getTimerViewModel() {
        return mTimerViewModel;
    }

    public void setTimerViewModel(TimerViewModel mTimerViewModel) {
        this.mTimerViewModel = mTimerViewModel;
    }

    public boolean isPairCodeReady() {
        return bPairCodeReady;
    }

    public void setPairCodeReady(boolean bPairCodeReady) {
        this.bPairCodeReady = bPairCodeReady;
    }

    public boolean isIsHandlerStarted() {
        return bIsHandlerStarted;
    }

    public void setIsHandlerStarted(boolean bIsHandlerStarted) {
        this.bIsHandlerStarted = bIsHandlerStarted;
    }

    public BBCCallback getBbcCallback() {
        return mBbcCallback;
    }

    public void setBbcCallback(BBCCallback mBbcCallback) {
        this.mBbcCallback = mBbcCallback;
    }

    public Fragment getBBCMembershipFragment() {
        return mBBCMembershipFragment;
    }

    public void setBBCMembershipFragment(Fragment mBBCMembershipFragment) {
        this.mBBCMembershipFragment = mBBCMembershipFragment;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public PairedCodeHandler getPairHandler() {
        return mPairHandler;
    }

    public void setPairHandler(PairedCodeHandler mPairHandler) {
        this.mPairHandler = mPairHandler;
    }

    /**
     * Only ENV_PROD and ENV_DEV set the domains; any other value, including null, leaves the
     * previous pair in place. The development pair uses plain http while the production pair uses
     * https.
     */
    public void setENVType(ENVType envType) {
        if (envType == ENVType.ENV_PROD) {
            bossDomain = "https://membership-prod.example/";
            authDomain = "https://login-prod.example/";
        }
        else if (envType == ENVType.ENV_DEV) {
            bossDomain = "http://membership-test.example/";
            authDomain = "http://login-test.example/";
        }
    }

    public String getBossDomain() {
        return bossDomain;
    }

    public String getAuthDomain() {
        return authDomain;
    }

    /**
     * Clears the four references that can tie this long-lived singleton to an Activity or
     * Fragment; mPairHandler, both flags and both domains are kept, so a later session sees their
     * old values.
     */
    public void finish() {
        mTimerViewModel = null;
        mBbcCallback = null;
        mBBCMembershipFragment = null;
        mContext = null;
    }
}
