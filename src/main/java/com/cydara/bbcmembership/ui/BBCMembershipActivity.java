/*
 * Hosts the membership fragment on a screen with back navigation disabled and acts as its
 * BBCCallback: each result is forwarded to a static outer callback set by the host app, and most
 * results then close the screen. Start-up builds an InitConfigBase from values in
 * SharedPreferenceManager and passes it, with the initialised flag, to the fragment.
 */
package com.cydara.bbcmembership.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;

public class BBCMembershipActivity extends AppCompatActivity implements BBCCallback{

    /**
     * Static and set through setOuterCallback, so it outlives any one activity instance; when
     * null, results are dropped but the screen still finishes.
     */
    private static BBCCallback outerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_login);

        boolean hasBBCInitialised = new Membership(this).hasBBCInitialised();
        BBCMembershipFragment fragment = BBCMembershipFragment.newInstance(this, getInitConfigBase(), hasBBCInitialised, this);

        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of the change being lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commitAllowingStateLoss();
    }

    private InitConfigBase getInitConfigBase() {

        // Rebuilds the init config purely from stored preferences, so the values must have been
        // saved under these keys earlier; whatever the getters return for missing keys is passed
        // through unchanged.
        final SharedPreferenceManager sp = SharedPreferenceManager.getInstance(BBCMembershipActivity.this);

        int app_version = sp
                .getStoredInt(getString(R.string.shared_key_app_version));
        String device_language = sp
                .getStoredString(getString(R.string.shared_key_device_language));
        String device_token = sp
                .getStoredString(getString(R.string.shared_key_device_token));
        String device_type = sp
                .getStoredString(getString(R.string.shared_key_device_type));
        String platform = sp
                .getStoredString(getString(R.string.shared_key_platform));
        String app_type = sp
                .getStoredString(getString(R.string.shared_key_app_type));

        return new InitConfigBase(app_version, device_language, device_token, device_type, platform, app_type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***********************************************************************************/
    /* BBC Callback from Middleware to UI */
    /***********************************************************************************/
    @Override
    public void profileCallback(CustomerProfileObj dataObj) {

        // Forward first, then close: the outer callback sees the result before this screen
        // finishes.
        if (outerCallback != null)
            outerCallback.profileCallback(dataObj);

        finish();
    }

    @Override
    public void loginCallback(ReturnObj returnObj) {
        if (outerCallback != null)
            outerCallback.loginCallback(returnObj);

        finish();
    }

    @Override
    public void logoutCallback(LogoutObj logoutObj) {
        if (outerCallback != null)
            outerCallback.logoutCallback(logoutObj);

        finish();
    }

    @Override
    public void pairedCallback() {
        // Pairing and skip remove the fragment kept in InstanceRepository before finishing, and
        // notify the outer callback only after finish has been requested.
        getSupportFragmentManager()
                .beginTransaction()
                .remove(InstanceRepository.getInstance().getBBCMembershipFragment())
                .commitAllowingStateLoss();

        finish();

        if (outerCallback != null)
            outerCallback.pairedCallback();
    }

    @Override
    public void skipCallback() {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(InstanceRepository.getInstance().getBBCMembershipFragment())
                .commitAllowingStateLoss();

        finish();

        if (outerCallback != null)
            outerCallback.skipCallback();
    }

    @Override
    public void updateProfileCallback(ReturnObj returnObj) {
        if (outerCallback != null)
            outerCallback.updateProfileCallback(returnObj);

        finish();
    }

    @Override
    public void updateLanguageCallback(ReturnObj returnObj) {
        if (outerCallback != null)
            outerCallback.updateLanguageCallback(returnObj);

        finish();
    }

    @Override
    public void errorCallback(AppError appError, APIError apiError) {

        if (outerCallback != null)
            outerCallback.errorCallback(appError, apiError);

        finish();
    }

    @Override
    public void resetPinOnClickCallback() {
        // The only result that keeps the screen open, since no finish follows the forward.
        if (outerCallback != null)
            outerCallback.resetPinOnClickCallback();
    }

    /* back navigation is disabled on this screen */
    @Override
    public void onBackPressed() {
    }

    /**
     * Call before this screen starts so results have a receiver; a later call replaces the
     * receiver for all instances.
     */
    public static void setOuterCallback(BBCCallback outerCallback) {
        BBCMembershipActivity.outerCallback = outerCallback;
    }

}
