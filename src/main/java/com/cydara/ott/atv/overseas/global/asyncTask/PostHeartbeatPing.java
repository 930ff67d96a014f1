/*
 * Retrofit form POSTs that send the session token as the "token" field to the ping and stop
 * actions.
 */
package com.cydara.ott.atv.overseas.global.asyncTask;

import io.reactivex.rxjava3.core.Completable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostHeartbeatPing {

    @POST(" /api/?action=/token/ping")
    @FormUrlEncoded
    Call<String> load(
            @Field("token") String sessionToken
    );

    /**
     * Returning Completable needs the RxJava3 call adapter, and it reports only completion or
     * failure, with no body.
     */
    @POST("/api/?action=/token/stop")
    @FormUrlEncoded
    Completable postHeartbeatStop(
            @Field("token") String sessionToken
    );
}
