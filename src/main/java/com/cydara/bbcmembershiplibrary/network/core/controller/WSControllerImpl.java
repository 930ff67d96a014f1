/*
 * Facade that maps each WSControllerClient operation onto a long-lived call object and forwards
 * the caller's BBCCallback listener to all of them. The login and logout request bodies are built
 * here from configuration stored through SharedPreferenceManager, while the other operations pass
 * straight through. Because the call objects are created once per controller, any state they keep,
 * such as retry counters and remembered request arguments, lasts as long as the controller.
 */
package com.cydara.bbcmembershiplibrary.network.core.controller;

import android.content.Context;

import com.cydara.bbcmembershiplibrary.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembershiplibrary.membership_obj.InitConfig;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembershiplibrary.network.api.access.Login;
import com.cydara.bbcmembershiplibrary.network.api.access.Logout;
import com.cydara.bbcmembershiplibrary.network.api.init.Init;
import com.cydara.bbcmembershiplibrary.network.api.update_language.UpdateLang;
import com.cydara.bbcmembershiplibrary.network.api.user_profile.GetProfile;
import com.cydara.bbcmembershiplibrary.network.api.user_profile.UpdateProfile;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.network.error.ErrorCheck;
import com.cydara.bbcmembershiplibrary.pair_code.PairCodeCallback;

public class WSControllerImpl implements WSControllerClient {

    /**
     * mWS_Init handles device init and both pair-code operations, and it is the only object that
     * receives the PairCodeCallback.
     */
    Init mWS_Init = new Init();
    Login mWS_Login = new Login();
    Logout mWS_Logout = new Logout();
    UpdateLang mWS_UpdateLang = new UpdateLang();
    GetProfile mWS_GetProfile = new GetProfile();
    UpdateProfile mWS_UpdateProfile = new UpdateProfile();
    Context mContext;

    public WSControllerImpl(Context context, BBCCallback listener) {
        this.mContext = context;
        // The same listener is set on all six call objects, so it receives every callback method,
        // not only those of the operation the caller started.
        setBBCCallbackListener(listener);
    }

    public WSControllerImpl(Context context, BBCCallback callbackListener,
                            PairCodeCallback pairCodeCallbackListener) {
        this.mContext = context;
        setBBCCallbackListener(callbackListener);
        setPairCodeListener(pairCodeCallbackListener);
    }

    private void setBBCCallbackListener(BBCCallback listener) {
        mWS_Init.setBBCCallbackListener(listener);
        mWS_Login.setBBCCallbackListener(listener);
        mWS_Logout.setBBCCallbackListener(listener);
        mWS_GetProfile.setBBCCallbackListener(listener);
        mWS_UpdateLang.setBBCCallbackListener(listener);
        mWS_UpdateProfile.setBBCCallbackListener(listener);
    }

    private void setPairCodeListener(PairCodeCallback listener) {
        mWS_Init.setPairCodeListener(listener);
    }

    @Override
    public void init(InitConfig config) {
        // Device init starts only when the config passes validation and an environment type is set
        // up; otherwise the method returns without starting it.
        if (ErrorCheck.validateInitConfig(config)) {
            if (ErrorCheck.isENVTypeSetup()) {
                mWS_Init.startDeviceInit(config);
            }
        }
    }

    @Override
    public void refreshPairCode() {
        mWS_Init.callDeviceGenPairCode();
    }

    @Override
    public void checkIfCodeIsPaired() {
        mWS_Init.callDeviceGetPairCode();
    }

    @Override
    public void login() {
        SharedPreferenceManager pManager = SharedPreferenceManager.getInstance(mContext);

        // The login body is built from whatever login config shared preferences hold at call time.
        LoginBodyObj loginBodyObj = new LoginBodyObj(pManager.getLoginConfig());

        mWS_Login.callDeviceLoginByUser(loginBodyObj);
    }

    @Override
    public void logout() {
        SharedPreferenceManager pManager = SharedPreferenceManager.getInstance(mContext);

        LogoutBodyObj logoutBodyObj = new LogoutBodyObj(pManager.getLogoutConfig());

        mWS_Logout.callDeviceLogoutByUser(logoutBodyObj);
    }

    @Override
    public void getUserProfile() {
        mWS_GetProfile.callDeviceGetProfile();
    }

    @Override
    public void updateUserProfile() {
        // Both token and body are passed as null, so whether a request goes out depends on
        // ErrorCheck.validateUpdateProfile; when it rejects them, callUpdateProfile logs and
        // returns.
        mWS_UpdateProfile.callUpdateProfile(null, null);
    }

    @Override
    public void updateLanguage() {
        // The language code sent is always "en".
        mWS_UpdateLang.callUpdateDeviceLanguage("en");
    }
}
