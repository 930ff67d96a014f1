/*
 * Retrofit GET of the video download list for one programme id and language. The int id is written
 * as decimal path text, and the request is authorized by the Authorization header.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetVideoDownloadListByProgrammeIdAPI {

    @GET("/videoDownloadlist/programme_id/{programme_id}/language/{language}")
    Call<String> load(@Path("programme_id") int programmeId, @Path("language") String language, @Header("Authorization") String session);
}
