/*
 * Shows a Leanback screen that only inflates activity_tnc; it registers as the fragment's
 * interaction listener but ignores each callback it receives.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.net.Uri;
import android.os.Bundle;

import com.cydara.ott.atv.overseas.global.R;

public class TNCActivity extends LeanbackActivity implements TNCFragment.OnFragmentInteractionListener {
    private static final String TAG = "TNCActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tnc);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
