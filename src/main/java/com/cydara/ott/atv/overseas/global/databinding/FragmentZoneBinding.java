/*
 * Binds layout fragment_zone: two MyHorizontalGridView rows, a MyVerticalGridView and a title
 * TextView under a LinearLayout root. bind looks up the four children in order and stops at the
 * first absent one with a NullPointerException naming its id. The root field and getRoot return
 * the same LinearLayout, so either reaches the top of the tree.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.MyHorizontalGridView;
import com.cydara.ott.atv.overseas.global.customview.MyVerticalGridView;

public final class FragmentZoneBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MyHorizontalGridView horizontal;

    @NonNull
    public final MyHorizontalGridView horizontalLib;

    /**
     * Same object as rootView; it needs no lookup and cannot be reported missing.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final MyVerticalGridView vertical;

    private FragmentZoneBinding(@NonNull LinearLayout rootView,
                                @NonNull MyHorizontalGridView horizontal,
                                @NonNull MyHorizontalGridView horizontalLib, @NonNull LinearLayout root,
                                @NonNull TextView tvTitle, @NonNull MyVerticalGridView vertical) {
        this.rootView = rootView;
        this.horizontal = horizontal;
        this.horizontalLib = horizontalLib;
        this.root = root;
        this.tvTitle = tvTitle;
        this.vertical = vertical;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentZoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentZoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflated detached, then added by hand when attachToParent is true; parent must be
        // non-null in that case.
        View root = inflater.inflate(R.layout.fragment_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentZoneBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.horizontal;
            MyHorizontalGridView horizontal = rootView.findViewById(id);
            if (horizontal == null) {
                break missingId;
            }

            id = R.id.horizontal_lib;
            MyHorizontalGridView horizontalLib = rootView.findViewById(id);
            if (horizontalLib == null) {
                break missingId;
            }

            // No findViewById here, and id is left unchanged, because the root is the view passed
            // in. If this cast fails, it throws ClassCastException before tv_title is searched.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Example: with horizontal, horizontal_lib and tv_title present but vertical absent,
            // id is R.id.vertical at the break and the message names vertical.
            id = R.id.vertical;
            MyVerticalGridView vertical = rootView.findViewById(id);
            if (vertical == null) {
                break missingId;
            }

            return new FragmentZoneBinding((LinearLayout) rootView, horizontal, horizontalLib, root,
                    tvTitle, vertical);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
