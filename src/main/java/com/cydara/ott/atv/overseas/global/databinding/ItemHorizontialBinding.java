/*
 * Binds layout item_horizontial, a FrameLayout wrapping one leanback HorizontalGridView, to a
 * typed field. inflate creates the tree, and bind confirms the grid exists, throwing a
 * NullPointerException that names the id if it does not.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class ItemHorizontialBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The grid found under R.id.horizontal inside this item's root; the search is confined to the
     * tree passed to bind.
     */
    @NonNull
    public final HorizontalGridView horizontal;

    private ItemHorizontialBinding(@NonNull FrameLayout rootView,
                                   @NonNull HorizontalGridView horizontal) {
        this.rootView = rootView;
        this.horizontal = horizontal;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHorizontialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHorizontialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Detached inflation keeps root as the FrameLayout, so bind's cast applies to it rather
        // than to parent. With attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.item_horizontial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHorizontialBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.horizontal;
            HorizontalGridView horizontal = rootView.findViewById(id);
            if (horizontal == null) {
                break missingId;
            }

            // A root of any type other than FrameLayout throws ClassCastException here.
            return new ItemHorizontialBinding((FrameLayout) rootView, horizontal);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
