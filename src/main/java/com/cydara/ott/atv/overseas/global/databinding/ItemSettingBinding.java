/*
 * Binds layout item_setting, whose root is itself the TextView, so no child lookup is done and
 * rootView and tvSetting are the same object.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class ItemSettingBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvSetting;

    private ItemSettingBinding(@NonNull TextView rootView, @NonNull TextView tvSetting) {
        this.rootView = rootView;
        this.tvSetting = tvSetting;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingBinding bind(@NonNull View rootView) {
        // Guards callers that ignore @NonNull; the message is just the parameter name, since there
        // is no id to report.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView throws ClassCastException here. No findViewById is made,
        // so a layout with the label nested inside a container would fail at this cast.
        TextView tvSetting = (TextView) rootView;

        return new ItemSettingBinding((TextView) rootView, tvSetting);
    }
}
