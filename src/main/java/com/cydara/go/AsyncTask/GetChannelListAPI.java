/*
 * Declares a GET for the channels of one lib_id, platform, country_code and language; each
 * parameter name must match a placeholder in CoreData.API_GET_CHANNEL_LIST.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetChannelListAPI {
    @GET(CoreData.API_GET_CHANNEL_LIST)
    public Call<String> load(@Path("platform") String platform, @Path("country_code") String country_code, @Path("lib_id") int lib_id, @Path("language") String language);
}
