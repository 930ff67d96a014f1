/*
 * Hosts the see-more layout, keeps the screen on and paints a solid main_background colour through
 * leanback's BackgroundManager; a restore from saved state restarts the app and finishes this
 * instance.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.leanback.app.BackgroundManager;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;

public class SeeMoreActivity extends LeanbackActivity {

    private static final String TAG = SeeMoreActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Utils.reStartApp(SeeMoreActivity.this);
            finish();
        }
        setContentView(R.layout.activity_seemore);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // background
        BackgroundManager mBackgroundManager = BackgroundManager.getInstance(this);
        // The manager must be attached to the window before setColor, and the check avoids
        // attaching it twice.
        if (!mBackgroundManager.isAttached()) {
            mBackgroundManager.attach(getWindow());
        }
        mBackgroundManager.setColor(getResources().getColor(R.color.main_background, null));
    }
}
