/*
 * Search on the subtitle_audio path, where the type string fills its own segment ahead of the
 * keyword. Language, offset and limit follow it.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetSearchSubtitleAudioResultAPI {
    @GET("/search/subtitle_audio/{type}/list/{keyword}/language/{language}/offset/{offset}/limit/{limit}")
    Call<String> load(@Path("type") String type, @Path("keyword") String keyword, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit);
}
