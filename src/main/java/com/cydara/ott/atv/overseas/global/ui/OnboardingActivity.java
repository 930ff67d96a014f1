/*
 * Hosts the onboarding layout and does nothing else beyond showing it.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cydara.ott.atv.overseas.global.R;

public class OnboardingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding);
    }
}
