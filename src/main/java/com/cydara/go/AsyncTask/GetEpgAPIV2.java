/*
 * Declares the v2 single-network EPG GET, with the same parameters as GetEpgAPI but aimed at
 * CoreData.API_GET_EPG_V2.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetEpgAPIV2 {
    @GET(CoreData.API_GET_EPG_V2)
    public Call<String> load(@Path("network_code") String network_code, @Path("date") String date, @Path("language") String language, @Path("offset") String offset);
}
