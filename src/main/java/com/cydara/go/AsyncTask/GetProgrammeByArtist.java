/*
 * Artist search by keyword and language, paged by offset and limit. Retrofit URL-encodes the
 * keyword, so spaces or slashes stay inside its segment.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetProgrammeByArtist {
    @GET("/search/artist/keyword/{keyword}/language/{language}/offset/{offset}/limit/{limit}")
    Call<String> load(@Path("keyword") String keyword, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit);
}
