package com.cydara.bbcmembership.global;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.network.ENVType;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.pair_code.PairedCodeHandler;
import com.cydara.bbcmembership.timer.TimerViewModel;

/**
 * singleton design pattern
 */
public class InstanceRepository {

    // object of the InstanceRepository instance,
    // that links/binds instances together.
    private static final InstanceRepository ourInstance = new InstanceRepository();
    /**
     * These fields hold state shared by the fragment, timer and pairing handler. finish clears
     * only some of them.
     */
    private TimerViewModel mTimerViewModel;
    private boolean bPairCodeReady = false;
    private boolean bIsHandlerStarted = false;
    private BBCCallback mBbcCallback = null;
    private Fragment mBBCMembershipFragment = null;
    private Context mContext = null;
    private PairedCodeHandler mPairHandler = null;
    /**
     * Both domains stay empty strings until setENVType is called.
     */
    private String bossDomain = "";
    private String authDomain = "";

    private InstanceRepository() {
    }

    /**
     * @param activityContext           host activity context
     * @param appParamForInitConfigBase InitConfigBase as AppParameter
     */
    public static void setInitConfigBase(Context activityContext,
                                         InitConfigBase appParamForInitConfigBase){
        // A null context or config is skipped silently, and then no config is stored.
        if(activityContext!=null && appParamForInitConfigBase!=null){
            // setup the config
            BBCMembershipController.getInstance().updateAppConfig(activityContext, appParamForInitConfigBase);
        }
    }

    /**
     * @return the single InstanceRepository object
     */
    public static InstanceRepository getInstance() {
        return ourInstance;
    }

    /**
     * @return timerViewmodel's object instance for countdown.
     * null if not running;
     */
    public TimerViewModel getTimerViewModel() {
        return mTimerViewModel;
    }

    public void setTimerViewModel(TimerViewModel mTimerViewModel) {
        this.mTimerViewModel = mTimerViewModel;
    }

    /**
     * @return boolean for request of code
     */
    public boolean isPairCodeReady() {
        return bPairCodeReady;
    }

    /**
     * @param setPairCodeReady boolean for request of code
     */
    public void setPairCodeReady(boolean setPairCodeReady) {
        this.bPairCodeReady = setPairCodeReady;
    }

    public boolean isIsHandlerStarted() {
        return bIsHandlerStarted;
    }

    public void setIsHandlerStarted(boolean bIsHandlerStarted) {
        this.bIsHandlerStarted = bIsHandlerStarted;
    }

    /**
     * @return BBCCallback abstract class instance
     * null if never set
     */
    public BBCCallback getBbcCallback() {
        return mBbcCallback;
    }

    public void setBbcCallback(BBCCallback mBbcCallback) {
        this.mBbcCallback = mBbcCallback;
    }

    /**
     * @return membership Fragment object instance
     * null if never set
     */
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


    public void setENVType(ENVType _envType){
        // Only ENV_DEV selects the QA hosts. Any other value selects production.
        if(_envType == ENVType.ENV_DEV){
            bossDomain = "https://apiboss.qa.media-portal.example/";
            authDomain = "https://qa-id-api.broadcaster.example/";
        }else{
            bossDomain = "https://apiboss.media-portal.example/";
            authDomain = "https://id-api.broadcaster.example/";
        }
    }

    public String getBossDomain(){

        return bossDomain;
    }

    public String getAuthDomain(){

        return authDomain;
    }

    /**
     * Releases the timer, callback, fragment and context references
     * held by this InstanceRepository.
     */
    public void finish() {
        // The pair handler, both flags and the domains are kept, so a later session reuses them.
        mTimerViewModel = null;
        mBbcCallback = null;
        mBBCMembershipFragment = null;
        mContext = null;
    }

}
