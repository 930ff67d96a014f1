/*
 * Shows a one-page leanback onboarding screen with an app logo, a plain colored background, an
 * image content view and no foreground. When the content view is created it is faded in over 500
 * milliseconds. When onboarding finishes, it stores completed_onboarding as true in the default
 * shared preferences and closes the host activity.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydara.ott.atv.overseas.global.R;

public class OnboardingFragment extends androidx.leanback.app.OnboardingFragment {
    /**
     * Preference key that is written as true when onboarding finishes; this class never writes it
     * as false.
     */
    public static final String COMPLETED_ONBOARDING = "completed_onboarding";

    private static final long ANIMATION_DURATION = 500; // milliseconds

    private ImageView mContentView;

    private Animator mContentAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLogoResourceId(R.mipmap.ic_launcher_foreground);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFinishFragment() {
        super.onFinishFragment();
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean(COMPLETED_ONBOARDING, true);
        editor.apply();
        getActivity().finish();
    }

    @Override
    protected View onCreateBackgroundView(LayoutInflater inflater, ViewGroup container) {
        // Initialize background view
        View backgroundView = new View(getActivity());
        backgroundView.setBackgroundColor(getResources().getColor(R.color.fastlane_background));
        return backgroundView;
    }

    @Override
    protected int getPageCount() {
        // Only one page, so pageIndex is always 0 and the empty title and description are the only
        // text shown.
        return 1;
    }

    @Override
    protected String getPageTitle(int pageIndex) {
        return "";
    }

    @Override
    protected String getPageDescription(int pageIndex) {
        return "";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        mContentView = new ImageView(getActivity());
        mContentView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Padding values are pixels, so the 32-pixel top and bottom gap varies in size with screen
        // density.
        mContentView.setPadding(0,32,0,32);
        return mContentView;
    }

    @Override
    protected void onPageChanged(int newPage, int previousPage) {

    }

    @Override
    protected View onCreateForegroundView(LayoutInflater inflater, ViewGroup container) {
        // Returning null leaves the screen with no foreground layer.
        return null;
    }

    @Override
    protected Animator onCreateEnterAnimation() {
        // Create animator for the content view
        AnimationDrawable animation = (AnimationDrawable) mContentView.getDrawable();
        if (animation != null) {
            animation.start();
        }
        mContentAnimator = createFadeInAnimator(mContentView);
        return mContentAnimator;
    }

    private Animator createFadeInAnimator(View v) {
        return ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(ANIMATION_DURATION);
    }

    private Animator createFadeOutAnimator(View v) {
        return ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f).setDuration(ANIMATION_DURATION);
    }

}
