/*
 * Binds the menu item layout to typed fields: the off and on icons, the LinearLayout holding them,
 * a plain view and the RelativeLayout root. Both inflate methods inflate menu_item and hand the
 * result to bind. bind searches four ids in a fixed order and stops at the first absent one,
 * throwing NullPointerException with its resource name; otherwise every field is non-null.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconOff;

  @NonNull
  public final ImageView iconOn;

  @NonNull
  public final LinearLayout llIcon;

  @NonNull
  public final View view;

  private MenuItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconOff,
      @NonNull ImageView iconOn, @NonNull LinearLayout llIcon, @NonNull View view) {
    this.rootView = rootView;
    this.iconOff = iconOff;
    this.iconOn = iconOn;
    this.llIcon = llIcon;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_item, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. For
    // example, if ll_icon is missing, iconOff and iconOn were already found and the message names
    // ll_icon.
    missingId: {
      id = R.id.iconOff;
      ImageView iconOff = rootView.findViewById(id);
      if (iconOff == null) {
        break missingId;
      }

      id = R.id.iconOn;
      ImageView iconOn = rootView.findViewById(id);
      if (iconOn == null) {
        break missingId;
      }

      id = R.id.ll_icon;
      LinearLayout llIcon = rootView.findViewById(id);
      if (llIcon == null) {
        break missingId;
      }

      id = R.id.view;
      // This field is typed as a plain View, so a widget of any class carrying this id satisfies
      // the binding.
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // Only the root is cast, and it must be a RelativeLayout.
      return new MenuItemBinding((RelativeLayout) rootView, iconOff, iconOn, llIcon, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
