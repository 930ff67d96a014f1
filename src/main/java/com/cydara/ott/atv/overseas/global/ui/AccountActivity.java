/*
 * Hosts the account screen by inflating activity_account and implementing AccountFragment's
 * listener, which that fragment requires of its host, while ignoring the callbacks it receives.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.net.Uri;
import android.os.Bundle;

import com.cydara.ott.atv.overseas.global.R;

public class AccountActivity extends LeanbackActivity implements AccountFragment.OnFragmentInteractionListener {


    private static final String TAG = "AccountActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
