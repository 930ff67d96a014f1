/*
 * Inflates the weekday_item layout and holds its RelativeLayout root, that same root again under
 * the name root, a triangle image and two text views. inflate passes the tree to bind. bind looks
 * up date, triangle and weekday by id in that order and throws on the first one missing.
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

public final class WeekdayItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView date;

  /**
   * Same object as rootView. bind casts the root itself instead of searching for an id.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView triangle;

  @NonNull
  public final TextView weekday;

  private WeekdayItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView date,
      @NonNull RelativeLayout root, @NonNull ImageView triangle, @NonNull TextView weekday) {
    this.rootView = rootView;
    this.date = date;
    this.root = root;
    this.triangle = triangle;
    this.weekday = weekday;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekdayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeekdayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. The view is attached by hand
    // below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.weekday_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekdayItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the error below.
    int id;
    // The binding is returned from inside the block only when all three lookups succeed. Otherwise
    // control falls out to the shared throw.
    missingId: {
      TextView date = rootView.findViewById(R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }

      // This cast runs after date is found, so a missing date is reported even if the root is not
      // a RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      ImageView triangle = rootView.findViewById(R.id.triangle);
      if (triangle == null) {
        id = R.id.triangle;
        break missingId;
      }

      TextView weekday = rootView.findViewById(R.id.weekday);
      if (weekday == null) {
        id = R.id.weekday;
        break missingId;
      }

      return new WeekdayItemBinding((RelativeLayout) rootView, date, root, triangle, weekday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
