/*
 * Implements the controller by holding one instance of each API wrapper, giving them all the same
 * BBCCallback at construction, and mapping each interface method onto a wrapper call. Request
 * bodies are built from values read through SharedPreferenceManager, so the stored login, logout
 * and language settings must be in place before the matching call. init validates the config,
 * registers a resume-login handler on Init and starts device init. login registers a handler that
 * re-runs init when login is unavailable, so a failed login can loop back through init and end in
 * a one-time-token login.
 */
package com.cydara.bbcmembership.network.core.controller;

import android.content.Context;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.global.Utils;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.InitConfig;
import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.membership_obj.LoginConfig;
import com.cydara.bbcmembership.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UserLoginBodyObj;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.api.access.Login;
import com.cydara.bbcmembership.network.api.access.Logout;
import com.cydara.bbcmembership.network.api.init.Init;
import com.cydara.bbcmembership.network.api.init.InitBase;
import com.cydara.bbcmembership.network.api.update_language.UpdateLang;
import com.cydara.bbcmembership.network.api.user_profile.GetProfile;
import com.cydara.bbcmembership.network.api.user_profile.UpdateProfile;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.error.ErrorCheck;
import com.cydara.bbcmembership.pair_code.PairCodeCallback;

import retrofit2.Response;

public class WSControllerImpl implements WSControllerClient {

    /**
     * Used to reach SharedPreferenceManager and the string resources; every flow that builds a
     * request body reads stored settings through it.
     */
    Context  mContext;

    /**
     * Each controller owns its own wrappers, so the listeners set in the constructor apply only to
     * these instances.
     */
    Init mWS_Init = new Init();
    Login mWS_Login = new Login();
    Logout mWS_Logout = new Logout();
    UpdateLang mWS_UpdateLang = new UpdateLang();
    GetProfile mWS_GetProfile = new GetProfile();
    UpdateProfile mWS_UpdateProfile = new UpdateProfile();

    public WSControllerImpl(Context context, BBCCallback bbcCallback){
        this.mContext = context;
        setBBCCallbackListener(bbcCallback);
    }

    /**
     * Only Init receives the pair-code listener, so pairing results reach a listener only when
     * this constructor is used.
     */
    public WSControllerImpl(Context context, BBCCallback bbcCallback, PairCodeCallback pairCodeCallback){
        this.mContext = context;
        setBBCCallbackListener(bbcCallback);
        setPairCodeListener(pairCodeCallback);
    }

    /**
     * Gives all six wrappers the same callback and also registers it with the InstanceRepository
     * singleton.
     */
    private void setBBCCallbackListener(BBCCallback bbcCallback){
        mWS_Init.setBBCCallbackListener(bbcCallback);
        mWS_Login.setBBCCallbackListener(bbcCallback);
        mWS_Logout.setBBCCallbackListener(bbcCallback);
        mWS_GetProfile.setBBCCallbackListener(bbcCallback);
        mWS_UpdateLang.setBBCCallbackListener(bbcCallback);
        mWS_UpdateProfile.setBBCCallbackListener(bbcCallback);

        InstanceRepository.getInstance().setBbcCallback(bbcCallback);
    }

    private void setPairCodeListener(PairCodeCallback pairCodeCallback){
        mWS_Init.setPairCodeListener(pairCodeCallback);
    }

    @Override
    public void init(InitConfig config) {
        // Init runs only when the config validates and the environment type is set up; otherwise
        // this method does nothing more.
        if (ErrorCheck.validateInitConfig(config)) {
            if (ErrorCheck.isENVTypeSetup()) {
                // The handler is registered before startDeviceInit so it is already in place for
                // any init response that triggers it.
                mWS_Init.setInitResumeLoginHandler(new InitBase.InitResumeLoginHandler() {
                    @Override
                    public void resumeLogin(Response<ReturnObj> response) {
                        // Unwraps the Retrofit body; for an unsuccessful response, body() is null.
                        resumeLoginFromReturnObj(response.body());
                    }

                    @Override
                    public void resumeLoginFromReturnObj(ReturnObj returnObj) {
                        // The login body is rebuilt entirely from stored preferences; the
                        // returnObj argument does not feed into it.
                        SharedPreferenceManager manager = SharedPreferenceManager.getInstance(mContext);
                        LoginConfig lConfig = manager.getLoginConfig();
                        String accessToken = manager.getAccessToken();
                        // Writes the saved access token and lifetime id into the stored login
                        // config before wrapping it for the one-time-token login.
                        lConfig.updateUserLoginInfo(accessToken, manager.getLifeTimeId(), "7");
                        UserLoginBodyObj bodyObj = new UserLoginBodyObj(lConfig);
                        mWS_Login.loginWithOneTimeToken(bodyObj);
                    }
                });
                mWS_Init.startDeviceInit(config);
            }
        }
    }

    /**
     * Assembles an InitConfigBase from six stored values, each looked up by a key held in string
     * resources.
     */
    private InitConfigBase getInitConfigBase() {
        SharedPreferenceManager manager = SharedPreferenceManager.getInstance(mContext);

        // Resources
        int codeVersion = manager.getStoredInt(mContext.getString(R.string.shared_key_app_version));
        String deviceLanguage = manager.getStoredString(mContext.getString(R.string.shared_key_device_language));
        String deviceToken = manager.getStoredString(mContext.getString(R.string.shared_key_device_token));
        String deviceType = manager.getStoredString(mContext.getString(R.string.shared_key_device_type));
        String devicePlatform = manager.getStoredString(mContext.getString(R.string.shared_key_platform));
        String appType = manager.getStoredString(mContext.getString(R.string.shared_key_app_type));

        return new InitConfigBase(codeVersion, deviceLanguage, deviceToken, deviceType, devicePlatform, appType);
    }

    @Override
    public void refreshPairCode() {
        // Asks the server for a new pairing code; results come back through Init's listeners.
        mWS_Init.callDeviceGenPairCode();
    }

    @Override
    public void checkIfCodeIsPaired() {
        // Asks the server for the pairing result of the current code.
        mWS_Init.callDeviceGetPairCode();
    }

    @Override
    public void login(boolean isFromExistedAccessToken){
        // A new handler replaces the previous one on every call. When login is unavailable, it
        // re-runs init with a config rebuilt from storage and the lifetime id. That init can then
        // resume login through the one-time-token path.
        mWS_Login.setLoginNotAvailableHandler(new Login.LoginNotAvailableHandler() {
            @Override
            public void onLoginNotAvailable() {
                // Re-initialise the device when login is not available
                InitConfigBase configBase = Utils.getInitConfigBase(mContext);
                init(new InitConfig(configBase, Utils.getLifeTimeId(mContext)));
            }
        });
        SharedPreferenceManager manager = SharedPreferenceManager.getInstance(mContext);
        LoginConfig lConfig = manager.getLoginConfig();
        // The flag is passed through unchanged; login() always sends false.
        mWS_Login.callDeviceLoginByUser(new LoginBodyObj(lConfig), isFromExistedAccessToken);
    }

    @Override
    public void login(){
        login(false);
    }

    @Override
    public void logout() {
        SharedPreferenceManager manager = SharedPreferenceManager.getInstance(mContext);
        // The logout body comes entirely from the stored logout config.
        mWS_Logout.callDeviceLogoutByUser(new LogoutBodyObj(manager.getLogoutConfig()));
    }

    @Override
    public void getUserProfile() {
        mWS_GetProfile.callDeviceGetProfile();
    }

    @Override
    public void updateUserProfile() {
        mWS_UpdateProfile.callUpdateProfile(null, null);
    }

    @Override
    public void updateLanguage() {
        // Resources
        SharedPreferenceManager manager = SharedPreferenceManager.getInstance(mContext);
        // The language is read from storage, so the new value must be saved before this is called.
        String deviceLanguage = manager.getDeviceLanguage();
        mWS_UpdateLang.callUpdateDeviceLanguage(deviceLanguage);
    }

    @Override
    public void skip() {
        // Skip goes through the Init wrapper rather than a wrapper of its own.
        mWS_Init.callUserSkip();
    }
}
