/*
 * Binds the fragment_default_quality layout: a root LinearLayout plus four sets of views named
 * Auto, High, Low and Medium, each set holding one RelativeLayout, one ImageView and one TextView.
 * bind resolves the twelve children in a fixed order (all ImageViews, then the RelativeLayouts,
 * then the TextViews) and stops at the first missing one. The error therefore names only that
 * view, even if several are absent. A successful bind yields a binding whose fields are all
 * non-null and fixed for its lifetime.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class FragmentDefaultQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAuto;

  @NonNull
  public final ImageView ivHigh;

  @NonNull
  public final ImageView ivLow;

  @NonNull
  public final ImageView ivMedium;

  /**
   * Same object as rootView, exposed under a second name; bind takes it from the root by a cast,
   * not by an id lookup.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RelativeLayout rlAuto;

  @NonNull
  public final RelativeLayout rlHigh;

  @NonNull
  public final RelativeLayout rlLow;

  @NonNull
  public final RelativeLayout rlMedium;

  @NonNull
  public final TextView tvAuto;

  @NonNull
  public final TextView tvHigh;

  @NonNull
  public final TextView tvLow;

  @NonNull
  public final TextView tvMedium;

  /**
   * Parameter order must match the call at the end of bind. Every argument is one of a few view
   * classes, so swapping two arguments of the same type still compiles but binds the wrong view.
   */
  private FragmentDefaultQualityBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAuto,
      @NonNull ImageView ivHigh, @NonNull ImageView ivLow, @NonNull ImageView ivMedium,
      @NonNull LinearLayout llRoot, @NonNull RelativeLayout rlAuto, @NonNull RelativeLayout rlHigh,
      @NonNull RelativeLayout rlLow, @NonNull RelativeLayout rlMedium, @NonNull TextView tvAuto,
      @NonNull TextView tvHigh, @NonNull TextView tvLow, @NonNull TextView tvMedium) {
    this.rootView = rootView;
    this.ivAuto = ivAuto;
    this.ivHigh = ivHigh;
    this.ivLow = ivLow;
    this.ivMedium = ivMedium;
    this.llRoot = llRoot;
    this.rlAuto = rlAuto;
    this.rlHigh = rlHigh;
    this.rlLow = rlLow;
    this.rlMedium = rlMedium;
    this.tvAuto = tvAuto;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvMedium = tvMedium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefaultQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefaultQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the new root rather than the parent. The later
    // addView performs the attach, so a true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_default_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefaultQualityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If ivAuto and tvLow are both missing, the block
      // exits here and names ivAuto only.
      id = R.id.ivAuto;
      ImageView ivAuto = rootView.findViewById(R.id.ivAuto);
      if (ivAuto == null) {
        break missingId;
      }

      id = R.id.ivHigh;
      ImageView ivHigh = rootView.findViewById(R.id.ivHigh);
      if (ivHigh == null) {
        break missingId;
      }

      id = R.id.ivLow;
      ImageView ivLow = rootView.findViewById(R.id.ivLow);
      if (ivLow == null) {
        break missingId;
      }

      id = R.id.ivMedium;
      ImageView ivMedium = rootView.findViewById(R.id.ivMedium);
      if (ivMedium == null) {
        break missingId;
      }

      // This step is not a lookup, so id keeps R.id.ivMedium. A wrong root type fails with
      // ClassCastException rather than a missing-view message.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.rlAuto;
      RelativeLayout rlAuto = rootView.findViewById(R.id.rlAuto);
      if (rlAuto == null) {
        break missingId;
      }

      id = R.id.rlHigh;
      RelativeLayout rlHigh = rootView.findViewById(R.id.rlHigh);
      if (rlHigh == null) {
        break missingId;
      }

      id = R.id.rlLow;
      RelativeLayout rlLow = rootView.findViewById(R.id.rlLow);
      if (rlLow == null) {
        break missingId;
      }

      id = R.id.rlMedium;
      RelativeLayout rlMedium = rootView.findViewById(R.id.rlMedium);
      if (rlMedium == null) {
        break missingId;
      }

      id = R.id.tvAuto;
      TextView tvAuto = rootView.findViewById(R.id.tvAuto);
      if (tvAuto == null) {
        break missingId;
      }

      id = R.id.tvHigh;
      TextView tvHigh = rootView.findViewById(R.id.tvHigh);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tvLow;
      TextView tvLow = rootView.findViewById(R.id.tvLow);
      if (tvLow == null) {
        break missingId;
      }

      id = R.id.tvMedium;
      TextView tvMedium = rootView.findViewById(R.id.tvMedium);
      if (tvMedium == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned non-null views.
      return new FragmentDefaultQualityBinding((LinearLayout) rootView, ivAuto, ivHigh, ivLow,
          ivMedium, llRoot, rlAuto, rlHigh, rlLow, rlMedium, tvAuto, tvHigh, tvLow, tvMedium);
    }
    // id holds the last value assigned before the break, which is the view that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
