/*
 * Wraps the app's HTTP calls (heartbeat, profile, force-update check, search, geo lookup) and the
 * Go home and recommendation requests, and turns their replies into callbacks. Each request builds
 * a fresh Retrofit instance through getAdapter and adds its own converter. Asynchronous calls pass
 * this object as the Retrofit callback, so onResponse and onFailure pick a parser from the type
 * field and report to myCallback. Search, home and recommendation first refresh the Go language,
 * then resolve countryCode from stored settings or a blocking geo lookup, and send nothing if it
 * stays empty.
 */
package com.cydara.ott.atv.overseas.global.asyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.AsyncTask.GetGeoAPIV2;
import com.cydara.go.AsyncTask.GetSearchResultWithCountryAPI;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.AsyncTask.ToStringConverterFactory;
import com.cydara.go.Enum.Error;
import com.cydara.go.Enum.Language;
import com.cydara.go.Go;
import com.cydara.go.bean.Geo;
import com.cydara.go.bean.Home;
import com.cydara.go.bean.Messages;
import com.cydara.go.bean.ProfileData;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.ProgrammeRecommendationData;
import com.cydara.go.bean.SearchResult;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.ApiType;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

import io.reactivex.rxjava3.core.Completable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the shared Retrofit callback for the enqueued String calls; one instance holds one type
 * and one myCallback, so all calls it enqueues are decoded the same way.
 */
public class Controller implements Callback<String> {

    private Context context;
    /**
     * Receives every result from onResponse and onFailure; when it is null, replies are only
     * logged.
     */
    public MyCallback myCallback;
    /**
     * Selects the parsing branch in onResponse; only the three-argument constructor sets it.
     */
    private ApiType type;
    private static final String TAG = "Controller";
    /**
     * Shared between the country-aware requests and the geo callback in updateLocalCountry, which
     * writes it while the enclosing method is still running.
     */
    private String countryCode;

    public Controller(ApiType type, MyCallback myCallback, Context context) {
        this.type = type;
        this.myCallback = myCallback;
        this.context = context;
    }

    /**
     * Leaves type and myCallback unset, so enqueued calls made through this instance deliver no
     * result to a caller; suited to postHeartbeatStop, getGeoSync, getSearchResult and the Go
     * wrappers, which take their own callbacks.
     */
    public Controller(Context context) {
        this.context = context;
    }

    public void postHeartbeatInit(String token) {
        Retrofit.Builder adapter = getAdapter("https://heartbeat.example");

        // The String converter hands the raw body to onResponse, which parses it there by type.
        Retrofit retrofit = adapter.addConverterFactory(new ToStringConverterFactory()).build();

        Log.d(TAG, "Start call postHeartbeatInit");
        PostHeartbeatInit jsonService = retrofit.create(PostHeartbeatInit.class);
        jsonService.load(token).enqueue(this);
    }

    public void postHeartbeatPing(String token) {
        Retrofit.Builder adapter = getAdapter("https://heartbeat.example");

        Retrofit retrofit = adapter.addConverterFactory(new ToStringConverterFactory()).build();

        Log.d(TAG, "Start call postHeartbeatPing");
        PostHeartbeatPing jsonService = retrofit.create(PostHeartbeatPing.class);
        jsonService.load(token).enqueue(this);
    }

    /**
     * Unlike the other heartbeat calls, this one uses the Gson converter with the RxJava3 adapter
     * and returns a Completable; with a standard Retrofit Rx adapter the request goes out only
     * when the Completable is subscribed.
     */
    public Completable postHeartbeatStop(String sessionToken) {
        Retrofit.Builder adapter = getAdapter("https://heartbeat.example");

        Retrofit retrofit = adapter
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        Log.d(TAG, "Start call postHeartbeatStop");
        PostHeartbeatPing jsonService = retrofit.create(PostHeartbeatPing.class);
        return jsonService.postHeartbeatStop(sessionToken);
    }

    public void getProfile() {
        Retrofit.Builder adapter = getAdapter("https://boss.example/");

        Retrofit retrofit = adapter.addConverterFactory(new ToStringConverterFactory()).build();

        Log.d(TAG, "Start call profileAPI: https://boss.example/");
        GetProfileAPI jsonService = retrofit.create(GetProfileAPI.class);
        jsonService.load(Go.getSessionToken()).enqueue(this);
    }

    public void getForceUpdate() {
        Retrofit.Builder adapter = getAdapter("https://platform.example/");

        Retrofit retrofit = adapter.addConverterFactory(new ToStringConverterFactory()).build();

        Log.d(TAG, "Start call ForceUpdate API");
        GetForceUpdateAPI jsonService = retrofit.create(GetForceUpdateAPI.class);

        // The stored short code is mapped to a regional locale; a missing setting defaults to "en"
        // and becomes "en-hk", "vi", "th" and "id" also fall back to "en-hk", and any other value
        // is sent unchanged.
        SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String language = preferences.getString("language", "en");
        switch (language) {
            case "en":
                language = "en-hk";
                break;
            case "tc":
                language = "zh-hant-hk";
                break;
            case "sc":
                language = "zh-hans-hk";
                break;
            case "vi":
            case "th":
            case "id":
                language = "en-hk";
                break;
        }

        // Stays empty when the package lookup fails, so the request still goes out with a blank
        // version.
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        jsonService.load("prod", "android_tv", language, appVersion, Build.VERSION.RELEASE, "Demo Player").enqueue(this);
    }

    /**
     * Runs the request with execute(), so it blocks the calling thread and calls the callback on
     * that thread; on Android it must run off the main thread.
     */
    public void getSearchResult(String query, int page, int pageSize, MyCallback<SearchResult> callbackSearchResult) {
        Retrofit.Builder adapter = getAdapter("https://search.example/");
        Retrofit retrofit = adapter.addConverterFactory(new ToStringConverterFactory()).build();

        Log.d(TAG, "Start call SearchResultAPI");
        // Refreshes the Go language first because the query below sends Go.goConfig's language in
        // superstore form.
        updateGoLang();

        countryCode = UserUtils.getCountry(context);
        Log.d(TAG, "===> countryCode: " + countryCode);
        // May block on the geo lookup; because that lookup is synchronous, countryCode is already
        // updated when the next check runs.
        updateLocalCountry();

        // If no country can be found, no request is made and neither onSuccess nor onError is
        // called.
        if (!TextUtils.isEmpty(countryCode)) {
            GetSearchResultWithCountryAPI jsonService = retrofit.create(GetSearchResultWithCountryAPI.class);
            try {
                Response<String> response = jsonService.load(query, countryCode, Go.goConfig.getPlatform(), Language.getSuperstoreLanguage(Go.goConfig.getLanguage()), page, pageSize).execute();
                // A non-2xx status or an empty body both become SERVER_ERROR; only IOException
                // from execute() maps to NETWORK_ERROR.
                if (!response.isSuccessful() || response.body() == null) {
                    callbackSearchResult.onError(Error.SERVER_ERROR);
                    return;
                }
                callbackSearchResult.onSuccess(new Gson().fromJson(response.body(), SearchResult.class));
            } catch (IOException e) {
                e.printStackTrace();
                callbackSearchResult.onError(Error.NETWORK_ERROR);
            }
        }
    }

    /**
     * Get country code from geoapi if it's empty.
     */
    private void updateLocalCountry() {
        // Does nothing when a country was already stored, so the geo service is queried only until
        // one lookup succeeds and is saved by UserUtils.setCountry.
        if (TextUtils.isEmpty(countryCode)) {
            getGeoSync(
                    new MyCallback<Geo>() {

                        // Counts retries on this single callback instance; onError reissues the
                        // lookup while the count is below 3, so at most four lookups run, one
                        // original and three retries, all on the caller's thread.
                        int retryCount = 0;
                        // Keeps a reference to this anonymous callback so the retry can pass the
                        // same object and keep its counter.
                        private MyCallback<Geo> goCallback = this;

                        @Override
                        public void onSuccess(Geo geo) {
                            countryCode = geo.getCountry();
                            UserUtils.setCountry(context, geo.getCountry());
                        }

                        @Override
                        public void onError(Error error) {
                            if (retryCount >= 3) {
                                return;
                            }
                            retryCount++;

                            getGeoSync(goCallback);
                        }
                    }
            );
        }
    }

    public void getHomeSpecial(GoCallback<Home> goCallback) {
        updateGoLang();

        countryCode = UserUtils.getCountry(context);
        Log.d(TAG, "===> countryCode: " + countryCode);
        updateLocalCountry();

        // The Go request is only made once a country is known; otherwise goCallback is never
        // called.
        if (!TextUtils.isEmpty(countryCode)) {
            Go.getHomeSpecial(countryCode, new GoTvCallback<Home>() {
                        @Override
                        public void onHttpSuccess(Home home) {
                            goCallback.onSuccess(home);
                        }

                        @Override
                        public void onHttpError(Error error) {
                            goCallback.onError(error);
                        }

                        // Both retry and token refresh resend the same request with this same
                        // callback, with no retry limit here.
                        @Override
                        public void onRetry(Error error) {
                            Go.getHomeSpecial(countryCode, this);
                        }

                        @Override
                        public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                            Go.getHomeSpecial(countryCode, this);
                        }
                    }, context.getResources().getInteger(R.integer.top_10_editorial_row_id),
                    "MO".equals(UserUtils.getCountry(context)) ?
                            context.getResources().getInteger(R.integer.channel_macau_editorial_row_id) :
                            context.getResources().getInteger(R.integer.channel_global_editorial_row_id));
        }
    }

    /**
     * Fetches the geo location synchronously and passes it to the callback.
     */
    public void getGeoSync(MyCallback<Geo> goGeoCallback) {
        Retrofit.Builder adapter = getAdapter("https://geo.example/");
        Retrofit retrofit = adapter.addConverterFactory(new ToStringConverterFactory()).build();

        Log.d(TAG, "Start call getGeo v2");
        GetGeoAPIV2 jsonService = retrofit.create(GetGeoAPIV2.class);
        try {
            // Blocks on execute(); every exception from the request or parsing is caught below and
            // reported as OTHER_ERROR.
            Response<String> response = jsonService.load(Go.goConfig.getPlatform()).execute();
            // Gson returns null for a null body, so a reply without a body fails with a
            // NullPointerException on the next line and ends as OTHER_ERROR.
            Geo geo = new Gson().fromJson(response.body(), Geo.class);

            Log.d(TAG, "getGeoSync: countryCode " + geo.getCountry());
            goGeoCallback.onSuccess(geo);

        } catch (Exception e) {
            e.printStackTrace();

            goGeoCallback.onError(Error.OTHER_ERROR);
        }
    }

    public void getProgrammeRecommendation(int programmeId, int limit, MyCallback<List<Programme>> mycallback) {
        updateGoLang();

        countryCode = UserUtils.getCountry(context);
        Log.d(TAG, "===> countryCode: " + countryCode);
        updateLocalCountry();

        if (!TextUtils.isEmpty(countryCode)) {
            // Only the programme list is forwarded to mycallback; nothing is passed on when Go
            // reports an error.
            Go.getProgrammeRecommendation(countryCode, programmeId, limit, new GoCallback<ProgrammeRecommendationData>() {
                @Override
                public void onSuccess(ProgrammeRecommendationData programmeRecommendationData) {
                    mycallback.onSuccess(programmeRecommendationData.getProgrammes());
                }

                @Override
                public void onError(Error error) {

                }
            });
        }
    }

    /**
     * Update Go language to current language in SharedPreferences
     */
    private void updateGoLang() {
        SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String language = preferences.getString("language", null);

        // With no saved language the app default is applied; otherwise the saved code is set as
        // the locale. Go is then reinitialised in both cases so its config matches.
        if (language == null) {
            Log.d(TAG, "setDefaultLanguage");
            Utils.setDefaultLanguage(context);
        } else {
            Log.d(TAG, "setLocal");
            Utils.setLocal(language, context);
        }

        Utils.initGo(context);
    }

    /**
     * 2 MiB, computed as 2 * 1024 * 1024 = 2,097,152 bytes, for the HTTP response cache.
     */
    private final int CACHE_SIZE_BYTES = 2 * 1024 * 1024;

    /**
     * Builds a new OkHttpClient and cache on each call; the returned builder has only the base URL
     * and client set, so each caller must add its converter and any call adapter before build().
     */
    public Retrofit.Builder getAdapter(String url) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder client = new OkHttpClient().newBuilder();

        // Every client points at the same app cache directory, so cached responses are shared
        // across these requests.
        Cache cache = new Cache(context.getCacheDir(), CACHE_SIZE_BYTES);
        client.cache(cache);

        // The logging interceptor sits on the network layer, so it logs only requests that reach
        // the network, not cache hits; connect and read each time out after 20 seconds.
        OkHttpClient okHttpClient = client
                .addNetworkInterceptor(loggingInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url).client(okHttpClient);

        return builder;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Gson gson = new Gson();

        // Only 2xx replies take this branch; error status codes are decoded from the error body
        // further down.
        if (response.isSuccessful()) {
            Log.d(TAG, "onResponse: " + response.body());

            if (myCallback != null) {
                try {
                    // Each branch parses the raw String body; a malformed body raises
                    // JsonSyntaxException, which is reported as INVALID_RESPONSE.
                    switch (type) {
                        case TYPE_GET_PROFILE:
                            ProfileData profileData = gson.fromJson((response.body()), ProfileData.class);
                            myCallback.onSuccess(profileData.getProfile());

                            break;

                        case TYPE_FORCE_UPDATE:
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(response.body()).getAsJsonObject();

                            myCallback.onSuccess(jsonObject);
                            break;

                        // A heartbeat reply can be 2xx and still carry an "errors" object, so that
                        // object is checked before reporting success.
                        case TYPE_HEARTBEAT:
                            jsonParser = new JsonParser();
                            jsonObject = jsonParser.parse(response.body()).getAsJsonObject();

                            if (jsonObject.get("errors") != null) {
                                com.cydara.go.bean.Error error = gson.fromJson(jsonObject.getAsJsonObject("errors"), com.cydara.go.bean.Error.class);

                                if (error != null) {
                                    Messages messages = error.getMessages();
                                    // The message language is set to Go's current language in
                                    // superstore form before conversion, so genError reads the
                                    // localised text.
                                    messages.setDisplay(Language.getSuperstoreLanguage(Go.goConfig.getLanguage()));
                                    error.setMessages(messages);
                                    myCallback.onError(genError(error));

                                } else {
                                    Log.d(TAG, "PARSE_ERROR_B");
                                    myCallback.onError(Error.INVALID_RESPONSE);
                                    GtmHelper.logErrorEvent(Error.INVALID_RESPONSE);
                                }

                            } else {
                                myCallback.onSuccess(jsonObject);
                            }

                            break;
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Log.d(TAG, "INVALID_RESPONSE_A");
                    GtmHelper.logErrorEvent(Error.INVALID_RESPONSE);
                    myCallback.onError(Error.INVALID_RESPONSE);
                }
            }

        } else {
            if (myCallback != null) {
                com.cydara.go.bean.Error error = null;

                try {
                    if (response != null) {
                        // Profile and heartbeat errors are read from the "errors" object in the
                        // error body; other types parse body(), which Retrofit leaves null for
                        // unsuccessful replies, so error stays null and INVALID_RESPONSE is
                        // reported.
                        switch (type) {
                            case TYPE_GET_PROFILE:
                            case TYPE_HEARTBEAT:
                                JsonParser jsonParser = new JsonParser();
                                JsonObject jsonObject = jsonParser.parse(response.errorBody().string()).getAsJsonObject();
                                error = gson.fromJson(jsonObject.getAsJsonObject("errors"), com.cydara.go.bean.Error.class);

                                break;

                            default:
                                error = gson.fromJson(response.body(), com.cydara.go.bean.Error.class);
                                break;
                        }
                    }

                    // A parsed error goes through genError, which logs it itself; the null branch
                    // logs INVALID_RESPONSE here instead.
                    if (error != null) {

                        Messages messages = error.getMessages();
                        messages.setDisplay(Language.getSuperstoreLanguage(Go.goConfig.getLanguage()));
                        error.setMessages(messages);
                        myCallback.onError(genError(error));
                    } else {
                        Log.d(TAG, "PARSE_ERROR_B");
                        myCallback.onError(Error.INVALID_RESPONSE);
                        GtmHelper.logErrorEvent(Error.INVALID_RESPONSE);
                    }

                } catch (JsonSyntaxException jsonE) {
                    Log.d(TAG, "PARSE_ERROR_C");
                    myCallback.onError(Error.INVALID_RESPONSE);
                    GtmHelper.logErrorEvent(Error.INVALID_RESPONSE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Also logs the error body for diagnostics whether or not a callback is set.
            if (response != null) {
                try {
                    Log.d(TAG, "onResponseError: " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds an app Error from a copy of OTHER_ERROR, taking the server's code and the message
     * picked by the earlier setDisplay call. It logs the result to GtmHelper, so callers must not
     * log it again.
     */
    public Error genError(com.cydara.go.bean.Error goError) {
        Error error = new Error(Error.OTHER_ERROR);
        error.setCode(goError.getCode());
        error.setMessage(goError.getMessages().getMessage());
        GtmHelper.logErrorEvent(error);
        return error;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        t.printStackTrace();

        if (t != null) {
            Log.d(TAG, "onFailure: " + t.getMessage());
        }

        if (myCallback != null) {
            // Timeouts and refused or failed connections become NETWORK_ERROR; any other failure
            // is treated as a possible JSON error carried in the exception message.
            if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                GtmHelper.logErrorEvent(Error.NETWORK_ERROR);
                myCallback.onError(Error.NETWORK_ERROR);
            } else {
                try {
                    com.cydara.go.bean.Error error;
                    // Gson returns null for a null message, which leads to the PARSE_ERROR_D
                    // branch; a message that is not a JSON object throws JsonSyntaxException and
                    // becomes INVALID_RESPONSE.
                    error = new Gson().fromJson(t.getMessage(), com.cydara.go.bean.Error.class);

                    if (error != null) {
                        Messages messages = error.getMessages();
                        messages.setDisplay(Language.getSuperstoreLanguage(Go.goConfig.getLanguage()));
                        error.setMessages(messages);
                        myCallback.onError(genError(error));
                    } else {
                        Log.d(TAG, "PARSE_ERROR_D");
                        GtmHelper.logErrorEvent(Error.INVALID_RESPONSE);
                        myCallback.onError(Error.INVALID_RESPONSE);
                    }

                } catch (Exception e) {
                    // Only JSON parse failures map to INVALID_RESPONSE; any other exception here,
                    // for example from a parsed error without messages, is reported as
                    // SERVER_ERROR.
                    if (e instanceof JsonSyntaxException) {
                        Log.d(TAG, "PARSE_ERROR_C");
                        myCallback.onError(Error.INVALID_RESPONSE);
                        GtmHelper.logErrorEvent(Error.INVALID_RESPONSE);
                    } else {
                        GtmHelper.logErrorEvent(Error.SERVER_ERROR);
                        myCallback.onError(Error.SERVER_ERROR);
                    }
                }
            }
        }
    }
}
