/*
 * Binds the header item layout, rooted at a RelativeLayout, to typed fields for its off icon, its
 * on icon and the root layout. Both inflate paths end in bind. bind looks the icons up by id in
 * order, off icon first, and throws NullPointerException naming the first one it does not find.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class LogoHeaderItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView headerIconOff;

  @NonNull
  public final ImageView headerIconOn;

  @NonNull
  public final RelativeLayout headerItemLayout;

  private LogoHeaderItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView headerIconOff, @NonNull ImageView headerIconOn,
      @NonNull RelativeLayout headerItemLayout) {
    this.rootView = rootView;
    this.headerIconOff = headerIconOff;
    this.headerIconOn = headerIconOn;
    this.headerItemLayout = headerItemLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built with layout params for parent but left detached. addView then attaches it
    // only when asked, and throws if parent is null.
    View root = inflater.inflate(R.layout.logo_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoHeaderItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // The checks run in field order, so if both icons are absent the error names header_iconOff.
      id = R.id.header_iconOff;
      ImageView headerIconOff = rootView.findViewById(id);
      if (headerIconOff == null) {
        break missingId;
      }

      id = R.id.header_iconOn;
      ImageView headerIconOn = rootView.findViewById(id);
      if (headerIconOn == null) {
        break missingId;
      }

      // headerItemLayout is the root cast, not a lookup, so it is the same object as getRoot(). A
      // root of another class fails with ClassCastException.
      RelativeLayout headerItemLayout = (RelativeLayout) rootView;

      return new LogoHeaderItemBinding((RelativeLayout) rootView, headerIconOff, headerIconOn,
          headerItemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
