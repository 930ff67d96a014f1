/*
 * Gathers the static helpers shared across the TV app's screens. Saved language codes in the
 * "setting" preferences are turned into three things: a UI locale, a Go SDK Language and a
 * membership device language. The "language", "audio", "subtitle" and default live channel keys
 * there are written here and read back through later calls. Dialogs are inflated from layouts,
 * shown only while their Activity is not finishing, and run caller-supplied Callables from their
 * buttons. The remaining helpers group by area: error-code sorting and messages, session and
 * profile state pushed into CoreData, Go and a launcher content provider row, ad bundle assembly,
 * and title and date formatting.
 */
package com.cydara.ott.atv.overseas.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.global.ExceptionLogWrapper;
import com.cydara.bbcmembership.local_storage.controller.SharedPrefClient;
import com.cydara.bbcmembership.local_storage.controller.SharedPrefControllerImpl;
import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.go.Config.ApiConfig;
import com.cydara.go.Config.GoConfig;
import com.cydara.go.Config.UserSubscribedLibConfig;
import com.cydara.go.Enum.Language;
import com.cydara.go.Go;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.Image;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.Subscription;
import com.cydara.media.info.AdBundle;
import com.cydara.media.info.AdNature;
import com.cydara.ott.atv.overseas.global.asyncTask.Controller;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.data.ApiType;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.db.DataRepository;
import com.cydara.ott.atv.overseas.global.db.entity.SavedProfile;
import com.cydara.ott.atv.overseas.global.logging.AdsRepository;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.provider.LauncherContentProvider;
import com.cydara.ott.atv.overseas.global.ui.EntitlementDialog;
import com.cydara.ott.atv.overseas.global.ui.SplashActivity;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;
import com.yariksoffice.lingver.Lingver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static android.content.Context.MODE_PRIVATE;

public class Utils {
    /**
     * Simple class name, used as the log tag by most log calls in this class.
     */
    public static final String TAG = Utils.class.getSimpleName();
    /**
     * Holds the force-update dialog so its button lambda can dismiss it after it is built; a later
     * call to getForceUpdate overwrites it.
     */
    static AlertDialog alertDialog;
    /**
     * Upper bound, in whole days, for getRemainingPeriod to still show a day count; above it an
     * empty string is returned.
     */
    private final static int REMAINING_DAYS_LIMIT = 90;
    /**
     * Below this many whole hours getRemainingPeriod shows hours instead of days.
     */
    private final static int REMAINING_HOURS_LIMIT = 24;

    private Utils() {
        //private constructor
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates toward zero, e.g.
     * 10 dp at density 1.5 gives 15.0 and so 15, while 3 dp at density 1.33 gives 3.99 and so 3.
     */
    public static int dpToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Fills a DisplayMetrics from the default display of the activity's window manager and returns
     * its width in pixels for the current rotation.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Only constructs the LoadingDialog; the caller decides when to show and dismiss it.
     */
    public static LoadingDialog createProgressDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);

        return dialog;
    }

    /**
     * "sc" and "tc" are app codes rather than ISO language tags, so they are mapped to the JDK
     * Chinese locales here; any other code, e.g. "vi", is used directly as the locale's language.
     */
    public static void setLocal(String language, Context context) {
        Locale myLocale = new Locale(language);
        if (language.equals("sc")) {
            myLocale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("tc")) {
            myLocale = Locale.CHINESE;
        }
        Resources res = context.getResources();
        // Also changes the JVM default locale, so later String.format and date formatting without
        // an explicit Locale follow the chosen language.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // LocaleList exists only from API 24; older releases rely on the legacy config.locale
        // field set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(myLocale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        }
        // Derives left-to-right or right-to-left layout from the same locale.
        config.setLayoutDirection(myLocale);
        // updateConfiguration changes only the Resources of the given context, so screens using
        // other contexts keep their old strings until they are recreated.
        res.updateConfiguration(config, res.getDisplayMetrics());

        // Hands the same locale to Lingver so it is applied through that library as well.
        Lingver.getInstance().setLocale(context, myLocale);
    }

    /**
     * Derives an app language code from the device default locale, saves it under "language" in
     * the "setting" preferences and then applies it with setLocal.
     */
    public static void setDefaultLanguage(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", MODE_PRIVATE).edit();

        String locale = Locale.getDefault().toString();
        Log.d(TAG, "[setDefaultLanguage] locale: " + locale);
        String language = "en";
        // Tests substrings of the whole locale string in lowercase, e.g. "zh_TW" contains "zh" and
        // "tw" so it becomes "tc", "zh_CN" becomes "sc", and "yue_HK" becomes "tc".
        if (locale.toLowerCase().contains("zh") || locale.toLowerCase().contains("yue") || locale.toLowerCase().contains("cmn")) {
            if (locale.toLowerCase().contains("tw") || locale.toLowerCase().contains("hk") || locale.toLowerCase().contains("yue")) {
                language = "tc";
            } else {
                language = "sc";
            }
        } else {
            // Java can report Indonesian under the legacy code "in", so both "in" and "id" are
            // stored as "id"; "vn" is accepted for Vietnamese as well.
            String dpl = Locale.getDefault().getLanguage();
            if (dpl.equals("in") || dpl.equals("id")) {
                language = "id";
            } else if (dpl.equals("vi") || dpl.equals("vn")) {
                language = "vi";
            } else if (dpl.equals("th")) {
                language = "th";
            } else {
                // Other languages pass through unchanged, e.g. "fr" is saved as "fr", which
                // convertToGoLanguage later turns into ENGLISH.
                language = dpl;
            }
        }
        Log.d(TAG, "[setDefaultLanguage] processed locale: " + language);
        editor.putString("language", language);
        // apply writes asynchronously; setLocal below gets the code as an argument and does not
        // read it back from preferences.
        editor.apply();
        setLocal(language, context);
    }

    /**
     * Maps the Go Language enum to the membership SDK's device-language string; any constant not
     * listed keeps the EN default.
     */
    public static String getDeviceLanguage(Language language) {
        String deviceLanguage = Membership.DeviceLanguage.EN.toString();
        switch (language) {
            case ENGLISH:
                deviceLanguage = Membership.DeviceLanguage.EN.toString();
                break;

            case TRADITIONAL_CHINESE:
                deviceLanguage = Membership.DeviceLanguage.TC.toString();
                break;

            case SIMPLIFIED_CHINESE:
                deviceLanguage = Membership.DeviceLanguage.SC.toString();
                break;

            case VIETNAMESE:
                deviceLanguage = Membership.DeviceLanguage.VI.toString();
                break;

            case BAHASA_INDONESIAN:
                deviceLanguage = Membership.DeviceLanguage.BAHASA.toString();
                break;

            case THAI:
                deviceLanguage = Membership.DeviceLanguage.THAI.toString();
                break;
        }
        return deviceLanguage;
    }

    /**
     * SDK init with the saved language
     *
     * @param context
     */
    public static void initGo(Context context) {
        // Reads the saved code, defaulting to "en", and initializes Go with CoreData.platform, the
        // fixed API endpoints and the subscribed library ids held in CoreData.
        String currentLanguage = context.getSharedPreferences("setting", MODE_PRIVATE)
                .getString("language", "en");
        Language goLanguage = convertToGoLanguage(currentLanguage);
        Go.init(new GoConfig(CoreData.platform, goLanguage, 30, new ApiConfig("https://api.ott.example/", "https://api.ott.example/", "https://uapi.ott.example/", "https://papi.ott.example/", "https://boss.ott.example/"), new UserSubscribedLibConfig(CoreData.userSubscribedLibId)), context);
    }

    /**
     * Same initialization as the single-argument initGo, but with the platform and language code
     * passed in instead of read from CoreData and preferences.
     */
    public static void initGo(Context context, String platform, String currentLanguage) {
        Language goLanguage = convertToGoLanguage(currentLanguage);
        Go.init(new GoConfig(platform, goLanguage, 30, new ApiConfig("https://api.ott.example/", "https://api.ott.example/", "https://uapi.ott.example/", "https://papi.ott.example/", "https://boss.ott.example/"), new UserSubscribedLibConfig(CoreData.userSubscribedLibId)), context);
    }

    /**
     * Passes true, so Go is re-initialized with the new language as well as the UI and membership
     * language being updated.
     */
    public static void changeLanguage(Context context, String currentLanguage) {
        changeLanguage(context, currentLanguage, true);
    }


    /**
     * 1. SDK language
     * 2. Membership-SDK language
     *
     * @param context
     * @param currentLanguage
     */
    public static void changeLanguage(Context context, String currentLanguage, boolean isUseInitGo) {
        // An empty or null code falls back to the saved "language" preference, and then to "en"
        // when nothing is saved.
        if (TextUtils.isEmpty(currentLanguage)) {
            currentLanguage = context.getSharedPreferences("setting", MODE_PRIVATE)
                    .getString("language", "en");
        }
        Log.d(TAG, "changeLanguage: " + currentLanguage);
        // The UI locale is applied first, independent of whether Go is re-initialized below.
        Utils.setLocal(currentLanguage, context);
        Language goLanguage = convertToGoLanguage(currentLanguage);

        // With isUseInitGo false, Go keeps whatever config and language it already had; only the
        // UI and the membership language change.
        if (isUseInitGo) {
            Go.init(new GoConfig(CoreData.platform, goLanguage, 30, new ApiConfig("https://api.ott.example/", "https://api.ott.example/", "https://uapi.ott.example/", "https://papi.ott.example/", "https://boss.ott.example/"), new UserSubscribedLibConfig(CoreData.userSubscribedLibId)), context);
        }
        Membership membership = new Membership(context);
        // Calls updateLanguage only when the mapped value differs from the membership's stored
        // one, e.g. "vi" maps to VIETNAMESE and then to the VI string, so nothing is sent if VI is
        // already stored.
        if (!membership.getDeviceLanguage().equals(Utils.getDeviceLanguage(goLanguage)))
            membership.updateLanguage(null, null, Utils.getDeviceLanguage(goLanguage));
    }

    /**
     * Turns an app code into the Go enum; unlisted codes such as "fr" fall back to ENGLISH. The
     * switch needs a non-null string, which changeLanguage guarantees by replacing empty input.
     */
    private static Language convertToGoLanguage(String language) {
        Language goLanguage = Language.ENGLISH;
        switch (language) {
            case "sc":
                goLanguage = Language.SIMPLIFIED_CHINESE;
                break;

            case "tc":
                goLanguage = Language.TRADITIONAL_CHINESE;
                break;

            case "en":
                goLanguage = Language.ENGLISH;
                break;

            case "vi":
                goLanguage = Language.VIETNAMESE;
                break;

            case "th":
                goLanguage = Language.THAI;
                break;

            case "id":
                goLanguage = Language.BAHASA_INDONESIAN;
                break;
        }
        return goLanguage;
    }

    /**
     * Accepts track names in capitalized or all-lowercase form and returns the localized label;
     * names not listed come back unchanged, e.g. "German" stays "German". The argument must be
     * non-null for the switch.
     */
    public static String getAudioName(String audio, Context context) {
        switch (audio) {
            case "Cantonese":
            case "cantonese":
                audio = context.getString(R.string.cantonese);
                break;

            case "Mandarin":
            case "mandarin":
                audio = context.getString(R.string.mandarin);
                break;

            case "English":
            case "english":
                audio = context.getString(R.string.english_audio);
                break;

            case "Vietnamese":
            case "vietnamese":
                audio = context.getString(R.string.vn);
                break;

            case "Thai":
            case "thai":
                audio = context.getString(R.string.thai);
                break;

            case "Japanese":
            case "japanese":
                audio = context.getString(R.string.japanese);
                break;

            case "Korean":
            case "korean":
                audio = context.getString(R.string.korean);
                break;

            case "French":
            case "french":
                audio = context.getString(R.string.french);
                break;

            case "Polish":
            case "polish":
                audio = context.getString(R.string.polish);
                break;

            case "Other":
            case "other":
                audio = context.getString(R.string.other_language);
                break;
        }
        return audio;
    }

    /**
     * Null is turned into "" first so the switch cannot throw, which also makes the result "" for
     * null. "zh" and "tc" share the traditional Chinese label, and codes not listed come back
     * unchanged.
     */
    public static String getFullLanguageNameFromSub(String subtitle, Context context) {
        if (subtitle == null) subtitle = "";
        switch (subtitle) {
            case "en":
                subtitle = context.getString(R.string.sub_english);
                break;

            case "id":
                subtitle = context.getString(R.string.bahasa);
                break;

            case "tc":
                subtitle = context.getString(R.string.sub_traditional_chinese);
                break;

            case "vi":
                subtitle = context.getString(R.string.vietnamese);
                break;

            case "zh":
                subtitle = context.getString(R.string.sub_traditional_chinese);
                break;

            case "sc":
                subtitle = context.getString(R.string.sub_simple_chinese);
                break;

            case "off":
                subtitle = context.getString(R.string.sub_off);
                break;

        }
        return subtitle;
    }

    /**
     * Localizes the four quality keys; any other value is returned as given. The argument must be
     * non-null.
     */
    public static String getQualityName(String quality, Context context) {
        switch (quality) {
            case "auto":
                quality = context.getString(R.string.settings_auto);
                break;

            case "high":
                quality = context.getString(R.string.settings_high);
                break;

            case "medium":
                quality = context.getString(R.string.settings_medium);
                break;

            case "low":
                quality = context.getString(R.string.settings_low);
                break;
        }
        return quality;
    }

    /**
     * "medium" and "high" are shown as literal multipliers matching the rates in getSpeed; any
     * unknown key gives "" rather than echoing the input.
     */
    public static String getSpeedName(String speed, Context context) {
        String ret = "";
        switch (speed) {
            case "normal":
                ret = context.getString(R.string.normal);
                break;

            case "medium":
                ret = "1.25x";
                break;

            case "high":
                ret = "1.5x";
                break;
        }
        return ret;
    }

    /**
     * Numeric playback rate for the same keys as getSpeedName; unknown keys get 1f, the same as
     * "normal".
     */
    public static float getSpeed(String speed) {
        float ret = 1f;
        switch (speed) {
            case "normal":
                ret = 1.0f;
                break;

            case "medium":
                ret = 1.25f;
                break;

            case "high":
                ret = 1.5f;
                break;
        }
        return ret;
    }

    /**
     * A null language means the saved app language is used. The returned lowercase names are the
     * ones getLanguageByAudio maps back to codes; "id" and every unlisted code yield "cantonese".
     */
    public static String getDefaultAudio(String language, Context context) {
        if (language == null)
            language = context.getSharedPreferences("setting", MODE_PRIVATE)
                    .getString("language", "en");
        switch (language) {
            case "en":
                return "english";
            case "tc":
                return "cantonese";
            case "sc":
                return "mandarin";
            case "vi":
                return "vietnamese";
            case "th":
                return "thai";
            case "id":
                return "cantonese";
        }
        return "cantonese";
    }

    /**
     * Listed codes map to themselves and anything else, e.g. "fr", becomes "off", so the result is
     * always one of the seven known subtitle codes.
     */
    public static String getDefaultSubtitle(String language, Context context) {
        if (language == null)
            language = context.getSharedPreferences("setting", MODE_PRIVATE)
                    .getString("language", "en");
        switch (language) {
            case "en":
                return "en";
            case "tc":
                return "tc";
            case "sc":
                return "sc";
            case "vi":
                return "vi";
            case "th":
                return "th";
            case "id":
                return "id";
            case "off":
                return "off";
        }
        return "off";
    }


    /**
     * Returns the saved "audio" preference or, when none is saved, the default derived from the
     * saved app language.
     */
    public static String getAudio(Context context) {
        String audio = context.getSharedPreferences("setting", MODE_PRIVATE)
                .getString("audio", null);
        if (audio == null) {
            return getDefaultAudio(null, context);
        }
        return audio;
    }

    /**
     * Same fallback pattern as getAudio, using the "subtitle" key and getDefaultSubtitle.
     */
    public static String getSubtitle(Context context) {
        String audio = context.getSharedPreferences("setting", MODE_PRIVATE)
                .getString("subtitle", null);
        if (audio == null) {
            return getDefaultSubtitle(null, context);
        }
        return audio;
    }

    /**
     * Normalizes a subtitle code to the known set, with "off" for anything else.
     */
    public static String getLanguageBySubtitle(String subtitle) {
        switch (subtitle) {
            case "en":
                return "en";
            case "tc":
                return "tc";
            case "sc":
                return "sc";
            case "vi":
                return "vi";
            case "th":
                return "th";
            case "id":
                return "id";
            case "off":
                return "off";
        }
        return "off";
    }

    /**
     * Reverse of the audio names produced by getDefaultAudio for five languages; any other name,
     * e.g. "japanese", maps to "tc".
     */
    public static String getLanguageByAudio(String audio) {
        switch (audio) {
            case "English":
            case "english":
                return "en";
            case "Cantonese":
            case "cantonese":
                return "tc";
            case "Mandarin":
            case "mandarin":
                return "sc";
            case "Vietnamese":
            case "vietnamese":
                return "vi";
            case "thai":
            case "Thai":
                return "th";
        }
        return "tc";
    }

    /**
     * Logs whether a session token is stored, then asks Membership to log in or skip for the
     * platform from getPlatform (brand-based, not CoreData.platform); the outcome reaches the
     * caller through the callback given to the Membership constructor.
     */
    public static void loginAfterExpire(final Context context, BBCCallback callback) {

        SharedPrefClient sharedPrefClient = new SharedPrefControllerImpl(context);
        Log.d(context.getClass().getSimpleName(), "retry_login: " + (sharedPrefClient.getSessionToken() != null));
        Membership m = new Membership(context, callback);
        m.loginOrSkip(context, Utils.getPlatform());
    }

    /**
     * True only for a stored token that is non-null and non-empty; the callback parameter plays no
     * part in the result.
     */
    public static boolean checkLogin(final Context context, BBCCallback callback) {

        SharedPrefClient sharedPrefClient = new SharedPrefControllerImpl(context);
        Log.d(context.getClass().getSimpleName(), "retry_login: " + (sharedPrefClient.getSessionToken() != null));
        String token = sharedPrefClient.getSessionToken();
        return (token != null && !token.isEmpty());
    }

    /**
     * Asks the Controller for the force-update data. On success with need_upgrade true, it shows a
     * blocking one-button dialog whose button opens the returned url (if any), dismisses the
     * dialog and finishes the activity. The context must therefore be an Activity.
     */
    public static void getForceUpdate(final Context context) {

        final com.cydara.ott.atv.overseas.global.asyncTask.MyCallback<JsonObject> callback = new com.cydara.ott.atv.overseas.global.asyncTask.MyCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                Log.d(context.getClass().getSimpleName(), "getForceUpdate :" + result.toString());
                boolean needUpgrade = result.get("need_upgrade").getAsBoolean();
                String message = "";
                if (needUpgrade) {
                    // A JSON null message leaves the dialog text as the empty string.
                    if (!result.get("message").isJsonNull())
                        message = result.get("message").getAsString();
                    alertDialog = showOneBtnDialog(message, () -> {
                        if (!result.get("url").isJsonNull()) {
                            String url = result.get("url").getAsString();
                            // The literal text "null" and the empty string are treated as no URL,
                            // so only a real address starts the viewer intent.
                            if (url != null && !url.equals("null") && !url.equals("")) {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(myIntent);
                            }
                        }
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        ((Activity) context).finish();
                        // Callable<Void> must return something, and null is the only Void value.
                        return null;
                    }, context);
                }
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                // Errors are only logged; the user sees no dialog and the app continues.
                Log.d(context.getClass().getSimpleName(), "ERRORPROFILE: " + error.getMessage() + " " + error.name() + " " + error.getCode());
            }
        };
        Controller controllerForceUpdate = new Controller(ApiType.TYPE_FORCE_UPDATE, callback, context);
        controllerForceUpdate.getForceUpdate();
    }

    /**
     * Non-cancelable, so back cannot close it and only the Yes button does. The dialog is
     * dismissed before the callback runs, and any exception from the callback is logged rather
     * than thrown. The context must be an Activity.
     */
    public static AlertDialog showOneBtnDialog(String message, Callable<Void> callback, Context mContext) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        int layout = R.layout.one_btn_alert_dialog;

        View dialogView = inflater.inflate(layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);

        TextView messageTV = (TextView) dialogView.findViewById(R.id.message);
        messageTV.setText(message);
        ImageButton ibYes = (ImageButton) dialogView.findViewById(R.id.yes);
        ibYes.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                    Log.e(TAG, "Error is found in calling the callback method in one button dialog", e);
                }
            }
        });
        // Puts D-pad focus on the only button so a center press confirms immediately.
        ibYes.requestFocus();

        // Showing a dialog for a finishing Activity can fail with a bad window token, so it is
        // skipped; the unshown dialog is still returned.
        if (!((Activity) mContext).isFinishing())
            alertDialog.show();
        return alertDialog;
    }

    /**
     * Same dialog without a Later callback, so Later just closes it.
     */
    public static AlertDialog showLoginDialog(String message, Callable<Void> callback, Context mContext) {
        return showLoginDialog(message, callback, null, mContext);
    }

    /**
     * Reuses the select-EPG layout: ib_landscape with tv_first becomes "Later" and ib_portrait
     * with tv_second becomes "Pair now". The Now callback is called without a null check, so it
     * must be non-null.
     */
    public static AlertDialog showLoginDialog(String message, Callable<Void> callback, Callable<Void> callbackLandscape, Context context) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        int layout = R.layout.dialog_select_epg;

        View dialogView = inflater.inflate(layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(true);

        TextView messageTV = (TextView) dialogView.findViewById(R.id.message);
        messageTV.setText(message);

        TextView txtLater = (TextView) dialogView.findViewById(R.id.tv_first);
        TextView txtNow = (TextView) dialogView.findViewById(R.id.tv_second);

        txtLater.setText(context.getString(R.string.later));
        txtNow.setText(context.getString(R.string.pair_now));

        ImageButton ibLater = (ImageButton) dialogView.findViewById(R.id.ib_landscape);
        ImageButton ibNow = (ImageButton) dialogView.findViewById(R.id.ib_portrait);
        ibLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss call sits after the callback inside the try, so if a callback
                // throws, the exception is printed and the dialog stays open.
                try {
                    if (callbackLandscape != null)
                        callbackLandscape.call();
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ibNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callback.call();
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Initial focus is on Later, so an immediate center press takes the non-committing choice.
        ibLater.requestFocus();

        if (!((Activity) context).isFinishing())
            alertDialog.show();
        return alertDialog;
    }

    /**
     * Shows a non-cancelable countdown: the timer runs second*1000 ms with a one-second interval,
     * and when it finishes it dismisses the dialog and finishes the Activity. The returned pair
     * lets the caller cancel the timer and dismiss the dialog itself.
     */
    public static Pair<AlertDialog, CountDownTimer> showCountdownDialog(int second, Callable<Void> callback, Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        int layout = R.layout.one_btn_alert_dialog;
        View dialogView = inflater.inflate(layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);

        TextView message = (TextView) dialogView.findViewById(R.id.message);
        CountDownTimer countDownTimer = new CountDownTimer(second * 1000, 1000) {

            // Counter shown on each tick; it starts at second and drops by one after each update,
            // so with second = 3 the text goes 3, 2, 1 as ticks arrive.
            int count = second;

            @Override
            public void onTick(long millisUntilFinished) {
                message.setText(String.format(context.getString(R.string.continue_watching_count_down), String.valueOf(count)));
                --count;
                Log.d(TAG, "onTick: " + count);
            }

            @Override
            public void onFinish() {
                alertDialog.dismiss();
                ((Activity) context).finish();
            }
        };
        ImageButton ibYes = (ImageButton) dialogView.findViewById(R.id.yes);
        ibYes.setOnClickListener(v -> {
            // The timer is cancelled before dismissing, so a later onFinish cannot finish the
            // Activity after the user chose to continue.
            countDownTimer.cancel();
            alertDialog.dismiss();
            if (callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                    Log.e(TAG, "Error is found in calling the callback method in one button dialog", e);
                }
            }
        });
        ibYes.requestFocus();
        // The timer starts only when the dialog is actually shown, so for a finishing Activity
        // neither the countdown nor its finish() call runs.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
            countDownTimer.start();
        }

        return new Pair<>(alertDialog, countDownTimer);
    }

    /**
     * Returns the dialog unshown: it shows itself from onPageFinished once the reminder page,
     * chosen by the saved language code in the URL path, has loaded. Links inside the page do not
     * navigate because shouldOverrideUrlLoading returns true.
     */
    public static AlertDialog showExpireDialog(Callable<Void> callback, Context mContext) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        int layout = R.layout.dialog_tc;

        View dialogView = inflater.inflate(layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(true);

        WebView wv = (WebView) dialogView.findViewById(R.id.wv_tc);
        ImageButton ibYes = (ImageButton) dialogView.findViewById(R.id.yes);

        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!((Activity) mContext).isFinishing())
                    alertDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });
        String language = mContext.getSharedPreferences("setting", MODE_PRIVATE)
                .getString("language", null);
        String urlFormat = "https://static.ott.example/html/%s/stbexpiryreminder.html";

        wv.loadUrl(String.format(urlFormat, language));
        ibYes.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                    Log.e(TAG, "Error is found in calling the callback method in one button dialog", e);
                }
            }
        });
        // A D-pad center press on the dialog dismisses it; returning false lets the same key event
        // still reach the focused view, such as the Yes button.
        alertDialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                alertDialog.dismiss();
            }
            return false;
        });

        return alertDialog;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID; the value is a string per device and, from Android 8, also
     * per app signing key and user.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * On the "androidtvstb" platform the serial number stored through UserUtils is used;
     * everywhere else the ANDROID_ID.
     */
    public static String getCastDeviceId(Context context) {
        return isA15() ? UserUtils.getSerialNumber(context) : getDeviceId(context);
    }

    /**
     * Reads serial numbers from the launcher content provider and stores each non-empty one
     * through UserUtils, so with several rows the last non-empty one wins. Any exception,
     * including a missing column, is logged through ExceptionLogWrapper, and the cursor is always
     * closed in finally.
     */
    public static void initSerialNumber(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.cydara.ott.atv.overseas.launcher.provider/serialNumber");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // moveToFirst on an empty cursor leaves it after the last row, so the loop below
                // runs zero times.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String serialNumber = cursor.getString(cursor.getColumnIndex("serial_number"));
                    if (!TextUtils.isEmpty(serialNumber)) {
                        UserUtils.setSerialNumber(context, serialNumber);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ExceptionLogWrapper.log(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The advertising id arrives asynchronously from AdsRepository; the lookup uses the
     * application instance while storage uses the given context, inside the callback.
     */
    public static void initAAID(Context context) {
        AdsRepository.getInstance()
                .getAdvertInfoObject(AndroidTVApplication.instance, advertId ->
                        UserUtils.setAAID(context, advertId));
    }

    /**
     * From API 23 the active network's transports decide: Wi-Fi gives "wifi", Ethernet gives
     * "wired", and anything else, such as cellular or no active network, gives "no_connection".
     * Before API 23 any connected or connecting non-Wi-Fi network counts as "wired". A null
     * manager gives "no_connection".
     */
    public static String getNetworkType(ConnectivityManager cm) {
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return "wifi";
                    } else if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return "wired";
                    }
                }
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                boolean isWifi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                if (isConnected) {
                    if (isWifi) {
                        return "wifi";
                    }
                    return "wired";
                }
            }
        }
        return "no_connection";
    }

    /**
     * Appends one AdBundle to the "adbundles" list in b, creating the list on first use, so
     * repeated calls on the same Bundle add one entry per call. b is modified in place and also
     * returned. customParam must be non-null with only String values.
     */
    public static Bundle putAdBundles(Bundle b, AdNature adNature, String adTagPrefix, String adUnit, Bundle customParam, String adType, ArrayList<String> templateId) {
        ArrayList adBundles = new ArrayList();
        if (b.containsKey("adbundles"))
            adBundles = (ArrayList) b.get("adbundles");
        AdBundle adBundle = new AdBundle();
        adBundle.setAdNature(adNature);
        adBundle.setAdUnit(adUnit);
        HashMap<String, String> map = bundleToHashMap(customParam);
        // The ad type is carried separately by setCustParamAdtype, so an "adtype" entry in the
        // common params is removed to keep it out of the shared map.
        map.remove("adtype");
        adBundle.setCommonCustParams(map);
        adBundle.setCustParamAdtype(adType);
        if (adTagPrefix != null) adBundle.setAdTagPrefix(adTagPrefix);
        // Converts the template id list to a String array of the same size and order.
        if (templateId != null) adBundle.setTemplateId(templateId.toArray(new String[templateId.size()]));
        adBundles.add(adBundle);
        b.putParcelableArrayList("adbundles", adBundles);

        Log.d("putAdBundles", "putAdBundles " + "\n" +
                "adPrefix: " + adTagPrefix + "\n" +
                "adUnit: " + adUnit + "\n" +
                "customParams: " + map + "\n" +
                "adType: " + adType + "\n" +
                "templateId: " + templateId + "\n"
        );
        return b;
    }

    /**
     * Copies each entry by casting its value to String, so every value in the Bundle must be a
     * String or null, or a ClassCastException is thrown.
     */
    public static HashMap<String, String> bundleToHashMap(Bundle b) {
        HashMap<String, String> tmp = new HashMap<>();
        for (String k : b.keySet()) {
            tmp.put(k, (String) b.get(k));
        }
        return tmp;
    }

    /**
     * Builds the chart-service URL for a QR image of data. Uri.Builder percent-encodes data and
     * the other query values, so data can contain characters such as & or spaces.
     */
    public static String getGoogleQRCode(String data) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("chart.apis.google.com")
                .appendPath("chart")
                .appendQueryParameter("cht", "qr")
                .appendQueryParameter("chl", data)
                .appendQueryParameter("chs", "500x500")
                .appendQueryParameter("chld", "L|0");
        return builder.build().toString();
    }

    /**
     * The dismiss listener is attached before showing. The dialog is shown only when the context
     * is an Activity that is not finishing; otherwise it is created but never displayed.
     */
    public static void showEntitlementDialog(Context context, String message, DialogInterface.OnDismissListener dismissListener) {
        EntitlementDialog entitlementDialog = new EntitlementDialog(context, message);
        if (dismissListener != null) {
            entitlementDialog.setOnDismissListener(dismissListener);
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            entitlementDialog.show();
        }
    }

    /**
     * True for exactly two error codes; error must be non-null.
     */
    public static boolean shouldShowEntitlementDialog(com.cydara.go.Enum.Error error) {
        return "S_00001022".equals(error.getCode()) || "S_00001003".equals(error.getCode());
    }

    /**
     * Joins the arguments as "objects[0]: a, objects[1]: b, " with a trailing separator; a null
     * array or no arguments gives "".
     */
    public static String printObjectArray(Object... objects) {
        String res = "";
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                res += "objects[" + i + "]: " + objects[i] + ", ";
            }
        }
        return res;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone; a string that does not parse
     * yields the current time instead of null.
     */
    public static Date getPlanDate(String date) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date d = null;
        try {
            d = s.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
        return d;
    }


    /**
     * stamp is in seconds and is multiplied by 1000 to milliseconds, then formatted as 24-hour
     * HH:mm in the default locale and time zone, e.g. 3600 gives "01:00" where the zone is UTC.
     */
    public static String stampTotime(long stamp)

    {

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        return format.format(new Date(Long.parseLong(String.valueOf(stamp * 1000))));

    }

    /**
     * Never-saved values come back as false, -1 for the numeric ids and display number, and "" for
     * the name and network code, so callers can test libId == -1 for "none".
     */
    public static DefaultLiveChannel getDefaultLiveChannel(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("setting", MODE_PRIVATE);
        boolean isOn = sharedPref.getBoolean("isDefaultLiveChannelOn", false);
        int libId = sharedPref.getInt("defaultLiveChannelLibId", -1);
        int channelId = sharedPref.getInt("defaultLiveChannelId", -1);
        int displayNum = sharedPref.getInt("defaultDisplayNum", -1);
        String channelName = sharedPref.getString("defaultChannelName", "");
        String netWorkCode = sharedPref.getString("defaultNetWorkCode", "");
        return new DefaultLiveChannel(isOn, libId, channelId, netWorkCode, channelName, displayNum);
    }

    /**
     * Writes the same six keys that getDefaultLiveChannel reads; apply persists asynchronously,
     * but later reads through the same preferences object see the new values.
     */
    public static void setDefaultLiveChannel(Context context, DefaultLiveChannel channel) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", MODE_PRIVATE).edit();
        editor.putBoolean("isDefaultLiveChannelOn", channel.isOn());
        editor.putInt("defaultLiveChannelId", channel.getChannelId());
        editor.putInt("defaultLiveChannelLibId", channel.getLibId());
        editor.putString("defaultChannelName", channel.getChannelName());
        editor.putInt("defaultDisplayNum", channel.getDisplayNum());
        editor.putString("defaultNetWorkCode", channel.getNetWorkCode());
        editor.apply();
    }

    /**
     * Takes the first channel of the first library and saves it with isOn false, so a default is
     * recorded but stays switched off. Both the list and the first library's channel list must be
     * non-empty, or get(0) throws.
     */
    public static void setFirstAvailableDefaultChannel(Context context, List<LibChannel> channels) {
        LibChannel libChannel = channels.get(0);
        Channel channel = libChannel.getChannels().get(0);
        setDefaultLiveChannel(context, new DefaultLiveChannel(false
                , libChannel.getLibId()
                , channel.getLiveChannelId()
                , channel.getNetworkCode()
                , channel.getChannelName()
                , channel.getDisplayNum()));
    }

    /**
     * A channel exists only if both its library id and its live channel id match. The break leaves
     * only the inner loop, and isExist, once true, is never reset.
     */
    public static boolean isDefaultChannelExist(DefaultLiveChannel channel, List<LibChannel> allLibChannel) {
        boolean isExist = false;
        for (LibChannel libChannel : allLibChannel) {
            if (channel.getLibId() == libChannel.getLibId()) {
                for (Channel c : libChannel.getChannels()) {
                    if (channel.getChannelId() == c.getLiveChannelId()) {
                        isExist = true;
                        break;
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Shows the terms page in a WebView dialog and returns nothing, so the caller cannot dismiss
     * it; a null context does nothing. As in showExpireDialog, the dialog shows itself when the
     * page finishes loading and in-page links do not navigate.
     */
    public static void showTcBtnDialog(Callable<Void> callback, Context context) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        int layout = R.layout.dialog_tc;

        View dialogView = inflater.inflate(layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(true);

        WebView wv = (WebView) dialogView.findViewById(R.id.wv_tc);
        ImageButton ibYes = (ImageButton) dialogView.findViewById(R.id.yes);

        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!((Activity) context).isFinishing())
                    alertDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });
        String language = context.getSharedPreferences("setting", MODE_PRIVATE)
                .getString("language", null);
        String urlFormat = "https://static.ott.example/html/%s/tos-tv.html";

        wv.loadUrl(String.format(urlFormat, language));
        ibYes.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                    Log.e(TAG, "Error is found in calling the callback method in one button dialog", e);
                }
            }
        });
        alertDialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                // A center press logs the terms-OK event before dismissing; the false return still
                // passes the key to the focused view.
                GtmHelper.logTnCOkClick();
                alertDialog.dismiss();
            }
            return false;
        });
    }

    /**
     * Cancel only dismisses. Confirm runs the callback, which must be non-null, and then dismisses
     * even if the callback threw, because the exception is caught first. Focus starts on Cancel,
     * so an immediate center press cancels.
     */
    public static AlertDialog showDeleteHistoryDialog(Callable<Void> callback, Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        int layout = R.layout.dialog_two_button;

        View dialogView = inflater.inflate(layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(true);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView messageTV = (TextView) dialogView.findViewById(R.id.message);
        messageTV.setText(context.getResources().getString(R.string.delete_all_episodes_message_pop_up));

        TextView txtCancel = (TextView) dialogView.findViewById(R.id.tv_first);
        TextView txtConfirm = (TextView) dialogView.findViewById(R.id.tv_second);

        title.setText(context.getString(R.string.delete_all));
        txtCancel.setText(context.getString(R.string.cancel));
        txtConfirm.setText(context.getString(R.string.confirm));

        ImageButton ibCancel = (ImageButton) dialogView.findViewById(R.id.ib_landscape);
        ImageButton ibConfirm = (ImageButton) dialogView.findViewById(R.id.ib_portrait);
        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ibConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.dismiss();
            }
        });
        ibCancel.requestFocus();

        if (!((Activity) context).isFinishing())
            alertDialog.show();
        return alertDialog;
    }

    /**
     * Either button stores "vertical" or "horizontal" as the EPG preference, dismisses and runs
     * callback. Storing happens before dismiss, so the dismiss listener already sees a preference.
     */
    public static AlertDialog showSelectEpgDialog(String message, Callable<Void> callback, Callable unselectCallback, Context context) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        int layout = R.layout.dialog_select_epg;

        View dialogView = inflater.inflate(layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(true);

        TextView messageTV = (TextView) dialogView.findViewById(R.id.message);
        messageTV.setText(message);
        ImageButton ibHorizontal = (ImageButton) dialogView.findViewById(R.id.ib_landscape);
        ImageButton ibVertical = (ImageButton) dialogView.findViewById(R.id.ib_portrait);
        ibVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.setEpgPreference(AndroidTVApplication.instance, "vertical");
                alertDialog.dismiss();
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ibHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.setEpgPreference(AndroidTVApplication.instance, "horizontal");
                alertDialog.dismiss();
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ibHorizontal.requestFocus();

        // The dialog is cancelable, so back or an outside touch can close it without a choice. In
        // that case no preference is saved and unselectCallback runs, unless one was saved
        // earlier.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String epgPreference = UserUtils.getEpgPreference(AndroidTVApplication.instance);
                if (epgPreference == null || epgPreference.equals("")) {
                    try {
                        unselectCallback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (!((Activity) context).isFinishing())
            alertDialog.show();
        return alertDialog;
    }

    /**
     * An exact, case-sensitive match on Build.BRAND against one fixed brand gives "androidtvstb";
     * every other device gives "smart_tv".
     */
    public static String getPlatform() {
        if ("TVB".equals(android.os.Build.BRAND)) {
            return "androidtvstb";
        } else {
            return "smart_tv";
        }
    }

    /**
     * Reads CoreData.platform rather than calling getPlatform, so the result follows whatever
     * platform was stored there.
     */
    public static boolean isA15() {
        return CoreData.platform.equals("androidtvstb");
    }

    /**
     * Same test as checkLogin: a stored token that is non-null and not "".
     */
    public static boolean hasLoggedin(Context context) {
        String sessionToken = new SharedPrefControllerImpl(context).getSessionToken();
        if (sessionToken != null && !sessionToken.equals("")) {
            return true;
        }
        return false;
    }

    public static String getSessionToken(Context context) {
        return new SharedPrefControllerImpl(context).getSessionToken();
    }

    /**
     * insert country code to shared data so that other apps can access it when the value is changed
     *
     * @param context
     */
    public static void insertCountryCodeSharedData(Context context, String country) {
        // Updates the country code in the shared launcher row. user_id is added only when a saved
        // profile exists, and the update itself runs inside the async profile callback either way.
        Log.d(TAG, "[insertCountryCodeSharedData]");
        if (context == null) {
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("country_code", country);
        DataRepository.getInstance().getSavedProfile(result -> {
            if (result instanceof SavedProfile) {
                values.put("user_id", ((SavedProfile) result).getCustomer().getId());
            }
            // Targets the single row whose _id is Integer.MAX_VALUE, the row initSharedData
            // inserts.
            contentResolver.update(LauncherContentProvider.CONTENT_URI, values, "_id=?",
                    new String[]{String.valueOf(Integer.MAX_VALUE)});
        });
    }

    /**
     * insert session token to shared data so that other apps can access it when the value is changed
     *
     * @param context
     */
    public static void insertSessionTokenSharedData(Context context, String token) {
        // Same pattern as insertCountryCodeSharedData, but writing session_token.
        Log.d(TAG, "[insertSessionTokenSharedData]");
        if (context == null) {
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("session_token", token);
        DataRepository.getInstance().getSavedProfile(result -> {
            if (result instanceof SavedProfile) {
                values.put("user_id", ((SavedProfile) result).getCustomer().getId());
            }
            contentResolver.update(LauncherContentProvider.CONTENT_URI, values, "_id=?",
                    new String[]{String.valueOf(Integer.MAX_VALUE)});
        });
    }

    /**
     * create the shared data row that other apps read from
     *
     * @param context
     */
    public static void initSharedData(Context context) {
        // Inserts the row with _id Integer.MAX_VALUE. The insert* methods only update that row, so
        // this must run before their writes can land.
        Log.d(TAG, "[initSharedData]");
        if (context == null) {
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("_id", Integer.MAX_VALUE);
        contentResolver.insert(LauncherContentProvider.CONTENT_URI, values);
    }

    /**
     * insert user id to shared data so that other apps can access it when the value is changed
     *
     * @param context
     */
    public static void insertUserIdSharedData(Context context, String userId) {
        // Unlike the other two writers, this one updates only user_id and does it synchronously,
        // without a profile lookup.
        Log.d(TAG, "[insertUserIdSharedData]");
        if (context == null) {
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("user_id", userId);
        contentResolver.update(LauncherContentProvider.CONTENT_URI, values, "_id=?",
                new String[]{String.valueOf(Integer.MAX_VALUE)});
    }

    /**
     * Checks run in order: network errors give the disconnected text plus "[code]", invalid
     * responses give their own text, and server errors, the missing-domain code or an empty
     * message give the general text. Anything else gives "message [code]". The code must be
     * non-null for the equals call in the third branch.
     */
    public static String getErrorMessage(com.cydara.go.Enum.Error error) {
        String msg = error.getMessage();
        String errCode = error.getCode();
        if (isNetworkError(errCode)) {
            return String.format("%s [%s]", AndroidTVApplication.instance.getString(R.string.networkDisconnected), errCode);
        } else if (isInvalidResponseError(errCode)) {
            return AndroidTVApplication.instance.getString(R.string.invalid_response_error, errCode);
        } else if (isServerError(errCode) || errCode.equals(com.cydara.go.Enum.Error.MISSING_BOSS_DOMAIN.getCode()) || TextUtils.isEmpty(msg)) {
            return AndroidTVApplication.instance.getString(R.string.general_error, errCode);
        } else {
            return String.format("%s [%s]", msg, errCode);
        }
    }

    /**
     * A null user changes nothing. Otherwise the customer and subscriptions are saved through
     * DataRepository with no callback. A non-null customer updates CoreData.bossId, CoreData.user,
     * the stored boss id and, on "androidtvstb", the shared row. Non-null subscriptions replace
     * Go's subscribed library list.
     */
    public static void setProfileRelatedValue(Context context, Profile user) {
        if (user != null) {
            SavedProfile savedProfile = new SavedProfile(user.getCustomer(), user.getSubscriptions());
            DataRepository.getInstance().insertSavedProfile(savedProfile, null);
            if (user.getCustomer() != null) {
                CoreData.bossId = String.valueOf(user.getCustomer().getId());
                CoreData.user = user;
                if (Utils.isA15()) {
                    Utils.insertUserIdSharedData(context,
                            String.valueOf(user.getCustomer().getId()));
                }
                UserUtils.setBossId(context, String.valueOf(user.getCustomer().getId()));
            }
            if (user.getSubscriptions() != null) {
                //update user subscriptions
                Go.goConfig.setUserSubscribedLibConfig(new UserSubscribedLibConfig(getLibIds(user.getSubscriptions())));
            }
        }

    }

    /**
     * Keeps the country in CoreData for this process and persists it through UserUtils.
     */
    public static void setCountryValue(Context context, String country) {
        CoreData.country = country;
        UserUtils.setCountry(context, country);
    }

    /**
     * Asks Membership for the CoreData.platform login state, which can differ from hasLoggedin, a
     * check of stored tokens only.
     */
    public static boolean isLogin(){
        return new Membership(AndroidTVApplication.instance).checkLoggedIn(CoreData.platform);
    }

    /**
     * Flattens the library id strings of all subscriptions into integers, keeping duplicates and
     * order, e.g. libs ["1","2"] and ["2"] give [1, 2, 2]. A non-numeric id throws
     * NumberFormatException.
     */
    public static List<Integer> getLibIds(List<Subscription> subscriptions) {
        List<Integer> libIds = new ArrayList<Integer>();
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription subscription : subscriptions) {
                if (subscription.getLibs() != null) {
                    for (String libIdString : subscription.getLibs()) {
                        libIds.add(Integer.parseInt(libIdString));
                    }
                }
            }
        }
        return libIds;
    }

    /**
     * A null or empty code is never "token not found".
     */
    public static boolean isTokenNotFound(String errCode) {
        return !TextUtils.isEmpty(errCode) && errCode.equals("B_00000015");
    }

    /**
     * Any of five fixed codes counts as an expired token; null or empty never does.
     */
    public static boolean isTokenExpiredError(String errCode) {
        return !TextUtils.isEmpty(errCode) && (
                errCode.equals("S_00000001") ||
                        errCode.equals("B_00000013") ||
                        errCode.equals("R_10000002") ||
                        errCode.equals("A_00000013") ||
                        errCode.equals("S_00000009")
        );
    }

    /**
     * Matches the codes of the six network-error constants of the Go Error enum; null or empty
     * codes give false.
     */
    public static boolean isNetworkError(String errCode) {
        return !TextUtils.isEmpty(errCode) && (
                errCode.equals(com.cydara.go.Enum.Error.NETWORK_ERROR.getCode())
                        || errCode.equals(com.cydara.go.Enum.Error.LIVE_NETWORK_ERROR.getCode())
                        || errCode.equals(com.cydara.go.Enum.Error.VOD_NETWORK_ERROR.getCode())
                        || errCode.equals(com.cydara.go.Enum.Error.GEO_NETWORK_ERROR.getCode())
                        || errCode.equals(com.cydara.go.Enum.Error.FAVOURITE_NETWORK_ERROR.getCode())
                        || errCode.equals(com.cydara.go.Enum.Error.HISTORY_NETWORK_ERROR.getCode())
        );
    }

    /**
     * Same matching against the six server-error constants.
     */
    public static boolean isServerError(String errCode) {
        return !TextUtils.isEmpty(errCode) && (
                errCode.equals(com.cydara.go.Enum.Error.SERVER_ERROR.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.LIVE_SERVER_ERROR.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.VOD_SERVER_ERROR.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.GEO_SERVER_ERROR.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.FAVOURITE_SERVER_ERROR.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.HISTORY_SERVER_ERROR.getCode())

        );
    }

    /**
     * Same matching against the six invalid-response constants.
     */
    public static boolean isInvalidResponseError(String errCode) {
        return !TextUtils.isEmpty(errCode) && (
                errCode.equals(com.cydara.go.Enum.Error.INVALID_RESPONSE.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.LIVE_INVALID_RESPONSE.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.VOD_INVALID_RESPONSE.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.GEO_INVALID_RESPONSE.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.FAVOURITE_INVALID_RESPONSE.getCode()) ||
                        errCode.equals(com.cydara.go.Enum.Error.HISTORY_INVALID_RESPONSE.getCode())
        );
    }

    /**
     * TimeUnit conversion truncates. For example, 86399 s is 23 hours and gives "23H"; 86400 s is
     * 24 hours and 1 day and gives "1D"; 90 days gives "90D"; 91 days gives "".
     */
    public static String getRemainingPeriod(long seconds){
        long hoursLeft = TimeUnit.SECONDS.toHours(seconds);
        long daysLeft = TimeUnit.SECONDS.toDays(seconds);
        if(hoursLeft < REMAINING_HOURS_LIMIT){
            return String.format("%dH",hoursLeft);
        }else if(daysLeft <= REMAINING_DAYS_LIMIT){
            return String.format("%dD",daysLeft);
        }else {
            return "";
        }
    }

    /**
     * Maps a language code to a fixed numeric id, with "tc" and "zh" sharing one id; any other
     * code gives 100.
     */
    public static int getLanguageId(String layout) {
        switch (layout) {
            case "sc":
                return 1;
            case "tc":
            case "zh":
                return 0;
            case "en":
                return 2;
            case "id":
                return 3;
            case "ja":
                return 5;
            case "th":
                return 6;
            case "vi":
                return 7;
        }
        return 100;
    }

    /**
     * If the episode number, as text, parses as a yyyyMMdd date, the title is the "updated to"
     * string with that date in yyyy/MM/dd. Otherwise "vod" uses the episode count (the singular
     * string only when it is exactly 1), "catchup" uses the raw number, and any other type gives
     * "".
     */
    public static String getProgrammeTitle(Context context, Programme programme) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String title = String.valueOf(programme.getEpisodeNo());
        try {
            Date date = formatter.parse(title);
            title = context.getString(R.string.updated_to_ep, formatter2.format(date));
        } catch (ParseException e) {
            switch (programme.getProgrammeType()) {
                case "vod":
                    title = context.getString(programme.getNoOfEpisode() != null && programme.getNoOfEpisode() == 1 ? R.string.all_episode_ep : R.string.all_episodes, programme.getNoOfEpisode());
                    break;
                case "catchup":
                    title = context.getString(R.string.updated_to_episode, title);
                    break;
                default:
                    title = "";
                    break;
            }
        }
        return title;
    }

    /**
     * Returns the zero-based index of the programme in a "top10" group, found with equals, or -1
     * when it is absent, the group is null or the group is of another type.
     */
    public static int getTop10Num(EditorialGroup editorialGroup, Programme programme) {
        List<Programme> list = new ArrayList<>();
        if (editorialGroup != null && "top10".equals(editorialGroup.getEditorialGroupType())) {
            if (editorialGroup.getProgrammes() != null && editorialGroup.getProgrammes().size() > 0) {
                list = new ArrayList<>(editorialGroup.getProgrammes());
            }
            int top10Num = list.indexOf(programme);
            return top10Num;
        }
        return -1;
    }

    /**
     * Opens SplashActivity as a new task and clears the existing one, so the back stack is
     * replaced; NEW_TASK also allows starting from a non-Activity context.
     */
    public static void reStartApp(Context context) {
        Intent mStartActivity = new Intent(context, SplashActivity.class);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mStartActivity);
    }

    /**
     * Copies the stored session token into Go only when Membership reports a login for
     * CoreData.platform; otherwise Go's token is left as is.
     */
    public static void updateGoSessionToken(Context context) {
        if (new Membership(context).checkLoggedIn(CoreData.platform)) {
            Go.setSessionToken(new SharedPrefControllerImpl(context).getSessionToken());
        }
    }

    /**
     * Starts a background thread that, every five seconds, logs the view holding focus in the
     * activity's window; the loop has no exit condition and runs for the life of the thread.
     */
    public static void findScreenFocus(Activity activity) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("focus view", activity.getWindow().getDecorView().findFocus().toString());
                }
            }
        };
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * A null episode gives "". An episode number that parses as yyyyMMdd is shown as yyyy/MM/dd
     * before the name; any other number uses the localized episode label before the name.
     */
    public static String getEpisodeTitle(Context context, Episode mEpisode) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String episodeTitle = "";
        if (mEpisode == null) {
            return "";
        }
        try {
            Date date = formatter.parse(String.valueOf(mEpisode.getEpisodeNo()));
            episodeTitle = formatter2.format(date) + " " + mEpisode.getEpisodeName();
        } catch (ParseException e) {
            episodeTitle = context.getString(R.string.episode_no_ep, mEpisode.getEpisodeNo()) + " " + mEpisode.getEpisodeName();
        }
        return episodeTitle;
    }

    /**
     * Takes the device language from Go.goConfig's language through getDeviceLanguage and the
     * platform from CoreData; the other arguments are fixed values.
     */
    public static InitConfigBase getInitConfigBase() {
        Log.d("TAG", "[getInitConfig] start; device_language = " + getDeviceLanguage(Go.goConfig.getLanguage()));
        return new InitConfigBase(183, getDeviceLanguage(Go.goConfig.getLanguage()), "", "prod", CoreData.platform, "SG");
    }

    /**
     * Looks only at images with position "h". The first such path is kept as a fallback, and the
     * first one whose type is "ori" is returned at once. A null or empty list, or one without "h"
     * images, gives null.
     */
    public static String getHorizontalImage(List<Image> images) {
        String url = null;
        if (images == null || images.size() == 0) return url;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPosition().equals("h")) {
                if (TextUtils.isEmpty(url)) {
                    url = images.get(i).getImagePath();
                }
                if ("ori".equals(images.get(i).getImageType())) {
                    Log.d(TAG, "getHorizontalImage: " + images.get(i).getImagePath());
                    return images.get(i).getImagePath();
                }
            }
        }
        return url;
    }

    /**
     * True for 29 <= days < 30 or 0 < days < 7, e.g. 29.5 and 3 give true, while 7, 30 and 0 give
     * false.
     */
    public static boolean shouldShowExpireDialog(double days){

        return (days >= 29 && days < 30) || (days > 0 && days < 7);
    }
}
