/*
 * Declares the v2 geo-IP GET twice, once without credentials and once with an Authorization
 * header; both fill platform into CoreData.API_GET_GEO_V2.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetGeoAPIV2 {
    @GET(CoreData.API_GET_GEO_V2)
    public Call<String> load(@Path("platform") String platform);

    @GET(CoreData.API_GET_GEO_V2)
    public Call<String> load(@Path("platform") String platform, @Header("Authorization") String token);
}
