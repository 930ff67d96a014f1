/*
 * Process-wide singleton that fetches geo data through Go.getGeoV2, stores the country, and keeps
 * retrying on errors. One anonymous GoCallback holds the retry count and the last error for the
 * whole request chain. Errors with one specific code go through a re-login first, and its success
 * callbacks issue the next request. Other errors retry at once. After three retries, or when the
 * re-login fails, the caller's callback, if any, gets the error.
 */
package com.cydara.ott.atv.overseas.global;

import android.content.Context;

import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Go;
import com.cydara.go.bean.Geo;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;

public class AndroidTVRepository {
    private static AndroidTVRepository sInstance = null;

    /**
     * Created lazily on first use; the second null check inside the lock ensures that threads
     * racing past the first check create only one instance.
     */
    public static AndroidTVRepository getInstance() {
        if (AndroidTVRepository.sInstance == null) {
            synchronized (AndroidTVRepository.class) {
                if (AndroidTVRepository.sInstance == null)
                    AndroidTVRepository.sInstance = new AndroidTVRepository();
            }
        }
        return AndroidTVRepository.sInstance;
    }

    /**
     * callback may be null; in that case results and errors are only stored or logged.
     */
    public void getGeo(Context context, GoCallback<Geo> callback) {
        Go.getGeoV2(new GoCallback<Geo>() {
            // Holds the same anonymous object so the re-login callbacks can reissue the request
            // without resetting retryCount or geoError.
            private GoCallback<Geo> goCallback = this;
            // Shared by every request in the chain: errors one to three raise it to 1, 2 and 3 and
            // retry, and the fourth error sees 3 and is reported to the caller.
            int retryCount = 0;
            // Kept so a failed re-login can report the geo error rather than the login error.
            private com.cydara.go.Enum.Error geoError;

            @Override
            public void onSuccess(Geo geo) {
                Utils.setCountryValue(context, geo.getCountry());
                // When the user is logged in, the session token and country go into shared data;
                // otherwise the user id is set to "guest".
                if (Utils.isA15()) {
                    if (Utils.hasLoggedin(context)) {
                        Utils.insertSessionTokenSharedData(context, Utils.getSessionToken(context));
                        Utils.insertCountryCodeSharedData(context, geo.getCountry());
                    } else {
                        Utils.insertUserIdSharedData(context, "guest");
                    }
                }
                if (callback != null)
                    callback.onSuccess(geo);
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                this.geoError = error;
                GtmHelper.logErrorEvent(error);
                if (retryCount >= 3) {
                    if (callback != null)
                        callback.onError(error);
                    return;
                }
                retryCount++;
                // This code sends the chain through loginAfterExpire, and the request is retried
                // from the login callbacks below; any other code retries immediately.
                if ("S_00000001".equals(error.getCode())) {
                    Utils.loginAfterExpire(context, bbcCallback);
                } else {
                    Go.getGeoV2(goCallback);
                }
            }

            // Initialized as part of the anonymous object, so it exists before any onError can use
            // it.
            private BBCCallback bbcCallback = new BBCCallback() {
                @Override
                public void loginCallback(ReturnObj data) {
                    if (Utils.isA15())
                        Utils.insertSessionTokenSharedData(context, Utils.getSessionToken(context));
                    Go.getGeoV2(goCallback);
                }

                @Override
                public void logoutCallback(LogoutObj data) {
                }

                @Override
                public void pairedCallback() {
                    if (Utils.isA15())
                        Utils.insertSessionTokenSharedData(context, Utils.getSessionToken(context));
                    Go.getGeoV2(goCallback);
                }

                @Override
                public void skipCallback() {
                    if (Utils.isA15())
                        Utils.insertSessionTokenSharedData(context, Utils.getSessionToken(context));
                    Go.getGeoV2(goCallback);
                }

                @Override
                public void profileCallback(CustomerProfileObj data) {
                }

                // A failed re-login ends the chain without another retry.
                @Override
                public void errorCallback(AppError e, APIError apiError) {
                    if (callback != null)
                        callback.onError(geoError);
                }

                @Override
                public void updateProfileCallback(ReturnObj data) {
                }

                @Override
                public void resetPinOnClickCallback() {
                }

                @Override
                public void updateLanguageCallback(ReturnObj data){
                }
            };
        });
    }
}
