/*
 * Binds the layout_episodes layout, a LinearLayout root with a TextView tv_episodes and a plain
 * View view_line. bind resolves both children by id under the root and fails fast if either is
 * missing.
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

public final class LayoutEpisodesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEpisodes;

  /**
   * Typed only as View, so callers get no widget-specific API for view_line, and any view class in
   * the layout satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  private LayoutEpisodesBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEpisodes,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.tvEpisodes = tvEpisodes;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpisodesBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the constructor call and falls through to the
    // throw, carrying in id the first child that could not be found.
    missingId: {
      TextView tvEpisodes = rootView.findViewById(R.id.tv_episodes);
      if (tvEpisodes == null) {
        id = R.id.tv_episodes;
        break missingId;
      }

      View viewLine = rootView.findViewById(R.id.view_line);
      if (viewLine == null) {
        id = R.id.view_line;
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new LayoutEpisodesBinding((LinearLayout) rootView, tvEpisodes, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
