/*
 * Hosts the search results layout and keeps the screen on; key presses go straight to the base
 * activity.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;

public class SearchResultActivity extends LeanbackActivity {

    private static final String TAG = SearchResultActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system recreated this activity, so the app restarts and
        // this instance finishes instead of restoring.
        if (savedInstanceState != null) {
            Utils.reStartApp(SearchResultActivity.this);
            finish();
        }
        setContentView(R.layout.activity_search_result);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
