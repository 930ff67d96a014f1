/*
 * Binds the layout_artist layout, a LinearLayout root containing a single TextView tv_artist, for
 * callers that either inflate it fresh or already hold its root view.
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

public final class LayoutArtistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvArtist;

  private LayoutArtistBinding(@NonNull LinearLayout rootView, @NonNull TextView tvArtist) {
    this.rootView = rootView;
    this.tvArtist = tvArtist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand below keeps the parent's layout params on the
    // root while letting attachToParent decide placement; a true flag with a null parent fails in
    // addView.
    View root = inflater.inflate(R.layout.layout_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArtistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView tvArtist = rootView.findViewById(R.id.tv_artist);
      if (tvArtist == null) {
        id = R.id.tv_artist;
        break missingId;
      }
      // The cast assumes the root is a LinearLayout; binding a differently typed root throws
      // ClassCastException after the child lookup succeeds.
      return new LayoutArtistBinding((LinearLayout) rootView, tvArtist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
