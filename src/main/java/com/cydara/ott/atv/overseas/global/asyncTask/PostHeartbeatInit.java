/*
 * Retrofit form POST that sends the session token as the "token" field. The body returns as a
 * string.
 */
package com.cydara.ott.atv.overseas.global.asyncTask;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostHeartbeatInit {

    @POST(" /api/?action=/token")
    @FormUrlEncoded
    Call<String> load(
            @Field("token") String sessionToken
    );
}
