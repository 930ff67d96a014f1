/*
 * Runs a TV search screen on the Leanback search fragment. On creation it sends an ordered
 * broadcast asking the speech recognizer for its language details, and a receiver stores the
 * supported language list in a shared field. When RECORD_AUDIO is not granted, it installs a
 * callback that starts the system recognizer with a language picked from that list and the saved
 * app language. Submitted queries, typed or spoken, go to a remote programme search whose results
 * become a row of cards in mRowsAdapter. Clicking a card opens a details activity, and the
 * activity field set in onAttach must exist before onCreate and later calls use it.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SpeechRecognitionCallback;

import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Go;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.ProgrammeSearchResult;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.CardPresenter;

import java.io.Serializable;
import java.util.List;

public class SearchFragment extends androidx.leanback.app.SearchFragment
        implements androidx.leanback.app.SearchFragment.SearchResultProvider {
    private static final String TAG = SearchFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Request code for the recognizer activity, matched again in onActivityResult.
     */
    private static final int REQUEST_SPEECH = 0x00000010;
    private static final boolean FINISH_ON_RECOGNIZER_CANCELED = true;
    /**
     * Host activity, assigned in onAttach; onCreate, getLang, onResume and the click listener all
     * read it.
     */
    Activity activity;
    /**
     * Stays null until the language-details broadcast returns; while null, the speech intent is
     * sent without any language extras.
     */
    List<String> supportedLanguages;
    private final Handler mHandler = new Handler();
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * True only when the latest search returned at least one programme; hasResults needs it
     * because a "no results" row still makes the adapter non-empty.
     */
    private boolean mResultsFound = false;
    /**
     * Starts empty; onQueryTextSubmit skips any query equal to this value.
     */
    String keyword = "";

    /**
     * Result receiver for the ordered language-details broadcast, run after the other receivers
     * have filled in the result extras.
     */
    public class LanguageDetailsChecker extends BroadcastReceiver {
        private String languagePreference;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passing true makes getResultExtras create an empty bundle when no receiver added
            // extras, so the containsKey checks below never see null.
            Bundle results = getResultExtras(true);
            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
            }
            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                supportedLanguages = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before setSearchResultProvider, because the base fragment gets it
        // through getResultsAdapter.
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        Intent speechRecognitionLanguageIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // The reply arrives asynchronously, so a speech request made right after creation can
        // still find supportedLanguages null.
        activity.sendOrderedBroadcast(
                speechRecognitionLanguageIntent,
                null,
                new LanguageDetailsChecker(),
                null,
                Activity.RESULT_OK,
                null,
                null);
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new ItemViewClickedListener());
        // The custom recognizer launch is used only without the audio permission; otherwise the
        // base fragment's own speech handling stays in place.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                @Override
                public void recognizeSpeech() {
                    try {
                        Log.d(TAG, "recognizeSpeech");
                        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                        // All four extras get the same code, and each getLang call reads the
                        // stored setting again.
                        if (supportedLanguages != null) {
                            recognizerIntent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES",
                                    new String[]{getLang(supportedLanguages)});
                            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                                    getLang(supportedLanguages));
                            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                                    getLang(supportedLanguages));
                            recognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
                                    getLang(supportedLanguages));
                        }
                        // The recognized text comes back through onActivityResult under
                        // REQUEST_SPEECH.
                        startActivityForResult(recognizerIntent, REQUEST_SPEECH);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "Cannot find activity for speech recognizer", e);
                    }
                }
            });
        }
    }

    /**
     * Reads the "language" value from the private "setting" preferences, defaulting to "en", and
     * maps it onto one of the recognizer's codes.
     */
    public String getLang(List<String> supportedLanguage) {
        String fromDevice = getLangFromDevice(activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", "en"), supportedLanguage);
        Log.d("SearchFragment", "langFromDevice: " + fromDevice);
        return fromDevice;
    }

    /**
     * Each code is normalised by removing hyphens and underscores and lowercasing, so "en-US"
     * becomes "enus" and "yue-Hant-HK" becomes "yuehanthk". The first entry matching the locale's
     * set is returned in its original form. For locale "th" and ["en-US", "th-TH"], index 0 only
     * records the fallback and index 1 returns "th-TH". An empty list or an unlisted locale
     * returns the last en-US entry seen, or "en".
     */
    public String getLangFromDevice(String locale, List<String> languageCodes) {
        String defaultLanguage = "en";
        for (int index = 0; index < languageCodes.size(); index++) {
            String languageCode = languageCodes.get(index).replace("-", "")
                    .replace("_", "").toLowerCase();
            // Records an en-US entry as the fallback while the scan continues.
            if (languageCode.equals("enus"))
                defaultLanguage = languageCodes.get(index);
            switch (locale) {
                case "en":
                    if (languageCode.equals("enus"))
                        return languageCodes.get(index);
                    break;
                case "id":
                    if (languageCode.equals("idin")
                            || languageCode.equals("inid")
                            || languageCode.equals("inin")
                            || languageCode.equals("idid"))
                        return languageCodes.get(index);
                    break;
                case "th":
                    if (languageCode.equals("thth")
                            || languageCode.equals("titi")
                            || languageCode.equals("tith")
                            || languageCode.equals("thti"))
                        return languageCodes.get(index);
                    break;
                case "sc":
                    //Cantonese
                    if (languageCode.equals("zhhk")
                            || languageCode.equals("yuehanthk")
                            || languageCode.contains("yue"))
                        return languageCodes.get(index);
                    break;
                case "vi":
                    if (languageCode.equals("vivn")
                            || languageCode.equals("vnvi")
                            || languageCode.equals("vnvn")
                            || languageCode.equals("vivi"))
                        return languageCodes.get(index);
                    break;
                // "tc" accepts "zh-CN" or any code containing "cmn".
                case "tc":
                    if (languageCode.equals("zhcn")
                            || languageCode.equals("cmnhanscn")
                            || languageCode.contains("cmn"))
                        return languageCodes.get(index);
                    break;
            }
        }
        return defaultLanguage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets up the Go client when it has no configuration yet, so that later searches have one.
        if (Go.goConfig == null) {
            Utils.initGo(activity);
        }
    }

    /**
     * Clears old rows before the request is sent, so stale results disappear even if the call
     * fails.
     */
    private void search(final String keyword) {
        mRowsAdapter.clear();
        Go.getProgrammeSearchResult(keyword, 0, 20, new GoCallback<ProgrammeSearchResult>() {
            @Override
            public void onSuccess(@Nullable ProgrammeSearchResult obj) {
                // getString needs an attached fragment, so callbacks that arrive after the
                // fragment is removed are dropped here.
                if (!isAdded()) return; // the search was left
                Log.d(TAG, "search: " + (obj != null && obj.getProgrammes() != null ? obj.getProgrammes().size() : 0));
                // A null result, a null list and an empty list all give the same header-only "no
                // results" row.
                if (obj != null && obj.getProgrammes() != null && obj.getProgrammes().size() > 0) {
                    mResultsFound = true;
                    loadProgramme(obj.getProgrammes(), getString(R.string.search_results, keyword));
                } else {
                    mResultsFound = false;
                    loadProgramme(null, getString(R.string.no_search_results, keyword));
                }
            }

            // Errors are only logged; the adapter was already cleared, so no rows are shown.
            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                GtmHelper.logErrorEvent(error);
            }
        });
    }

    /**
     * Appends one row whose header is the title; a null list gives a row with no cards.
     */
    public void loadProgramme(List<Programme> list, String title) {
        CardPresenter cardPresenter = new CardPresenter();
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                listRowAdapter.add(list.get(i));
            }
        }
        HeaderItem header = new HeaderItem(title);
        mRowsAdapter.add(new ListRow(header, listRowAdapter));
    }

    @Override
    public void onPause() {
        // Drops anything still queued on mHandler before the fragment pauses.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SPEECH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Passing true puts the recognized text in the bar and submits it, which
                        // leads to onQueryTextSubmit.
                        setSearchQuery(data, true);
                        break;
                    default:
                        // After a cancelled or failed recognition, focus goes back to the speech
                        // orb only when no results are on screen.
                        if (!hasResults()) getView().findViewById(R.id.lb_search_bar_speech_orb).requestFocus();
                        break;
                }
                break;
        }
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Returning true without searching means typing alone never triggers a search; only submitting
     * does.
     */
    @Override
    public boolean onQueryTextChange(String newQuery) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!query.equals(keyword)) {
            loadQuery(query);
        }
        return true;
    }

    /**
     * A "no results" row fills the adapter but leaves mResultsFound false, so both checks are
     * needed.
     */
    public boolean hasResults() {
        return mRowsAdapter.size() > 0 && mResultsFound;
    }

    /**
     * Checks the permission for this app's own package through the package manager.
     */
    private boolean hasPermission(final String permission) {
        final Context context = getActivity();
        return PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
                permission, context.getPackageName());
    }

    private void loadQuery(String query) {
        // Empty queries and the literal "nil" are ignored, and the rows stay as they were.
        if (!TextUtils.isEmpty(query) && !query.equals("nil")) {
            Log.d(TAG, "keyword: " + query);
            search(query);
        }
    }

    /**
     * Needs the fragment's view to be created, because it looks up the Leanback search bar by id.
     */
    public void focusOnSearch() {
        getView().findViewById(R.id.lb_search_bar).requestFocus();
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Items other than Programme are ignored.
            if (item instanceof Programme) {
                Programme programme = (Programme) item;
                Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                intent.putExtra("programme", programme);
                // Favorites are attached only when they have been loaded, cast to Serializable for
                // the intent.
                if (CoreData.favorites != null)
                    intent.putExtra("favorites", (Serializable) CoreData.favorites);
                activity.startActivity(intent);
                // Zero animation resources turn off the transition into the details screen.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
