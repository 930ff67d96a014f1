/*
 * Binds layout item_top: a RelativeLayout root containing a RelativeLayout content_view, an
 * ImageView and a TextView. bind looks up the three children in order and either returns a holder
 * with all of them set or throws, naming the first id not found.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class ItemTopBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout contentView;

    @NonNull
    public final ImageView ivTop;

    @NonNull
    public final TextView tvTop;

    private ItemTopBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentView,
                           @NonNull ImageView ivTop, @NonNull TextView tvTop) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.ivTop = ivTop;
        this.tvTop = tvTop;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // The root is inflated detached, then attached with addView only when attachToParent is
        // true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Example: if iv_top is missing, content_view passes, id becomes R.id.iv_top, the
            // lookup returns null, and the break leaves tv_top unchecked.
            id = R.id.content_view;
            RelativeLayout contentView = rootView.findViewById(id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.iv_top;
            ImageView ivTop = rootView.findViewById(id);
            if (ivTop == null) {
                break missingId;
            }

            id = R.id.tv_top;
            TextView tvTop = rootView.findViewById(id);
            if (tvTop == null) {
                break missingId;
            }

            // The outer element must be a RelativeLayout, or this cast throws ClassCastException.
            return new ItemTopBinding((RelativeLayout) rootView, contentView, ivTop, tvTop);
        }
        // getResourceName gives the full package:type/entry name of the failing id for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
