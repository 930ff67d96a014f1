/*
 * Runs the device initialization and pairing handshake against the membership web service, storing
 * tokens and the device id in shared preferences and reporting through the BBC callback and a
 * pair-code listener. The callback path chains device access, then device init, then pair-code
 * generation; callDeviceGetPairCode finishes pairing, and callUserSkip ends setup without pairing.
 * A second path, callAccessAndInit, chains access and init into one RxJava Single and runs when a
 * skip finds no valid device id. Failed HTTP responses from access, init and pair-code generation
 * go through handleError. On re-init errors it clears data and restarts from device access;
 * otherwise it re-issues the failed request, up to three retries in all. Subclasses decide whether
 * a successful init hands off to an InitResumeLoginHandler.
 */
package com.cydara.bbcmembership.network.api.init;

import android.text.TextUtils;
import android.util.Log;

import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.global.Utils;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.InitConfig;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.request.DeviceIdBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.InitBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UserSkipBodyObj;
import com.cydara.bbcmembership.membership_obj.api.response.DataObj;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.ErrorUtils;
import com.cydara.bbcmembership.network.core.WSCall;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.error.ErrorCheck;
import com.cydara.bbcmembership.pair_code.PairCodeCallback;
import com.cydara.bbcmembership.pair_code.PairedCodeHandler;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class InitBase extends WSCall implements DeviceInit {
    /**
     * The log tag is the simple name of Init, the concrete subclass, so logs from this base class
     * carry that name.
     */
    private static final String TAG = Init.class.getSimpleName();
    /**
     * Asked after a successful callback-path device init; returning true passes the response to
     * the resume-login handler, if one is set.
     */
    protected abstract boolean shouldResumeLogin(Response<ReturnObj> response);
    /**
     * The same decision for the RxJava path in callAccessAndInit, which only has the parsed
     * ReturnObj.
     */
    protected abstract boolean shouldResumeLoginFromReturnObj(ReturnObj response);
    /**
     * Receives pairing codes and pair errors; when it is null, a generated code is reported as
     * missing.
     */
    private PairCodeCallback mPairCodeListener;
    /**
     * Holds the device details sent in the init body; it is filled from Utils.getInitConfig when
     * null, and each access call overwrites its access token.
     */
    private InitConfig mInitConfig;
    /**
     * Stored in place of null tokens, so preferences never receive null.
     */
    private final String EMPTY_STRING = "";
    /**
     * Counts the retries spent by handleError; every request type shares it, and only handleError
     * increments it.
     */
    private int retryCounter;
    /**
     * Optional; when it is null, a resume decision of true has no effect.
     */
    private InitResumeLoginHandler initResumeLoginHandler;
    /**
     * A get-pair-code failure with this server code returns without any callback.
     */
    private final String SERVER_CODE_ACCOUNT_IS_NOT_FOUND = "A_10100501";
    /**
     * Holds the subscription of callAccessAndInit; it is cleared when that Single finishes.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void startDeviceInit(InitConfig initConfig) {
        if (ErrorCheck.validateInitConfig(initConfig)) {
            callDeviceAccess();
            mInitConfig = initConfig;
        }
    }

    /**
     * Reinitializes through the RxJava chain: the Single runs on an io thread and delivers its
     * result on the main thread. isSkip chooses the next step after success: true calls
     * callUserSkip, and false generates a pair code and may resume login. Only callUserSkip calls
     * this method, and it passes true.
     */
    private void callAccessAndInit(boolean isSkip) {
        checkInit();
        // Falls back to the stored config so that accessAndInit can write the new access token
        // into it.
        if (mInitConfig == null) {
            mInitConfig = Utils.getInitConfig(mContext);
        }
        Single<ReturnObj> accessedAndInitSingle = accessAndInit();
        accessedAndInitSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ReturnObj>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so that the clear calls below dispose of it when the chain ends.
                        disposable.add(d);
                    }

                    @Override
                    public void onSuccess(ReturnObj returnObj) {
                        // An empty result ends the flow with no error callback and no pair error.
                        if (returnObj == null || returnObj.getData() == null) {
                            disposable.clear();
                            return;
                        }
                        Log.d(TAG, "device hash: " + returnObj.getData().getDevice_id());
                        int device_id = returnObj.getData().getDevice_id();
                        // callUserSkip and callDeviceGenPairCode read the device id back from
                        // preferences, so it is stored before either of them runs.
                        storeIntPair(mContext.getString(R.string.shared_key_device_id), device_id);
                        // callUserSkip calls back into this method only when the stored id fails
                        // validation.
                        if (isSkip) {
                            callUserSkip();
                        } else {
                            callDeviceGenPairCode();
                            if (shouldResumeLoginFromReturnObj(returnObj)) {
                                if (initResumeLoginHandler != null) {
                                    initResumeLoginHandler.resumeLoginFromReturnObj(returnObj);
                                }
                            }
                        }

                        disposable.clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only after the retries inside accessAndInit are used up.
                        showPairCodeError();
                        mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
                        disposable.clear();
                    }
                });

    }

    /**
     * Builds, without subscribing, a Single that gets an access token and stores it, then sends
     * device init with the updated config and stores the returned device id. Each stage retries
     * three times. The outer retry(3) resubscribes the whole chain, so access is repeated too.
     * Example: one init failure re-runs only init through the inner retry; after four init
     * failures the error passes doOnError, and the outer retry starts again from access.
     */
    private Single<ReturnObj> accessAndInit() {
        Single<ReturnObj> accessAndInitSingle =
                mWS.callDeviceAccessSingle()
                        .doOnSuccess(new Consumer<ReturnObj>() {
                            @Override
                            public void accept(ReturnObj returnObj) {
                                // A null data object skips storing, so mInitConfig keeps any
                                // earlier token.
                                DataObj data = returnObj.getData();
                                if (data != null) {
                                    String access_token = data.getAccess_token();
                                    if (access_token == null) {
                                        access_token = EMPTY_STRING;
                                    }
                                    storeStringPair(mContext.getString(R.string.shared_key_access_token), access_token);
                                    // Written into mInitConfig so that getInitBodyObj below sends
                                    // the new token with init.
                                    mInitConfig.setAccess_token(access_token);
                                }
                            }
                        })
                        .retry(3)
                        .flatMap(new Function<ReturnObj, Single<ReturnObj>>() {
                            @Override
                            public Single<ReturnObj> apply(ReturnObj returnObj) throws Exception {

                                // mInitConfig is read when the flatMap runs, which is after the
                                // access token was written into it.
                                return mWS.callDeviceInitSingle(getInitBodyObj(mInitConfig))
                                        .doOnSuccess(new Consumer<ReturnObj>() {
                                            @Override
                                            public void accept(ReturnObj returnObj) throws Exception {
                                                DataObj data = returnObj.getData();
                                                // Unlike the access step, this step does not check
                                                // data for null; a null data throws, and that counts
                                                // as a failure for the retries.
                                                Log.d(TAG, "device hash: " + data.getDevice_id());
                                                int device_id = data.getDevice_id();
                                                storeIntPair(mContext.getString(R.string.shared_key_device_id), device_id);
                                            }
                                        })
                                        .retry(3);
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Runs for each failure that reaches this point, before the outer
                                // retry resubscribes.
                                SharedPreferenceManager.getInstance(mContext).removeInitAndLoginInfo();
                            }
                        })
                        .retry(3);
        return accessAndInitSingle;
    }

    /**
     * Starts the callback-path handshake: it gets an access token, stores it and chains to
     * callDeviceInit. It is also the restart target for an invalid device id in
     * callDeviceGenPairCode and for re-init errors.
     */
    private void callDeviceAccess() {
        checkInit();
        if (mInitConfig == null) {
            mInitConfig = Utils.getInitConfig(mContext);
        }
        Call<ReturnObj> call = mWS.callDeviceAccess();
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Access token received");
                    // On a successful response this expects a body with data; a null token is
                    // stored as an empty string.
                    String access_token = response.body().getData().getAccess_token();
                    if (access_token == null) {
                        access_token = EMPTY_STRING;
                    }
                    storeStringPair(mContext.getString(R.string.shared_key_access_token), access_token);
                    // Must be set before callDeviceInit, which builds its request body from
                    // mInitConfig.
                    mInitConfig.setAccess_token(access_token);
                    callDeviceInit();
                } else {
                    // For an HTTP error, handleError may restart, retry the access call, or report
                    // the error once retries run out.
                    handleError(response, InitAPIType.DEVICE_ACCESS);
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                // Transport failures are not retried; they mark the pair code as not ready and
                // report UNKNOWN_ERROR.
                Log.e(TAG, String.valueOf(t.getMessage()));
                showPairCodeError();
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });
    }

    /**
     * Sends the device details together with the access token, stores the returned device id, then
     * requests a pair code. It reads mInitConfig without a null check, so callDeviceAccess must
     * have set it first.
     */
    private void callDeviceInit() {
        checkInit();
        Call<ReturnObj> call = mWS.callDeviceInit(getInitBodyObj(mInitConfig));
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                if (response.isSuccessful()) {
                    DataObj data = response.body().getData();
                    Log.d(TAG, "device hash: " + data.getDevice_id());
                    int device_id = data.getDevice_id();
                    // Stored before callDeviceGenPairCode, which reads the id from preferences.
                    storeIntPair(mContext.getString(R.string.shared_key_device_id), device_id);
                    callDeviceGenPairCode();

                    // After pair-code generation is enqueued, a subclass may also pass the init
                    // response on to the resume-login handler.
                    if(shouldResumeLogin(response)) {
                        if (initResumeLoginHandler != null) {
                            initResumeLoginHandler.resumeLogin(response);
                        }
                    }

                } else {
                    handleError(response, InitAPIType.DEVICE_INIT);
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                showPairCodeError();
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });
    }


    @Override
    public void callDeviceGenPairCode() {
        checkInit();
        int deviceId = getStoredIntVal(mContext.getString(R.string.shared_key_device_id));
        if (!ErrorCheck.validateDeviceId(deviceId)) {
            callDeviceAccess();
            return;
        }

        DeviceIdBodyObj deviceIdBodyObj = new DeviceIdBodyObj(deviceId);
        Call<ReturnObj> call = mWS.callDeviceGenPair(deviceIdBodyObj);
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Pairing code: " + response.body().getData().getPairing_code());
                    String pairingCode = response.body().getData().getPairing_code();
                    // A missing listener is treated like an empty code: it reports
                    // MISSING_PAIR_CODE_FROM_SERVER and marks the code as not ready.
                    if (mPairCodeListener == null || TextUtils.isEmpty(pairingCode)) {
                        Log.e(TAG, "Pair code is missing");
                        mBBCCallbackListener.errorCallback(AppError.MISSING_PAIR_CODE_FROM_SERVER, null);
                        showPairCodeError();
                        return;
                    }
                    mPairCodeListener.updatePairCode(pairingCode);
                    InstanceRepository.getInstance().setPairCodeReady(true);

                    InstanceRepository.getInstance()
                            .getTimerViewModel()
                            .resetCounter();

                } else {
                    // handleError may re-issue this request; the pair error is still shown for the
                    // attempt that failed.
                    handleError(response, InitAPIType.DEVICE_GEN_PAIR_CODE);
                    showPairCodeError();
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
                showPairCodeError();

            }
        });
    }

    @Override
    public void callDeviceGetPairCode() {
        checkInit();
        int deviceId = getStoredIntVal(mContext.getString(R.string.shared_key_device_id));
        if (!ErrorCheck.validateDeviceId(deviceId)) {
            Log.e(TAG, "InvalidDeviceId in callDeviceGetPairCode");
            return;
        }

        DeviceIdBodyObj deviceIdBodyObj = new DeviceIdBodyObj(deviceId);
        Call<ReturnObj> call = mWS.callDeviceGetPair(deviceIdBodyObj);
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                // Unlike the other calls, this one checks body and data for null, so a successful
                // response with an empty body goes to the error branch.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    Log.d(TAG, "Session token received");
                    Log.d(TAG, "User token received");
                    String session_token = response.body().getData().getSession_token();
                    String user_token = response.body().getData().getUser_token();

                    if(session_token == null) {
                        session_token = EMPTY_STRING;
                    }

                    if(user_token == null) {
                        user_token = EMPTY_STRING;
                    }

                    storeBoolPair(mContext.getString(R.string.shared_key_init), true);
                    storeStringPair(mContext.getString(R.string.shared_key_session_token), session_token);
                    storeStringPair(mContext.getString(R.string.shared_key_user_token), user_token);
                    Membership.userID = response.body().getData().getUser_id();
                    SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(mContext);
                    Boolean hadLoggedOut = sharedPreferenceManager.getStoredBool(mContext.getString(R.string.shared_key_had_logged_out));
                    // Pairing clears an earlier logout, so the flag reads false again.
                    if (hadLoggedOut) { resetHadLoggedOut(sharedPreferenceManager);}


                    mBBCCallbackListener.pairedCallback();

                    InstanceRepository.getInstance().getPairHandler().stop();

                } else {
                    APIError apiError = ErrorUtils.parseError(response);
                    // A re-init error clears the stored data and restarts from device access
                    // without any callback.
                    if (handleReinitError(apiError)) return;
                    if (apiError.getErrors() != null) {
                        // An account-not-found code returns with no callback and no log.
                        if (apiError.getErrors().getCode().equals(SERVER_CODE_ACCOUNT_IS_NOT_FOUND)) {
                            return;
                        } else {
                            Log.e(TAG, response.code() + ": " + response.message());
                            mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, apiError);
                        }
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

    @Override
    public void callUserSkip() {
        checkInit();
        int deviceId = getStoredIntVal(mContext.getString(R.string.shared_key_device_id));
        if (!ErrorCheck.validateDeviceId(deviceId)) {
            callAccessAndInit(true);
            return;
        }
        Call<ReturnObj> call = mWS.callUserSkip(new UserSkipBodyObj(deviceId));
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                // Any HTTP response counts as a skip, even one with an error status; only storing
                // the token depends on a body with data.
                if(response != null && response.body() != null &&  response.body().getData() != null) {
                    String session_token = response.body().getData().getSession_token();
                    // An empty token leaves any stored session token in place.
                    if (!TextUtils.isEmpty(session_token)) {
                        storeStringPair(mContext.getString(R.string.shared_key_session_token), session_token);
                    }
                }
                mBBCCallbackListener.skipCallback();
                PairedCodeHandler pairHandler = InstanceRepository.getInstance().getPairHandler();
                if(pairHandler != null)
                    pairHandler.stop();
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });
    }

    /**
     * Handles an unsuccessful response for access, init or pair-code generation, in this order. A
     * re-init error restarts from device access. Otherwise the pair code is marked as failed and,
     * while retryCounter is below 3, the same request is re-issued. Example: with retryCounter at
     * 2 it becomes 3 and the request is retried. The next failure of any type does not retry; it
     * reports SERVER_ERROR when the parsed body has errors, and UNKNOWN_ERROR when it does not.
     */
    private void handleError(Response<ReturnObj> response, InitAPIType initAPIType) {
        APIError apiError = ErrorUtils.parseError(response);
        if (handleReinitError(apiError)) return;
        showPairCodeError();
        if (retryCounter < 3) {
            retryCounter += 1;
            retry(initAPIType);
            return;
        }
        if (apiError.getErrors() != null) {
            Log.e(TAG, apiError.getErrors().getCode() + ": " + apiError.getErrors().getMessages().getDebug());
            mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, apiError);
        } else {
            mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
        }
    }

    /**
     * Maps a request type back to the method that sends it. handleError passes access, init and
     * pair-code generation, and handleReinitError passes DEVICE_ACCESS.
     */
    private void retry(InitAPIType initAPIType) {
        switch (initAPIType) {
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
            case USER_SKIP:
                callUserSkip();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true and wipes init and login data when ErrorUtils reports that the error needs a
     * fresh init.
     */
    private boolean clearDataOnReInitError(APIError apiError) {
        if (ErrorUtils.shouldReInit(apiError)) {
            SharedPreferenceManager.getInstance(mContext).removeInitAndLoginInfo();
            return true;
        }
        return false;
    }

    /**
     * After the wipe, restarts the whole flow from device access. This path neither reads nor
     * changes retryCounter, so it repeats for every such error.
     */
    private boolean handleReinitError(APIError apiError) {
        boolean isSuccess = clearDataOnReInitError(apiError);
        if(isSuccess) {
            retry(InitAPIType.DEVICE_ACCESS);
        }
        return isSuccess;
    }

    @Override
    public void setPairCodeListener(PairCodeCallback listener) {
        mPairCodeListener = listener;
    }

    @Override
    public void setBBCCallbackListener(BBCCallback listener) {
        super.setBBCCallbackListener(listener);
    }

    /**
     * Copies the config fields into the init request body, including the access token set by the
     * access step; initConfig must not be null.
     */
    private InitBodyObj getInitBodyObj(InitConfig initConfig) {
        return new InitBodyObj(
                initConfig.getApp_version(),
                initConfig.getDevice_os_version(),
                initConfig.getDevice_language(),
                initConfig.getDevice_model(),
                initConfig.getDevice_token(),
                initConfig.getDevice_type(),
                initConfig.getDevice_os(),
                initConfig.getPlatform(),
                initConfig.getDevice_lifetime_id(),
                initConfig.getApp_type(),
                initConfig.getAccess_token()
        );
    }


    private void resetHadLoggedOut(SharedPreferenceManager sharedPreferenceManager) {
        sharedPreferenceManager.storePairBool(mContext.getString(R.string.shared_key_had_logged_out), false);
    }

    /**
     * Continues a login after init when a subclass asks for it: resumeLogin receives the response
     * from the callback path, and resumeLoginFromReturnObj receives the result from the RxJava
     * path.
     */
    public interface InitResumeLoginHandler {
        void resumeLogin(Response<ReturnObj> initResponse);
        void resumeLoginFromReturnObj(ReturnObj response);
    }

    public InitResumeLoginHandler getInitResumeLoginHandler() {
        return initResumeLoginHandler;
    }

    public void setInitResumeLoginHandler(InitResumeLoginHandler initResumeLoginHandler) {
        this.initResumeLoginHandler = initResumeLoginHandler;
    }

    /**
     * Marks the pair code as not ready in the shared repository and, when a listener is set, shows
     * the pair_code_error string.
     */
    private void showPairCodeError() {
        InstanceRepository.getInstance().setPairCodeReady(false);
        if (mPairCodeListener != null) {
            mPairCodeListener.showPairError(mContext.getString(R.string.pair_code_error));
        }
    }


}
