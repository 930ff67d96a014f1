/*
 * Wraps a web-service controller behind the membership interface and reads session and device
 * values that are kept in shared preferences. Login, skip, logout and language calls pass straight
 * to the controller, while the getters and login checks only read stored keys. Controller events
 * go to the callback chosen at construction. If no callback is given and the shared repository has
 * none, this object is used, and it forwards each event to the callback set through setCallback.
 * The nested enums map language codes between device, web and API forms.
 */
package com.cydara.bbcmembership;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.global.Utils;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.local_storage.controller.SharedPrefControllerImpl;
import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.model.apis.BBCL_UserObject;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.core.callback.RejectCallback;
import com.cydara.bbcmembership.network.core.callback.ResolveCallback;
import com.cydara.bbcmembership.network.core.controller.WSControllerClient;
import com.cydara.bbcmembership.network.core.controller.WSControllerImpl;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"ALL", "unused"})
public class Membership implements MembershipInterface, BBCCallback {

    // Passes no callback, so the two-argument constructor falls back to the shared callback or to
    // this object.
    public Membership(Context context) {
        this(context, null);
    }

    // Picks the callback in this order: the one given, then the one in InstanceRepository, then
    // this object. The controller keeps it for its whole life. When this object is picked, events
    // reach outerCallback only through the forwarding methods below. When another callback is
    // picked, setCallback has no effect on controller events.
    public Membership(Context context, BBCCallback callback) {
        this.context = context;

        if (callback == null) {
            callback = InstanceRepository.getInstance().getBbcCallback();
        }
        if (callback == null) {
            callback = this;
        }
        mWSController = new WSControllerImpl(context, callback);
    }

    private HashMap callbackMap;
    private Context context;
    // Receives the events forwarded by this object; while it is null those events are dropped.
    private BBCCallback outerCallback;

    // May be called after construction, because each forwarding method reads the field when an
    // event arrives.
    public void setCallback(BBCCallback callback) {
        this.outerCallback = callback;
    }

    private WSControllerClient mWSController;

    // Static, so every Membership instance sees the same value; getUser reads it at call time.
    public static String userID = "";

    @Override
    public void config(Map options, String first, String second, String third) {
    }

    @Override
    public void updateLanguage(ResolveCallback<Map> successCallback, RejectCallback failureCallback, String lang) {
        // Stores the language before calling the controller, so getDeviceLanguage, which reads the
        // same key, already returns lang when this method returns.
        SharedPreferenceManager prefMgr = SharedPreferenceManager.getInstance(context);
        prefMgr.storePairString(context.getString(R.string.shared_key_device_language), lang);
        mWSController.updateLanguage();
    }

    @Override
    public void logout(ResolveCallback resolveCallback) {
        mWSController.logout();
    }

    @Override
    public void login(Activity activity, String token, String appId) {
        mWSController.login();
    }

    @Override
    public void loginOrSkip(Context context, String devType) {
        // Calls login only when checkLoggedIn finds a full login on devType; any other state,
        // guest session included, goes to skip.
        if (checkLoggedIn(devType)) {
            mWSController.login();
        } else {
            mWSController.skip();
        }
    }

    @Override
    public String getAccessToken() {
        // Like the getters below, this only reads a preference whose key comes from string
        // resources; it makes no network call.
        return getStoredStringVal(context.getString(R.string.shared_key_access_token));
    }

    @Override
    public String getDeviceId() {
        // The device id is stored as an int and returned as decimal text, so a stored 42 comes
        // back as "42".
        return String.valueOf(getStoredIntVal(context.getString(R.string.shared_key_device_id)));
    }

    @Override
    public String getSessionToken() {
        return getStoredStringVal(context.getString(R.string.shared_key_session_token));
    }

    @Override
    public String getDeviceLanguage() {
        return getStoredStringVal(context.getString(R.string.shared_key_device_language));
    }

    @Override
    public String getDeviceType() {
        return getStoredStringVal(context.getString(R.string.shared_key_device_type));
    }

    @Override
    public String getAppVersion() {
        return getStoredStringVal(context.getString(R.string.shared_key_app_version));
    }

    @Override
    public String getDeviceToken() {
        return getStoredStringVal(context.getString(R.string.shared_key_device_token));
    }

    @Override
    public BBCL_UserObject getUser() {
        // Builds a new object on each call from the static userID.
        BBCL_UserObject userObj = new BBCL_UserObject(userID);
        return userObj;
    }

    protected String getStoredStringVal(final String key) {
        return Utils.getStoredStringVal(context, key);
    }

    protected int getStoredIntVal(final String key) {
        return Utils.getStoredIntVal(context, key);
    }

    @Override
    public void profileCallback(CustomerProfileObj obj) {
        // This and the following callback methods all follow one rule: forward to outerCallback
        // when it is set, otherwise do nothing.
        if (outerCallback != null)
            outerCallback.profileCallback(obj);
    }

    @Override
    public void loginCallback(ReturnObj obj) {
        if (outerCallback != null)
            outerCallback.loginCallback(obj);
    }

    @Override
    public void logoutCallback(LogoutObj obj) {
        if (outerCallback != null)
            outerCallback.logoutCallback(obj);
    }

    @Override
    public void pairedCallback() {
        if (outerCallback != null)
            outerCallback.pairedCallback();
    }

    @Override
    public void skipCallback() {
        if (outerCallback != null)
            outerCallback.skipCallback();
    }

    @Override
    public void updateProfileCallback(ReturnObj obj) {
        if (outerCallback != null)
            outerCallback.updateProfileCallback(obj);
    }

    @Override
    public void updateLanguageCallback(ReturnObj obj) {
        if (outerCallback != null)
            outerCallback.updateLanguageCallback(obj);
    }

    @Override
    public void errorCallback(AppError appError, APIError apiError) {
        if (outerCallback != null)
            outerCallback.errorCallback(appError, apiError);
    }

    @Override
    public void resetPinOnClickCallback() {
        if (outerCallback != null)
            outerCallback.resetPinOnClickCallback();
    }

    public String getLoginUrl() {
        // Utils builds the pairing link from the context.
        String url = Utils.getPairingLink(context);
        return url;
    }

    public boolean hasBBCInitialised() {
        SharedPreferenceManager prefHelper = SharedPreferenceManager.getInstance(context);
        // Reads the init flag and also prints it to standard output.
        boolean hasInit = prefHelper.getStoredBool(context.getString(R.string.shared_key_init));
        System.out.println("CONFIG_INIT = " + hasInit);
        return hasInit;
    }

    public boolean checkLoggedIn(String devType) {
        // All three conditions must hold. The platform has not changed for devType, a session
        // token exists, and a user token exists. For example, with both tokens stored but a
        // changed platform, the result is false.
        boolean hasPlatformChanged = Utils.platformHasChanged(context, devType);
        boolean sessionTokenEmpty = TextUtils.isEmpty(new SharedPrefControllerImpl(context).getSessionToken());
        boolean userTokenExist= !TextUtils.isEmpty(SharedPreferenceManager.getInstance(context).getStoredString(context.getString(R.string.shared_key_user_token)));

        if (!hasPlatformChanged && !sessionTokenEmpty && userTokenExist) {
            return true;
        }

        return false;
    }
    public boolean isGuestLoggedIn(String devType) {
        // Guest means a session token without a full login. For example, with a session token
        // present and no user token, checkLoggedIn is false and this returns true. With neither
        // token present it returns false.
        if(checkLoggedIn(devType)){
            return false;
        }else {
            if(!TextUtils.isEmpty(new SharedPrefControllerImpl(context).getSessionToken())) return true;
        }
        return false;
    }
    // toString returns the short code, not the constant name.
    public enum WebLanguage {
        EN("en"), SC("sc"), TC("tc");
        private String value;

        WebLanguage(String val) {
            value = val;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum DeviceLanguage {
        /**
         * Simplified and Traditional Chinese each accept two codes: "sc" or "cn", and "tc" or
         * "hk".
         */
        EN("en"), SC("sc"), SC2("cn"), TC("tc"), TC2("hk"), VI("vi"), THAI("th"), BAHASA("id"),;

        private String value;

        DeviceLanguage(String val) {
            value = val;
        }

        /**
         * Matches on the code returned by toString, not on the constant name. So "hk" gives TC2,
         * while "TC2", null or any unknown text falls back to EN.
         */
        public static DeviceLanguage fromString(String text) {
            for (DeviceLanguage item : DeviceLanguage.values()) {
                if (item.toString().equals(text)) {
                    return item;
                }
            }
            return EN;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ApiLanguage {
        /**
         * Chinese uses the API codes "cn" and "hk" here, unlike WebLanguage.
         */
        EN("en"), SC("cn"), TC("hk");
        private String value;

        ApiLanguage(String val) {
            value = val;
        }

        /**
         * Returns null for an unknown code or for null input, unlike DeviceLanguage, so callers
         * must check for null.
         */
        public static ApiLanguage fromString(String text) {
            for (ApiLanguage item : ApiLanguage.values()) {
                if (item.toString().equals(text)) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
