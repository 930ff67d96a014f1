/*
 * Binds the card layout, a LinearLayout root holding a RoundedImageView, to typed fields. Both
 * inflate methods feed bind. bind exposes the root twice, through getRoot and as llRoot, and
 * requires main_image, throwing NullPointerException with its resource name if it is missing.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.RoundedImageView;

public final class MpmCardviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RoundedImageView mainImage;

  private MpmCardviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoot,
      @NonNull RoundedImageView mainImage) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.mainImage = mainImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpmCardviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpmCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done separately below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.mpm_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpmCardviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // llRoot is the root cast, with no lookup and no null check, so it can never trigger the
      // missing-id exit. id is unset at this point and is read only after a lookup has assigned
      // it.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.main_image;
      RoundedImageView mainImage = rootView.findViewById(id);
      if (mainImage == null) {
        break missingId;
      }

      return new MpmCardviewBinding((LinearLayout) rootView, llRoot, mainImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
