/*
 * Binds layout item_top_programme: a LinearLayout root holding a LinearLayout content_view, an
 * ImageView and a TextView. bind checks content_view, iv_top and tv_top in that order and throws
 * on the first absent one. The root field is the passed view cast to LinearLayout, not a looked-up
 * child.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class ItemTopProgrammeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final ImageView ivTop;

    /**
     * Same object as rootView and getRoot(), exposed as a public field.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView tvTop;

    private ItemTopProgrammeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentView,
                                    @NonNull ImageView ivTop, @NonNull LinearLayout root, @NonNull TextView tvTop) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.ivTop = ivTop;
        this.root = root;
        this.tvTop = tvTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopProgrammeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopProgrammeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // parent, when given, only lends LayoutParams during inflation. The view joins it through
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_top_programme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopProgrammeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.content_view;
            LinearLayout contentView = rootView.findViewById(id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.iv_top;
            ImageView ivTop = rootView.findViewById(id);
            if (ivTop == null) {
                break missingId;
            }

            // Taken from rootView without a search, so id keeps R.id.iv_top here. A root that is
            // not a LinearLayout throws ClassCastException at this point, before tv_top is
            // searched.
            LinearLayout root = (LinearLayout) rootView;

            // Example: if content_view and iv_top are found but tv_top is absent, id is
            // R.id.tv_top at the break and the message names tv_top.
            id = R.id.tv_top;
            TextView tvTop = rootView.findViewById(id);
            if (tvTop == null) {
                break missingId;
            }

            return new ItemTopProgrammeBinding((LinearLayout) rootView, contentView, ivTop, root,
                    tvTop);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
