/*
 * Declares the wildcard artist-search GET; keyword is URL-encoded into the path, and the int
 * offset and limit are written as decimal text.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetArtistSearchResultAPI {
    @GET(CoreData.API_GET_SEARCH_ARTIST_RESULT)
    public Call<String> load(@Path("keyword") String keyword, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit);
}
