/*
 * Hosts the autoplay settings screen by inflating activity_autoplay and implementing
 * AutoPlayFragment's listener, which that fragment requires of its host, while ignoring the
 * callbacks it receives.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.net.Uri;
import android.os.Bundle;

import com.cydara.ott.atv.overseas.global.R;

public class AutoPlayActivity extends LeanbackActivity implements AutoPlayFragment.OnFragmentInteractionListener {


    private static final String TAG = "AutoPlayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autoplay);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
