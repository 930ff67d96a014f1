/*
 * Turns the error body of an unsuccessful Retrofit response into an APIError using the converter
 * registered on BBCWebService.retrofit. If reading or converting the body throws IOException, a
 * freshly constructed APIError is returned instead.
 */
package com.cydara.bbcmembershiplibrary.network.core;

import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.network.core.retrofit.BBCWebService;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {
    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter =
                BBCWebService.retrofit.responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;
        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new APIError();
        }

        return error;
    }
}
