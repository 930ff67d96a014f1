/*
 * Gives typed access to the speed-test screen from layout fragment_speed_testing: a back button, a
 * ProgressbarTestNetwork and three TextViews under a RelativeLayout root. Both inflate overloads
 * end in bind, which resolves each child by id. It either returns a binding with every field set
 * or throws, naming the first id it could not find.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.ProgressbarTestNetwork;

public final class FragmentSpeedTestingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button buttonMytvNetworkTestingBack;

    @NonNull
    public final ProgressbarTestNetwork progressBarNetworkTest;

    @NonNull
    public final TextView textSpeedTest;

    @NonNull
    public final TextView textSpeedTestCon;

    @NonNull
    public final TextView textSpeedTestIp;

    /**
     * Private, so every instance comes from bind after all five lookups have returned non-null
     * views.
     */
    private FragmentSpeedTestingBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonMytvNetworkTestingBack, @NonNull ProgressbarTestNetwork progressBarNetworkTest, @NonNull TextView textSpeedTest, @NonNull TextView textSpeedTestCon, @NonNull TextView textSpeedTestIp) {
        this.rootView = rootView;
        this.buttonMytvNetworkTestingBack = buttonMytvNetworkTestingBack;
        this.progressBarNetworkTest = progressBarNetworkTest;
        this.textSpeedTest = textSpeedTest;
        this.textSpeedTestCon = textSpeedTestCon;
        this.textSpeedTestIp = textSpeedTestIp;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the layout_ attributes on the XML root are not turned into
     * LayoutParams until the caller adds the view to a container.
     */
    @NonNull
    public static FragmentSpeedTestingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSpeedTestingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach even when attachToParent is true, so bind runs on the
        // inflated root itself. A non-null parent still lends its LayoutParams type. With
        // attachToParent true, parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.fragment_speed_testing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSpeedTestingBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is assigned before each lookup so that a break carries the id that failed; keep that
        // order when adding views. Lookups run in field order, so when several views are absent
        // only the first is reported.
        missingId: {
            id = R.id.button_mytv_network_testing_back;
            Button buttonMytvNetworkTestingBack = rootView.findViewById(id);
            if (buttonMytvNetworkTestingBack == null) {
                break missingId;
            }

            id = R.id.progressBar_network_test;
            ProgressbarTestNetwork progressBarNetworkTest = rootView.findViewById(id);
            if (progressBarNetworkTest == null) {
                break missingId;
            }

            id = R.id.text_speed_test;
            TextView textSpeedTest = rootView.findViewById(id);
            if (textSpeedTest == null) {
                break missingId;
            }

            id = R.id.text_speed_test_con;
            TextView textSpeedTestCon = rootView.findViewById(id);
            if (textSpeedTestCon == null) {
                break missingId;
            }

            id = R.id.text_speed_test_ip;
            TextView textSpeedTestIp = rootView.findViewById(id);
            if (textSpeedTestIp == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's outer element is not a RelativeLayout,
            // even after all five lookups succeeded.
            return new FragmentSpeedTestingBinding((RelativeLayout) rootView, buttonMytvNetworkTestingBack,
                    progressBarNetworkTest, textSpeedTest, textSpeedTestCon, textSpeedTestIp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
