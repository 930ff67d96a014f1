/*
 * Binds the layout_remote_button layout: a LinearLayout root carrying two image-and-text pairs,
 * iv_green_dot with tv_green_dot and iv_yellow_dot with tv_yellow_dot. bind looks up the four
 * children in order, both images first and then both texts, and throws on the first one missing.
 * Both inflate overloads end in that same bind call.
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

public final class LayoutRemoteButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGreenDot;

  @NonNull
  public final ImageView ivYellowDot;

  @NonNull
  public final TextView tvGreenDot;

  @NonNull
  public final TextView tvYellowDot;

  private LayoutRemoteButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGreenDot, @NonNull ImageView ivYellowDot,
      @NonNull TextView tvGreenDot, @NonNull TextView tvYellowDot) {
    this.rootView = rootView;
    this.ivGreenDot = ivGreenDot;
    this.ivYellowDot = ivYellowDot;
    this.tvGreenDot = tvGreenDot;
    this.tvYellowDot = tvYellowDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRemoteButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRemoteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and calling addView only on request keeps a single code
    // path for both attach choices; a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.layout_remote_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRemoteButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id only inside its null branch, so at the break id holds the first missing
    // child. For example, with both images present and tv_green_dot absent, id is
    // R.id.tv_green_dot and tv_yellow_dot is never checked.
    missingId: {
      ImageView ivGreenDot = rootView.findViewById(R.id.iv_green_dot);
      if (ivGreenDot == null) {
        id = R.id.iv_green_dot;
        break missingId;
      }

      ImageView ivYellowDot = rootView.findViewById(R.id.iv_yellow_dot);
      if (ivYellowDot == null) {
        id = R.id.iv_yellow_dot;
        break missingId;
      }

      TextView tvGreenDot = rootView.findViewById(R.id.tv_green_dot);
      if (tvGreenDot == null) {
        id = R.id.tv_green_dot;
        break missingId;
      }

      TextView tvYellowDot = rootView.findViewById(R.id.tv_yellow_dot);
      if (tvYellowDot == null) {
        id = R.id.tv_yellow_dot;
        break missingId;
      }

      return new LayoutRemoteButtonBinding((LinearLayout) rootView, ivGreenDot, ivYellowDot,
          tvGreenDot, tvYellowDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
