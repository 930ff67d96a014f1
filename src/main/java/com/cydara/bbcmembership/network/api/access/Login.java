/*
 * Sends the two login requests of the membership flow, a one-time-token user login and a device
 * login by user, through the inherited mWS service. A successful response stores the session
 * token, the user ID and, for the token path, the user token, then passes the body to
 * mBBCCallbackListener. Each path validates its body first and keeps it in a field. An
 * unsuccessful HTTP response goes to handleError, which either clears stored login state and
 * signals LoginNotAvailableHandler, or re-sends the kept body. checkInit runs before each request,
 * and one retry counter on the instance is shared by both paths.
 */
package com.cydara.bbcmembership.network.api.access;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UserLoginBodyObj;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.ErrorUtils;
import com.cydara.bbcmembership.network.core.WSCall;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.error.ErrorCheck;
import com.cydara.bbcmembership.ui.BBCMembershipActivity;
import com.cydara.bbcmembership.ui.BBCMembershipFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends WSCall {

    private static final String TAG = Login.class.getSimpleName();

    /**
     * These hold the last accepted bodies so that retry and retryTokenLogin can re-send the same
     * request; each accepted call replaces them and nothing here clears them.
     */
    private LoginBodyObj loginBodyObj;
    private UserLoginBodyObj userLoginBodyObj;

    /**
     * Counts re-sends made by this instance across both login paths; handleError stops retrying
     * once it reaches 3.
     */
    private int retryCounter;

    public void loginWithOneTimeToken(UserLoginBodyObj bodyObj) {
        checkInit();
        // An invalid body is only logged: no request is sent and no callback fires.
        if (!ErrorCheck.validateTokenLogin(bodyObj)) {
            Log.e(TAG, "InvalidLoginBodyObj in loginWithOneTimeToken");
            return;
        }
        this.userLoginBodyObj = bodyObj;
        mWS.callUserLogin(bodyObj)
                .enqueue(new Callback<ReturnObj>() {
                    @Override
                    public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                        if (response.isSuccessful()) {
                            storeSessionToken(response);
                            // The user token is stored only on this one-time-token path; device
                            // login stores just the session token and user ID.
                            storeUserTokenIfAny(response);
                            storeUserID(response);

                            mBBCCallbackListener.loginCallback(response.body());
                        } else {
                            handleError(response, new Runnable() {
                                @Override
                                public void run() {
                                    retryTokenLogin();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ReturnObj> call, Throwable t) {
                        mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
                    }
                });
    }

    public void callDeviceLoginByUser(LoginBodyObj bodyObj, boolean isFromLoginPage) {
        checkInit();
        if (!ErrorCheck.validateLoginBodyObj(bodyObj)) {
            Log.e(TAG, "InvalidLoginBodyObj in callDeviceLoginByUser");
            // Missing request fields outside the login page open the login screen. Any other
            // invalid body, or missing fields while already on that page, goes to the handler, and
            // nothing happens if no handler is set.
            if (!ErrorCheck.requestFieldsAvailable(bodyObj) && !isFromLoginPage) {
                goToLoginPage();
            } else if (loginNotAvailableHandler != null) {
                loginNotAvailableHandler.onLoginNotAvailable();
            }
            return;
        }
        this.loginBodyObj = bodyObj;
        mWS.callDeviceLoginByUser(bodyObj)
                .enqueue(new Callback<ReturnObj>() {
                    @Override
                    public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                        if (response.isSuccessful()) {
                            Log.d(TAG, "Session Token received");
                            storeSessionToken(response);
                            storeUserID(response);
                            mBBCCallbackListener.loginCallback(response.body());
                        } else {
                            handleError(response, new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is passed through so a retried call takes the same
                                    // validation branch as the first one.
                                    retry(isFromLoginPage);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ReturnObj> call, Throwable t) {
                        // String.valueOf turns a null message into the text "null" for the log
                        // line.
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
                    }
                });
    }

    /**
     * Writes into the static Membership.userID; when the body or data is absent, the previous
     * value stays.
     */
    private void storeUserID(Response<ReturnObj> response) {
        if (response != null && response.body() != null && response.body().getData() != null) {
            Membership.userID = response.body().getData().getUser_id();
        }
    }

    private void storeSessionToken(Response<ReturnObj> response) {
        String sessionToken = response.body().getData().getSession_token();
        // A null token is stored as an empty string, so the key is overwritten rather than left
        // holding an earlier session's token.
        if (sessionToken == null) {
            sessionToken = "";
        }
        storeStringPair(mContext.getString(R.string.shared_key_session_token), sessionToken);
    }

    private void storeUserTokenIfAny(Response<ReturnObj> response) {
        String userToken = response.body().getData().getUser_token();
        // Unlike the session token, an empty or null user token leaves any earlier stored value in
        // place.
        if (!TextUtils.isEmpty(userToken))
            storeStringPair(mContext.getString(R.string.shared_key_user_token), userToken);
    }

    /**
     * When the parsed error calls for re-initialisation, logout pairs and init/login info are
     * removed and only the handler is told; no error callback fires and no retry happens.
     */
    private void handleError(Response<ReturnObj> response, Runnable retryCall) {
        APIError apiError = ErrorUtils.parseError(response);
        if (ErrorUtils.shouldReInit(apiError)) {
            SharedPreferenceManager manager = SharedPreferenceManager.getInstance(mContext);
            manager.logoutRemovePairs();
            manager.removeInitAndLoginInfo();
            if (loginNotAvailableHandler != null) loginNotAvailableHandler.onLoginNotAvailable();
            return;
        }

        // Counter values 0, 1 and 2 each trigger a re-send, so a request that keeps failing is
        // sent four times in all before the error is reported.
        if (retryCounter < 3) {
            retryCounter++;
            retryCall.run();
        } else {
            // Without an errors object the failure is reported as UNKNOWN_ERROR with no payload.
            if (apiError.getErrors() != null) {
                Log.e(TAG, apiError.getErrors().getCode() + ": " + apiError.getErrors().getMessages().getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, apiError);
            }else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    private void retry(boolean isFromLoginPage) {
        if (loginBodyObj != null) {
            callDeviceLoginByUser(loginBodyObj, isFromLoginPage);
        }
    }

    /**
     * Does nothing if no token login body was ever accepted.
     */
    private void retryTokenLogin() {
        if (userLoginBodyObj != null) {
            loginWithOneTimeToken(userLoginBodyObj);
        }
    }

    @Override
    public void setBBCCallbackListener(BBCCallback bbcCallbackListener) {
        super.setBBCCallbackListener(bbcCallbackListener);
    }

    private void goToLoginPage() {
        // Clearing the init flag marks the stored setup as needing to be redone before the login
        // activity opens.
        SharedPreferenceManager.getInstance(mContext).storePairBool(mContext.getString(R.string.shared_key_init), false);
        // The activity receives the listener through a static setter, since the Intent carries no
        // callback.
        BBCMembershipActivity.setOuterCallback(mBBCCallbackListener);
        Intent intent = new Intent(mContext, BBCMembershipActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (mContext != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns true as soon as any fragment held by fm is a BBCMembershipFragment, and false for an
     * empty or null list.
     */
    private boolean bbcMembershipFragmentIsShowing(FragmentManager fm) {
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                if (f instanceof BBCMembershipFragment)
                    return true;
            }
        }
        return false;
    }

    /**
     * Optional; each use checks for null, so without it the not-available cases end silently.
     */
    private LoginNotAvailableHandler loginNotAvailableHandler;

    public void setLoginNotAvailableHandler(LoginNotAvailableHandler loginNotAvailableHandler) {
        this.loginNotAvailableHandler = loginNotAvailableHandler;
    }

    public interface LoginNotAvailableHandler {
        void onLoginNotAvailable();
    }
}
