/*
 * Declares a GET that runs the geo-IP check for one platform at CoreData.API_GET_GEO.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetGeoAPI {
    @GET(CoreData.API_GET_GEO)
    public Call<String> load(@Path("platform") String platform);
}
