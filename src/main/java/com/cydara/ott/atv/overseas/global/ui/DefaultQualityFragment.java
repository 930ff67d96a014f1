/*
 * Shows four playback quality choices as focusable rows and keeps the chosen one under "quality"
 * in the "setting" preferences. The items, titles, ticks and btns lists are index-aligned, so a
 * row's position in btns picks its label, its tick and its quality string. When the view is
 * created, the stored value (default "auto") sets the tick. Each click saves the new value,
 * refocuses the row and redraws the ticks.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydara.ott.atv.overseas.global.databinding.FragmentDefaultQualityBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultQualityFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "DefaultQualityFragment";
    private FragmentDefaultQualityBinding binding;
    private Activity activity;
    /**
     * This order must match the binding lists built in onViewCreated: index 0 is auto, 1 high, 2
     * medium and 3 low.
     */
    private List<String> items = Arrays.asList("auto", "high", "medium", "low");
    private List<TextView> titles = new ArrayList<>();
    private List<ImageView> ticks = new ArrayList<>();
    private List<RelativeLayout> btns = new ArrayList<>();
    private String currentQuality;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDefaultQualityBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (Activity) getContext();

        titles = Arrays.asList(binding.tvAuto, binding.tvHigh, binding.tvMedium, binding.tvLow);
        ticks = Arrays.asList(binding.ivAuto, binding.ivHigh, binding.ivMedium, binding.ivLow);
        btns = Arrays.asList(binding.rlAuto, binding.rlHigh, binding.rlMedium, binding.rlLow);
        for (RelativeLayout btn : btns) {
            btn.setOnFocusChangeListener(this);
            btn.setOnClickListener(this);
        }
        // Read after the listeners are attached; updateUI then marks the stored value.
        currentQuality = activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("quality", "auto");
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment holds no views after they are destroyed. focusView dereferences
        // binding, so it needs a live view.
        binding = null;
    }

    private void updateUI() {
        clearTicks();
        // A stored value that is not in items gives -1, which leaves every tick hidden.
        int index = items.indexOf(currentQuality);
        if (index != -1) {
            ticks.get(index).setVisibility(View.VISIBLE);
        }
    }

    private void clearTicks() {
        for (ImageView iv : ticks) {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    public void focusView() {
        binding.rlAuto.requestFocus();
    }

    private void setQualityPref(String quality) {
        currentQuality = quality;
        SharedPreferences settings = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("quality", quality);
        // apply writes in the background. currentQuality is already updated, so updateUI does not
        // depend on the write finishing.
        editor.apply();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof RelativeLayout ) {
            RelativeLayout rv = (RelativeLayout) v;
            // Views that are not in btns are ignored.
            if (btns.indexOf(rv) == -1) {
                return;
            }
            int index = btns.indexOf(rv);
            // The title's selected state mirrors the row's focus.
            titles.get(index).setSelected(hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof RelativeLayout) {
            RelativeLayout rv = (RelativeLayout) v;
            if (btns.indexOf(rv) == -1) {
                return;
            }
            int index = btns.indexOf(rv);
            // Example: clicking rlMedium gives index 2, so "medium" is saved and ivMedium is
            // ticked.
            String quality = items.get(index);
            setQualityPref(quality);
            btns.get(index).requestFocus();
            updateUI();
        }
    }
}
