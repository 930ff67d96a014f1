/*
 * Binds the menu item layout that holds a wifi icon and a time clock, rooted at a LinearLayout, to
 * typed fields. Either inflate method ends in bind. bind finds both children by id and throws
 * NullPointerException with the resource name of the first missing one.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class MenuItem2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWifi;

  @NonNull
  public final TextClock tcTime;

  private MenuItem2Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivWifi,
      @NonNull TextClock tcTime) {
    this.rootView = rootView;
    this.ivWifi = ivWifi;
    this.tcTime = tcTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand form with no parent and no attach, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItem2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.iv_wifi;
      ImageView ivWifi = rootView.findViewById(id);
      if (ivWifi == null) {
        break missingId;
      }

      id = R.id.tc_time;
      // This lookup runs only after iv_wifi is found, so a layout lacking both children reports
      // iv_wifi.
      TextClock tcTime = rootView.findViewById(id);
      if (tcTime == null) {
        break missingId;
      }

      // The root is reached only through getRoot, not through a separate field. It must be a
      // LinearLayout or the cast throws.
      return new MenuItem2Binding((LinearLayout) rootView, ivWifi, tcTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
