/*
 * Declares the v2 editorial-group GET, which adds country_code under a /v2/home prefix and
 * otherwise takes the same platform, language, group id, offset and limit as GetEditorialGroupAPI.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetEditorialGroupAPIV2 {
    @GET(CoreData.API_GET_EDITORIAL_GROUP_V2)
    public Call<String> load(@Path("country_code") String country_code ,@Path("platform") String platform, @Path("language") String language, @Path("editorial_group_id") int editorial_group_id, @Path("offset") int offset, @Path("limit") int limit);
}
