/*
 * Sends a device logout request as fire-and-forget: the response and any failure are ignored, and
 * no stored state or listener is touched.
 */
package com.cydara.bbcmembership.network.api.access;

import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembership.network.core.WSCall;
import com.cydara.bbcmembership.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlainLogout extends WSCall {
    public void callDeviceLogoutByUser(LogoutBodyObj bodyObj){
        checkInit();
        // An invalid body ends the call silently.
        if(!ErrorCheck.validateLogoutBodyObj(bodyObj)) return;

        mWS.callDeviceLogoutByUser(bodyObj)
                .enqueue(new Callback<LogoutObj>() {
                    // Both callbacks are empty, so neither success nor failure changes anything
                    // locally.
                    @Override
                    public void onResponse(Call<LogoutObj> call, Response<LogoutObj> response) {

                    }

                    @Override
                    public void onFailure(Call<LogoutObj> call, Throwable t) {

                    }
                });
    }
}
