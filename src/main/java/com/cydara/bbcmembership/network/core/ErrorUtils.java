/*
 * Helpers for failed HTTP responses. parseError turns a Retrofit error body into an APIError using
 * the converter of BBCWebService's Retrofit instance. shouldReInit tells whether an error carries
 * one of a fixed set of codes.
 */
package com.cydara.bbcmembership.network.core;

import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.network.core.retrofit.BBCWebService;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter = BBCWebService.retrofit
                .responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            // An unreadable body yields a new APIError instead of passing on the IOException.
            return new APIError();
        }

        return error;
    }

    public static boolean shouldReInit(APIError error) {
        // A null error, or one without an errors section, gives false; only an exact match on one
        // of the four codes gives true.
        if (error == null) {
            return false;
        }

        if (error.getErrors() != null) {
            String errorCode = error.getErrors().getCode();
            if ("A_00000001".equals(errorCode)
                    || "A_10102002".equals(errorCode)
                    || "A_10100503".equals(errorCode)
                    || "A_10100403".equals(errorCode)
                    ) {
                return true;
            }
        }

        return false;
    }
}
