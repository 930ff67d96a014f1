/*
 * Declares the v2 category GET, which adds country_code to platform and language in
 * CoreData.API_GET_CATEGORY_V2's template.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetCategoryAPIV2 {
    @GET(CoreData.API_GET_CATEGORY_V2)
    public Call<String> load(@Path("platform") String platform, @Path("language") String language,@Path("country_code") String country_code);
}
