/*
 * Activity that only inflates the episode see-more layout, with no restore restart, keep-screen-on
 * or background handling.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.os.Bundle;

import com.cydara.ott.atv.overseas.global.R;

public class SeeMoreEpisodeActivity extends LeanbackActivity {

    private static final String TAG = SeeMoreEpisodeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seemore_episode);
    }
}
