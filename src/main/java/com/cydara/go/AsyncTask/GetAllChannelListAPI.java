/*
 * Declares a GET for the full channel list, filling platform, country_code and language into
 * CoreData.API_GET_ALL_CHANNEL_LIST by placeholder name.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetAllChannelListAPI {
    @GET(CoreData.API_GET_ALL_CHANNEL_LIST)
    public Call<String> load(@Path("platform") String platform, @Path("country_code") String country_code, @Path("language") String language);
}
