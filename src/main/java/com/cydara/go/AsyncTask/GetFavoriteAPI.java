/*
 * Declares an authenticated GET of the favourites list in one language, passing the token as the
 * Authorization header.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetFavoriteAPI {
    @GET(CoreData.API_GET_FAVORITE)
    public Call<String> load(@Path("language") String language, @Header("Authorization") String token);
}
