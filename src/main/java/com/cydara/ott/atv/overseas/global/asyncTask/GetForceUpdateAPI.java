/*
 * Retrofit GET for the version check. Each argument becomes a query parameter, and the body
 * returns as a raw string.
 */
package com.cydara.ott.atv.overseas.global.asyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetForceUpdateAPI {
    @GET("/platform/version.php?")
    Call<String> load(
            @Query("env") String env,
            @Query("platform") String platform,
            @Query("lang") String language,
            @Query("app_version") String appVersion,
            @Query("os_version") String osVersion,
            @Query("product") String productName
    );
}
