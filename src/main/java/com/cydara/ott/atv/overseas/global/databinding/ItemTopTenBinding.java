/*
 * Binds layout item_top_ten: a ConstraintLayout root with two Guidelines, an ImageView and two
 * TextViews. bind resolves the five ids in field order. It either returns a holder with every
 * reference set or throws a NullPointerException naming the first id that found nothing.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class ItemTopTenBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Guidelines count as required views here just like the visible children; removing one from
     * the layout makes bind throw.
     */
    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView tvNum;

    @NonNull
    public final TextView tvTop;

    private ItemTopTenBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineEnd,
                              @NonNull Guideline guidelineStart, @NonNull ImageView imageView,
                              @NonNull TextView tvNum, @NonNull TextView tvTop) {
        this.rootView = rootView;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.imageView = imageView;
        this.tvNum = tvNum;
        this.tvTop = tvTop;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopTenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopTenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Detached inflation keeps the returned root as the ConstraintLayout itself.
        // attachToParent then adds it to parent, which must not be null.
        View root = inflater.inflate(R.layout.item_top_ten, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopTenBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The lookup order is guidelineEnd, guidelineStart, imageView, tvNum, tvTop. With both
            // guidelines missing, id is R.id.guidelineEnd at the break, so only that name appears
            // in the message.
            id = R.id.guidelineEnd;
            Guideline guidelineEnd = rootView.findViewById(id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guidelineStart;
            Guideline guidelineStart = rootView.findViewById(id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.tvNum;
            TextView tvNum = rootView.findViewById(id);
            if (tvNum == null) {
                break missingId;
            }

            id = R.id.tvTop;
            TextView tvTop = rootView.findViewById(id);
            if (tvTop == null) {
                break missingId;
            }

            // The root element must be a ConstraintLayout; otherwise this cast throws
            // ClassCastException even though all five children were found.
            return new ItemTopTenBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart,
                    imageView, tvNum, tvTop);
        }
        // Reached only by a break, with id holding the failing lookup's id; getResourceName
        // expands it into package:type/name text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
