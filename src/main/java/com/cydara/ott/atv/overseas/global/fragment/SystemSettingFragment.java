package com.cydara.ott.atv.overseas.global.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.databinding.FragmentSystemSettingBinding;

/*
 * System settings entry of the settings page: opens the device's own settings
 */
public class SystemSettingFragment extends Fragment {

    private FragmentSystemSettingBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSystemSettingBinding.inflate(inflater, container, false);
        binding.tvSetting.setText(R.string.system_setting);
        binding.ivSetting.setImageResource(R.drawable.icon_side_menu_setting_off);
        binding.getRoot().setFocusable(true);
        binding.getRoot().setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_SETTINGS)));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void focusView() {
        if (binding != null) {
            binding.getRoot().requestFocus();
        }
    }
}
