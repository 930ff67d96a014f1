/*
 * Binds layout icon_header_item, a leanback NonOverlappingLinearLayout holding two ImageViews, a
 * TextView label and a plain View, to typed fields. bind checks the four ids in field order and
 * throws on the first missing one, so a returned binding has all four set.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.NonOverlappingLinearLayout;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class IconHeaderItemBinding implements ViewBinding {
    @NonNull
    private final NonOverlappingLinearLayout rootView;

    @NonNull
    public final ImageView headerIconOff;

    @NonNull
    public final ImageView headerIconOn;

    @NonNull
    public final TextView headerLabel;

    /**
     * Typed as View, so any widget with this id satisfies the lookup; callers must cast it
     * themselves to use type-specific methods.
     */
    @NonNull
    public final View view;

    private IconHeaderItemBinding(@NonNull NonOverlappingLinearLayout rootView,
                                  @NonNull ImageView headerIconOff, @NonNull ImageView headerIconOn,
                                  @NonNull TextView headerLabel, @NonNull View view) {
        this.rootView = rootView;
        this.headerIconOff = headerIconOff;
        this.headerIconOn = headerIconOn;
        this.headerLabel = headerLabel;
        this.view = view;
    }

    @Override
    @NonNull
    public NonOverlappingLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconHeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // root is the inflated item itself. parent is only used for LayoutParams here and receives
        // the view through addView when attachToParent is true.
        View root = inflater.inflate(R.layout.icon_header_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconHeaderItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Checks run in the order header_iconOff, header_iconOn, header_label, view; the first
            // null decides which name the exception carries.
            id = R.id.header_iconOff;
            ImageView headerIconOff = rootView.findViewById(id);
            if (headerIconOff == null) {
                break missingId;
            }

            id = R.id.header_iconOn;
            ImageView headerIconOn = rootView.findViewById(id);
            if (headerIconOn == null) {
                break missingId;
            }

            id = R.id.header_label;
            TextView headerLabel = rootView.findViewById(id);
            if (headerLabel == null) {
                break missingId;
            }

            id = R.id.view;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a NonOverlappingLinearLayout;
            // another type fails with ClassCastException after every lookup has succeeded.
            return new IconHeaderItemBinding((NonOverlappingLinearLayout) rootView, headerIconOff,
                    headerIconOn, headerLabel, view);
        }
        // Reached only through a break, so id is one of the four searched ids.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
