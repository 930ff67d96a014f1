/*
 * Declares the v3 all-EPG GET; Retrofit binds @Path by name, so this argument order need not
 * follow the template's platform, country_code, language, date, timezone order.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetAllEpgAPIV3 {
    @GET(CoreData.API_GET_ALL_EPG_V3)
    public Call<String> load(@Path("platform") String platform ,@Path("country_code") String country_code ,@Path("date") String date ,@Path("language") String language, @Path("timezone") String timezone);
}
