package com.cydara.ott.atv.overseas.global.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.databinding.FragmentTncBinding;

/*
 * Terms and conditions page: the terms web page in the app's language
 */
public class TNCFragment extends Fragment {

    private static final String TAG = "TNCFragment";
    private FragmentTncBinding binding;
    private View menuView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTncBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient());
        // left from the page goes back to its entry of the settings menu
        binding.webView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN && menuView != null) {
                menuView.requestFocus();
                return true;
            }
            return false;
        });
        String language = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", "en");
        binding.webView.loadUrl(String.format(CoreData.TNC, language));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void setMenuId(View menuView) {
        this.menuView = menuView;
    }

    public void focusView() {
        if (binding != null) {
            binding.webView.requestFocus();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
