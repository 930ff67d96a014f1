/*
 * Registers this device with the server and obtains a pairing code, as a chain of asynchronous
 * Retrofit calls: access token, then device init with the stored config, then pair-code
 * generation. Each step starts the next from its success callback and saves what it received to
 * shared preferences through the inherited store helpers. callDeviceGetPairCode runs apart from
 * that chain: when it succeeds, it stores session and user tokens and reports pairing. HTTP error
 * statuses in the chain go to handleError, which reruns the failed step through retry on one
 * shared counter. Transport failures are reported at once as UNKNOWN_ERROR.
 */
package com.cydara.bbcmembershiplibrary.network.api.init;

import android.text.TextUtils;
import android.util.Log;

import com.cydara.bbcmembershiplibrary.R;
import com.cydara.bbcmembershiplibrary.global.InstanceRepository;
import com.cydara.bbcmembershiplibrary.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembershiplibrary.membership_obj.InitConfig;
import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.DeviceIdBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.InitBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.ErrorUtils;
import com.cydara.bbcmembershiplibrary.network.core.WSCall;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.network.error.ErrorCheck;
import com.cydara.bbcmembershiplibrary.pair_code.PairCodeCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Core class for define/execute network request
 * To communicate with upper layer, we have 2 callback
 * 1. mPairCodeListener
 *      use this listener only when get pairing code
 * 2. mBBCCallbackListener
 *      use this listener for any other use cases ...
 */
public class Init extends WSCall implements DeviceInit {

    private static final String TAG = Init.class.getSimpleName();
    private final String EMPTY_STRING = "";
    /**
     * Server error code that callDeviceGetPairCode treats as "not paired yet" and ignores instead
     * of reporting.
     */
    private final String SERVER_CODE_ACCOUNT_IS_NOT_FOUND = "A_10100501";
    private PairCodeCallback mPairCodeListener;
    /**
     * Holds the config from startDeviceInit until callDeviceInit builds the request body from it.
     */
    private InitConfig mInitConfig;
    /**
     * One counter for every step in the chain. It is only ever incremented here, so each Init
     * object allows at most three retries in total, whichever steps fail.
     */
    private int retryCounter;

    /**
     * Entry point of the chain. If the config fails validation, the method returns without calling
     * any listener.
     */
    public void startDeviceInit(InitConfig initConfig) {
        if (!ErrorCheck.validateInitConfig(initConfig)) {
            return;
        }

        callDeviceAccess();
        // This is assigned after the access call is enqueued, but Retrofit's enqueue is
        // asynchronous and callDeviceInit reads the field only from that call's response callback.
        mInitConfig = initConfig;
    }

    private void callDeviceAccess() {
        checkInit();
        Call<ReturnObj> call = mWS.callDeviceAccess();
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {

                if(response.isSuccessful()) {
                    Log.d(TAG, "Access_token received");

                    // On success, body and data are dereferenced without null checks. A missing
                    // token is saved as an empty string so that the stored value is never null.
                    String accessToken = response.body().getData().getAccess_token();
                    if (accessToken == null) {
                        accessToken = EMPTY_STRING;
                    }
                    storeStringPair(mContext.getString(R.string.shared_key_access_token), accessToken);
                    // The next step starts only after the token has been stored.
                    callDeviceInit();
                } else {
                    handleError(response, InitAPIType.DEVICE_ACCESS);
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                // A failure with no HTTP response, such as a network error, is reported straight
                // away and does not use the retry counter.
                Log.e(TAG, String.valueOf(t.getMessage()));
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });
    }

    private void callDeviceInit() {
        checkInit();
        Call<ReturnObj> call = mWS.callDeviceInit(getInitBodyObj(mInitConfig));
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {

                if(response.isSuccessful()) {
                    Log.d(TAG, "device hash: " + response.body().getData().getDevice_id());
                    Log.d(TAG, "device hash: " + response.body().getData().getDevice_hash());

                    // The device id is kept in storage, not in a field. The pair-code methods read
                    // it back from there, so they only work after this step has succeeded at least
                    // once.
                    int device_id = response.body().getData().getDevice_id();
                    String device_hash = response.body().getData().getDevice_hash();

                    if (device_hash == null) {
                        device_hash = EMPTY_STRING;
                    }
                    storeIntPair(mContext.getString(R.string.shared_key_device_id), device_id);
                    storeStringPair(mContext.getString(R.string.shared_key_device_hash), device_hash);

                    // Continues the chain automatically; the caller does not need to request the
                    // first pairing code.
                    callDeviceGenPairCode();
                } else {
                    handleError(response, InitAPIType.DEVICE_INIT);
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });
    }

    /**
     * Also public, so a caller can request a fresh code later. It reads the device id from storage
     * and returns silently when that id fails validation.
     */
    public void callDeviceGenPairCode() {
        checkInit();
        int device_id = getStoredIntVal(mContext.getString(R.string.shared_key_device_id));

        if (!ErrorCheck.validateDeviceId(device_id))
            return;

        DeviceIdBodyObj deviceIdBodyObj = new DeviceIdBodyObj(device_id);

        Call<ReturnObj> call = mWS.callDeviceGenPair(deviceIdBodyObj);
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {

                if(response.isSuccessful()) {
                    Log.d(TAG, "Pairing code: " + response.body().getData().getPairing_code());

                    String pairing_code = response.body().getData().getPairing_code();

                    // The error branch covers both an empty code and a missing listener, so a null
                    // listener also produces MISSING_PAIR_CODE_FROM_SERVER.
                    if(mPairCodeListener != null && !TextUtils.isEmpty(pairing_code)) {
                        mPairCodeListener.updatePairCode(pairing_code);
                        // Marks the code as available and restarts the shared timer's counter for
                        // the newly shown code.
                        InstanceRepository.getInstance().setPairCodeReady(true);
                        InstanceRepository.getInstance().getTimerViewModel()
                                .resetCounter();
                    } else {
                        Log.e(TAG, "Pair code is missing");
                        mBBCCallbackListener.errorCallback(AppError.MISSING_PAIR_CODE_FROM_SERVER, null);
                    }
                } else {
                    handleError(response, InitAPIType.DEVICE_GEN_PAIR_CODE);
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });
    }

    /**
     * Meant to be called repeatedly until the server reports that the code has been claimed. Like
     * the generate call, it returns early if the stored device id is invalid.
     */
    public void callDeviceGetPairCode() {
        checkInit();
        final int device_id = getStoredIntVal(mContext.getString(R.string.shared_key_device_id));

        if (!ErrorCheck.validateDeviceId(device_id)) {
            Log.e(TAG, "InvalidDeviceId in callDeviceGetPairCode");
            return;
        }

        DeviceIdBodyObj deviceIdBodyObj = new DeviceIdBodyObj(device_id);

        Call<ReturnObj> call = mWS.callDeviceGetPair(deviceIdBodyObj);
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                if(response.isSuccessful()) {
                    Log.d(TAG, "Device hash: " + response.body().getData().getDevice_hash());
                    Log.d(TAG, "Session token received");
                    Log.d(TAG, "User hash: " + response.body().getData().getUser_hash());
                    Log.d(TAG, "User token received");

                    String session_token = response.body().getData().getSession_token();
                    String user_hash = response.body().getData().getUser_hash();
                    String user_token = response.body().getData().getUser_token();

                    if (session_token == null) {
                        session_token = EMPTY_STRING;
                    }
                    if (user_hash == null) {
                        user_hash = EMPTY_STRING;
                    }
                    if (user_token == null) {
                        user_token = EMPTY_STRING;
                    }

                    // The init flag is written before the tokens, and all of these writes happen
                    // before pairedCallback, so listeners see a complete stored state.
                    storeBoolPair(mContext.getString(R.string.shared_key_init), true);
                    storeStringPair(mContext.getString(R.string.shared_key_session_token), session_token);
                    storeStringPair(mContext.getString(R.string.shared_key_user_hash), user_hash);
                    storeStringPair(mContext.getString(R.string.shared_key_user_token), user_token);

                    SharedPreferenceManager instance = SharedPreferenceManager.getInstance(mContext);
                    boolean HadLoggedOut = instance.getStoredBool(mContext.getString(R.string.shared_key_had_logged_out));
                    // A successful pairing clears any earlier logged-out mark.
                    if (HadLoggedOut) {
                        resetHadLoggedOut(instance);
                    }
                    mBBCCallbackListener.pairedCallback();
                    // Stops the repeated pair-code checks once pairing has been reported.
                    InstanceRepository.getInstance().getPairHandler().stop();
                } else {
                    // Errors here skip handleError, so this call never retries and never touches
                    // retryCounter.
                    APIError error = ErrorUtils.parseError(response);
                    if (error.getErrors() != null) {
                        // Account not paired yet; keep polling silently
                        if (error.getErrors().getCode().equals(SERVER_CODE_ACCOUNT_IS_NOT_FOUND))
                            return;
                        Log.e(TAG, response.code() + ": " + response.message());
                        mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, error);
                    } else {
                        mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });
    }

    /**
     * Example: counter values 0, 1 and 2 each lead to a retry, leaving it at 3. The fourth error
     * then parses the body and reports SERVER_ERROR, or UNKNOWN_ERROR when the body has no error
     * object.
     */
    private void handleError(Response<ReturnObj> response, InitAPIType apiType) {
        if (this.retryCounter < 3) {
            this.retryCounter += 1;
            retry(apiType);
        } else {
            APIError error = ErrorUtils.parseError(response);
            if (error.getErrors() != null) {
                Log.e(TAG, error.getErrors().getCode() + ": " + error.getErrors().getMessages().
                        getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, error);
            } else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    /**
     * Maps the failed step back to the method that issued it, so the chain resumes from that step
     * rather than from the start.
     */
    private void retry(InitAPIType apiType) {
        switch (apiType) {
            case DEVICE_ACCESS:
                callDeviceAccess();
                break;
            case DEVICE_INIT:
                callDeviceInit();
                break;
            case DEVICE_GEN_PAIR_CODE:
                callDeviceGenPairCode();
                break;
            case DEVICE_GET_PAIR_CODE:
                callDeviceGetPairCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPairCodeListener(PairCodeCallback listener) {
        this.mPairCodeListener = listener;
    }

    @Override
    public void setBBCCallbackListener(BBCCallback callbackListener) {
        super.setBBCCallbackListener(callbackListener);
    }

    private InitBodyObj getInitBodyObj(InitConfig config) {
        // Arguments are positional, so this order must match the InitBodyObj constructor's
        // parameter order.
        return new InitBodyObj(config.getApp_version(),
                config.getDevice_os_version(),
                config.getDevice_language(),
                config.getDevice_model(),
                config.getDevice_token(),
                config.getDevice_type(),
                config.getDevice_os(),
                config.getPlatform(),
                config.getDevice_lifetime_id(),
                config.getApp_type(),
                config.getAccess_token());
    }

    private void resetHadLoggedOut(SharedPreferenceManager instance) {
        instance.storePairBool(mContext.getString(R.string.shared_key_had_logged_out), false);
    }
}
