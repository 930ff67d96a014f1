/*
 * Inflates the activity_language layout as a leanback screen. It implements the fragment's
 * interaction listener, which LanguageFragment.onAttach requires of its host, and the callback
 * does nothing.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.net.Uri;
import android.os.Bundle;

import com.cydara.ott.atv.overseas.global.R;

public class LanguageActivity extends LeanbackActivity implements LanguageFragment.OnFragmentInteractionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    private static final String TAG = LanguageActivity.class.getSimpleName();

}
