/*
 * Retrofit GET for the customer profile, sending the session token as a request header.
 */
package com.cydara.ott.atv.overseas.global.asyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GetProfileAPI {
    @GET("/frontend/customer/profile")
    Call<String> load(
            @Header("Tvb-Auth-Session-Token") String sessionToken
    );
}
