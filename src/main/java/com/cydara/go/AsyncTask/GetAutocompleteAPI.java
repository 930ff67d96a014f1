/*
 * Declares an autocomplete GET whose keyword becomes a URL-encoded path segment of
 * CoreData.API_GET_AUTOCOMPLETE.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetAutocompleteAPI {
    @GET(CoreData.API_GET_AUTOCOMPLETE)
    public Call<String> load(@Path("keyword") String keyword);
}
