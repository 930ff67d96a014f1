package com.cydara.ott.atv.overseas.global.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.fragment.SystemSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Two pages of the settings menu: the terms (in the app's language) and the way to the device's own settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void termsPageLoadsTheTermsInTheAppLanguage() {
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("language", "sc").commit();
        TNCFragment tnc = show(new TNCFragment());
        WebView page = tnc.getView().findViewById(R.id.webView);
        assertEquals("https://staticsfm.ott.example/html/sc/tos-tv.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void systemSettingOpensTheDeviceSettings() {
        SystemSettingFragment page = show(new SystemSettingFragment());
        assertEquals("System settings", ((TextView) page.getView().findViewById(R.id.tv_setting)).getText().toString());
        page.getView().performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private <T extends Fragment> T show(T fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
