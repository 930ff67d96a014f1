package com.cydara.ott.atv.overseas.global.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.databinding.FragmentDetailsBinding;

/*
 * Programme details: hosts VideoDetailsFragment, which reads the intent's programme and episode_id
 */
public class VideoDetailsActivity extends LeanbackActivity {

    private static final String TAG = VideoDetailsActivity.class.getSimpleName();
    private VideoDetailsFragment videoDetailsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Utils.reStartApp(VideoDetailsActivity.this);
            finish();
        }
        setContentView(FragmentDetailsBinding.inflate(getLayoutInflater()).getRoot());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.drawer_layout, new VideoDetailsFragment()).commit();
        }
    }

    public void setVideoDetailsFragment(VideoDetailsFragment videoDetailsFragment) {
        this.videoDetailsFragment = videoDetailsFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (videoDetailsFragment != null) {
            videoDetailsFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
