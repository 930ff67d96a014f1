/*
 * Requests video or live playback details from a checkout service through Retrofit and hands the
 * result to a GoCallback. Each public get method builds a fresh Retrofit client with getAdapter,
 * sends a parameter object with a bearer token, and enqueues the call with this object as the
 * callback, so onResponse and onFailure handle every result asynchronously. The ApiType fixed at
 * construction decides how a successful body is post-processed, such as attaching CloudFront
 * cookies from Set-Cookie headers to each VideoPath. It also decides whether failures map to live
 * or VOD error codes. setListener can swap the receiver, and results are delivered only if a
 * listener is set when the callback runs.
 */
package com.cydara.go.AsyncTask;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydara.go.Enum.ApiType;
import com.cydara.go.Enum.Error;
import com.cydara.go.Enum.Language;
import com.cydara.go.Go;
import com.cydara.go.bean.Cookie;
import com.cydara.go.bean.LiveCheckoutPostParams;
import com.cydara.go.bean.Messages;
import com.cydara.go.bean.Video;
import com.cydara.go.bean.VideoCheckoutPostParams;
import com.cydara.go.bean.VideoPath;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One instance serves one ApiType, and response handling follows that type rather than which get
 * method started the request, so the caller must pair each method with a matching type.
 */
public class VideoController implements Callback<Video> {
    private static final String TAG = "VideoController";
    private ApiType type;
    public GoCallback mListener;
    private Context context;

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, the size limit of the OkHttp disk cache that getAdapter
     * creates in the app cache directory.
     */
    private final int CACHE_SIZE_BYTES = 2 * 1024 * 1024;

    /**
     * Only cookies with these three names are kept from Set-Cookie headers, and names are compared
     * case-insensitively in onResponse.
     */
    private final String COOKIE_CLOUDFRONT_POLICY = "CloudFront-Policy";
    private final String COOKIE_CLOUDFRONT_SIGNATURE = "CloudFront-Signature";
    private final String COOKIE_CLOUDFRONT_KEY_PAIR_ID = "CloudFront-Key-Pair-Id";

    private final String HTTP_HEADER_SET_COOKIE = "Set-Cookie";

    /**
     * context is used only by getAdapter to locate the cache directory, so it must be non-null
     * before any get method is called.
     */
    public VideoController(ApiType type, GoCallback listener, Context context) {
        this.type = type;
        this.mListener = listener;
        this.context = context;
    }

    /**
     * The getLive overloads differ only in which LiveCheckoutPostParams constructor they use. The
     * token gets a "Bearer " prefix, and enqueue returns at once, with the result arriving later
     * in onResponse or onFailure.
     */
    public void getLive(int programmeId, String programmeType, String programmeName, String authToken, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetLiveAPI okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetLiveAPI.class);
        Call<Video> callback = okClient.load(new LiveCheckoutPostParams(programmeId, programmeName, programmeType), "Bearer " + authToken);

        callback.enqueue(this);
    }

    /**
     * Adds a time window given as fromEpoch and toEpoch to the live request.
     */
    public void getLive(int programmeId, String programmeType, String programmeName, long fromEpoch, long toEpoch, String authToken, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetLiveAPI okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetLiveAPI.class);
        Call<Video> callback = okClient.load(new LiveCheckoutPostParams(programmeId, programmeName, programmeType, fromEpoch, toEpoch), "Bearer " + authToken);

        callback.enqueue(this);
    }



    /**
     * Same as the basic live request plus an option value; the token parameter comes before
     * option.
     */
    public void getLive(int programmeId, String programmeType, String programmeName, String token, String option, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetLiveAPI okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetLiveAPI.class);
        Call<Video> callback = okClient.load(new LiveCheckoutPostParams(programmeId, programmeName, programmeType, option), "Bearer " + token);

        callback.enqueue(this);
    }

    /**
     * Combines the epoch window and the option value in one request.
     */
    public void getLive(int programmeId, String programmeType, String programmeName, long fromEpoch, long toEpoch, String token, String option, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetLiveAPI okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetLiveAPI.class);
        Call<Video> callback = okClient.load(new LiveCheckoutPostParams(programmeId, programmeName, programmeType, fromEpoch, toEpoch, option), "Bearer " + token);

        callback.enqueue(this);
    }

    /**
     * Uses GetVideoAPI, while the overloads that take an option use GetVideoAPIV2; results are
     * handled per the constructor's ApiType either way.
     */
    public void getVideo(int videoId, String clientIp, String authToken, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetVideoAPI okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetVideoAPI.class);
        Call<Video> callback = okClient.load(new VideoCheckoutPostParams(videoId, clientIp), "Bearer " + authToken);

        callback.enqueue(this);
    }

    /**
     * Note the parameter order: option comes before token, unlike getLive, where token comes
     * first.
     */
    public void getVideo(int videoId, String clientIp, String option, String token, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetVideoAPIV2 okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetVideoAPIV2.class);
        Call<Video> callback = okClient.load(new VideoCheckoutPostParams(videoId, clientIp, option), "Bearer " + token);

        callback.enqueue(this);
    }

    /**
     * Also sends previousVideoKey along with the id, client IP and option.
     */
    public void getVideo(int videoId, String clientIp, String option, String previousVideoKey, String token, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetVideoAPIV2 okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetVideoAPIV2.class);
        Call<Video> callback = okClient.load(new VideoCheckoutPostParams(videoId, clientIp, option, previousVideoKey), "Bearer " + token);

        callback.enqueue(this);
    }

    /**
     * Same parameters as the V2 request but sent through GetVideoGuestAPI.
     */
    public void getVideoGuest(int videoId, String clientIp, String option, String token, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetVideoGuestAPI okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetVideoGuestAPI.class);
        Call<Video> callback = okClient.load(new VideoCheckoutPostParams(videoId, clientIp, option), "Bearer " + token);

        callback.enqueue(this);
    }

    /**
     * Sends only the video id, with no client IP or option.
     */
    public void getVideoPlay(int videoId, String authToken, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetVideoPlayAPI okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetVideoPlayAPI.class);
        Call<Video> callback = okClient.load(new VideoCheckoutPostParams(videoId), "Bearer " + authToken);

        callback.enqueue(this);
    }

    /**
     * Same parameters as the V2 request but sent through GetVideoDownloadAPI.
     */
    public void getVideoDownload(int videoId, String clientIp, String option, String token, String baseUrl) {
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = getAdapter(baseUrl);

        GetVideoDownloadAPI okClient = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(GetVideoDownloadAPI.class);
        Call<Video> callback = okClient.load(new VideoCheckoutPostParams(videoId, clientIp, option), "Bearer " + token);

        callback.enqueue(this);
    }

    /**
     * Builds a new OkHttpClient for every call, with 20-second connect and read timeouts and a
     * disk cache. It returns the builder without a converter so callers can add the Gson converter
     * before build(). Retrofit rejects a baseUrl whose path does not end in "/".
     */
    public Retrofit.Builder getAdapter(String baseUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient().newBuilder();
        Cache cache = new Cache(context.getCacheDir(), CACHE_SIZE_BYTES);
        okClient.cache(cache);
        okClient = okClient.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl)
                .client(okClient.build());
        return builder;
    }

    /**
     * Starts from OTHER_ERROR and overwrites its code and message with the server's values.
     * getMessages() on the parsed error must be non-null, or this throws.
     */
    public Error genError(com.cydara.go.bean.Error error) {
        Error customError;
        customError = new Error(Error.OTHER_ERROR);
        customError.setCode(error.getCode());
        customError.setMessage(error.getMessages().getMessage());
        return customError;
    }

    public void setListener(GoCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void onResponse(Call<Video> call, Response<Video> response) {
        com.cydara.go.bean.Error customRespError;
        // body() is null for non-2xx responses, so this logs "null" in that case.
        Log.d(TAG, "[onResponse] start; response: " + response.body());
        // isSuccessful holds for HTTP codes 200 to 299, and every other code goes to the error
        // branch below.
        if (response.isSuccessful()) {
            Video video = null;
            // With no listener set, the response is dropped without notice.
            if (mListener != null) {
                switch (type) {
                    // The v1 checkout body is passed on unchanged, without cookie handling.
                    case TYPE_VIDEO:
                        Log.d(TAG, "[onResponse] end; call success callback for checkout v1");
                        mListener.onSuccess(response.body());
                        break;
                    case TYPE_VIDEO_V2:
                    case TYPE_VIDEO_GUEST:
                    case TYPE_LIVE:
                    case TYPE_VIDEO_DOWNLOAD:
                        video = response.body();
                        List<VideoPath> videoPaths = video.getVideoPaths();
                        Headers headers = response.headers();
                        List<Cookie> cookies = new ArrayList<>();
                        // Example: "CloudFront-Policy=abc; Path=/; Secure" splits on ";" into
                        // "CloudFront-Policy=abc", " Path=/" and " Secure". The first gives
                        // ["CloudFront-Policy","abc"] and is kept. " Path" keeps its leading
                        // space, so it does not match a name, and " Secure" has one part and is
                        // skipped.
                        for (String headerValue : headers.values(HTTP_HEADER_SET_COOKIE)) {
                            String[] headerValues = headerValue.split(";");
                            for (String value : headerValues) {
                                String[] data = value.split("=");
                                if (data.length == 2) {
                                    String cookieKey = data[0];
                                    String cookieValue = data[1];
                                    if (COOKIE_CLOUDFRONT_POLICY.equalsIgnoreCase(cookieKey) || COOKIE_CLOUDFRONT_SIGNATURE.equalsIgnoreCase(cookieKey) || COOKIE_CLOUDFRONT_KEY_PAIR_ID.equalsIgnoreCase(cookieKey)) {
                                        Log.d(TAG, String.format("[onResponse] cookieKey: %s", cookieKey));
                                        // Only name and value are known here, so the other three
                                        // Cookie fields are null.
                                        cookies.add(new Cookie(cookieKey, cookieValue, null, null, null));
                                    }
                                }
                            }
                        }
                        // Every path gets the same list instance, so all paths share the same
                        // cookie set.
                        for (VideoPath videoPath : videoPaths) {
                            videoPath.setCookie(cookies);
                        }
                        video.setVideoPaths(videoPaths);
                        Log.d(TAG, "[onResponse] end; call success callback for checkout v2, video: " + video);
                        mListener.onSuccess(video);
                        break;
                    // Play results are passed through without cookie extraction, like v1.
                    case TYPE_VIDEO_PLAY:
                        mListener.onSuccess(response.body());
                        break;
                }
            }
        } else {
            if (mListener != null) {
                // For 5xx codes the body is not read and a generic server error is chosen by live
                // or VOD type.
                if (response.code() >= 500) {
                    mListener.onError(type == ApiType.TYPE_LIVE ? Error.LIVE_SERVER_ERROR : Error.VOD_SERVER_ERROR);
                } else {
                    // Codes below 500 that are not 2xx have their error body parsed as the JSON
                    // error bean.
                    try {
                        Gson gson = new Gson();
                        String errorBody = response.errorBody().string();
                        customRespError = gson.fromJson(errorBody, com.cydara.go.bean.Error.class);
                        if (customRespError != null) {
                            Messages messages = customRespError.getMessages();
                            // The display language comes from the global Go.goConfig, so it must
                            // be set before responses arrive.
                            messages.setDisplay(Language.getSuperstoreLanguage(Go.goConfig.getLanguage()));
                            customRespError.setMessages(messages);
                            Log.d(TAG, "[onResponse] end; call error callback, error: " + customRespError);
                            mListener.onError(genError(customRespError));
                        } else {
                            Log.d(TAG, "[onResponse] end; call error callback, error: INVALID_RESPONSE");
                            // Gson returns null for an empty body, which is reported as an invalid
                            // response.
                            mListener.onError(type == ApiType.TYPE_LIVE ? Error.LIVE_INVALID_RESPONSE : Error.VOD_INVALID_RESPONSE);
                        }
                    } catch (Exception e) {
                        // Any exception here, including a failed body read, malformed JSON or a
                        // missing messages object, falls back to the invalid-response error.
                        Log.e(TAG, "[onResponse] end; call error callback, error: INVALID_RESPONSE", e);
                        mListener.onError(type == ApiType.TYPE_LIVE ? Error.LIVE_INVALID_RESPONSE : Error.VOD_INVALID_RESPONSE);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<Video> call, Throwable t) {
        // Called for transport failures where no HTTP response was received, or for errors while
        // creating the request or handling the response.
        if(t != null)
            Log.d(TAG, "onFailure: " + t.getMessage());
        com.cydara.go.bean.Error customRespError;
        if (mListener != null) {
            Gson gson = new Gson();
            // Timeouts, DNS failures and refused connections count as network errors, chosen by
            // live or VOD type.
            if (t instanceof SocketTimeoutException || t instanceof UnknownHostException || t instanceof ConnectException) {
                mListener.onError(type == ApiType.TYPE_LIVE ? Error.LIVE_NETWORK_ERROR : Error.VOD_NETWORK_ERROR);
            } else {
                try {
                    // Otherwise the throwable's message is tried as a JSON error body. A null
                    // message makes fromJson return null, which leads to the invalid-response
                    // branch.
                    customRespError = gson.fromJson(t.getMessage(), com.cydara.go.bean.Error.class);
                    if (customRespError != null) {
                        Messages messages = customRespError.getMessages();
                        messages.setDisplay(Language.getSuperstoreLanguage(Go.goConfig.getLanguage()));
                        customRespError.setMessages(messages);
                        // The parsed server error is mapped through genError, the same way as in
                        // onResponse.
                        mListener.onError(genError(customRespError));
                    } else {
                        mListener.onError(type == ApiType.TYPE_LIVE ? Error.LIVE_INVALID_RESPONSE : Error.VOD_INVALID_RESPONSE);
                    }
                } catch (Exception e) {
                    // A message that is not valid JSON, or that has no messages object, ends up
                    // here as an invalid response.
                    mListener.onError(type == ApiType.TYPE_LIVE ? Error.LIVE_INVALID_RESPONSE : Error.VOD_INVALID_RESPONSE);
                }
            }
        }
    }
}
