package com.cydara.bbcmembership;

import android.app.Activity;
import android.content.Context;

import com.cydara.bbcmembership.model.apis.BBCL_UserObject;
import com.cydara.bbcmembership.network.core.callback.RejectCallback;
import com.cydara.bbcmembership.network.core.callback.ResolveCallback;

import java.util.Map;

/**
 * Public entry points of the membership library. Membership is its implementation.
 */
public interface MembershipInterface {

    void config(Map options, String first, String second, String third);


    /**
     * Membership stores the language locally, then asks the controller to update it.
     */
    void updateLanguage(ResolveCallback<Map> listener,
                        RejectCallback onError,
                        final String language);

    /**
     * 登出
     *
     * @param callback 回调
     */
    void logout(ResolveCallback callback);

    void login(Activity activity, String token, String appId);

    /**
     * Logs in when already logged in on the given device type, otherwise skips.
     *
     * @param context App主类的context
     * @param devType device type
     */
    void loginOrSkip(Context context, String devType);

    String getAccessToken();

    /**
     * The device id is returned as text, although Membership reads it from a stored int.
     */
    String getDeviceId();

    String getSessionToken();

    String getDeviceLanguage();


    String getDeviceType();


    String getAppVersion();

    /***
     *
     * @return deviceToken
     */
    String getDeviceToken();

    /**
     * The user is built from the shared user id. That id is empty until it is assigned.
     */
    BBCL_UserObject getUser();
}
