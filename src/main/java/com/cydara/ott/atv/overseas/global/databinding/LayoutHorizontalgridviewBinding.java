/*
 * Binds the layout_horizontalgridview layout, a LinearLayout root holding a leanback
 * HorizontalGridView hg_episode. The grid is exposed as a typed field once bind has found it under
 * the root.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class LayoutHorizontalgridviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalGridView hgEpisode;

  private LayoutHorizontalgridviewBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalGridView hgEpisode) {
    this.rootView = rootView;
    this.hgEpisode = hgEpisode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHorizontalgridviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHorizontalgridviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false; the root joins parent only through the explicit
    // addView below, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_horizontalgridview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHorizontalgridviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If a view with id hg_episode exists but is not a HorizontalGridView, the generic
      // findViewById result fails with ClassCastException at this assignment; a missing view
      // instead leads to the throw below.
      HorizontalGridView hgEpisode = rootView.findViewById(R.id.hg_episode);
      if (hgEpisode == null) {
        id = R.id.hg_episode;
        break missingId;
      }
      return new LayoutHorizontalgridviewBinding((LinearLayout) rootView, hgEpisode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
