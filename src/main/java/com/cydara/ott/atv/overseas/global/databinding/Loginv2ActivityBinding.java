/*
 * Wraps the login screen layout, rooted at a CoordinatorLayout, in an object with typed fields for
 * its container frame, version text and root. Both inflate methods end in bind, and bind also
 * accepts a view inflated elsewhere. It resolves the children by id and throws
 * NullPointerException with the missing id's resource name, so no field is null once an instance
 * exists.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class Loginv2ActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout parentContainer;

  @NonNull
  public final TextView tvVersion;

  private Loginv2ActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout container, @NonNull CoordinatorLayout parentContainer,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.container = container;
    this.parentContainer = parentContainer;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Loginv2ActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Loginv2ActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here, and attaching is a separate step. If
    // attachToParent is true and parent is null, addView throws.
    View root = inflater.inflate(R.layout.loginv2_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Loginv2ActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // parentContainer is the root cast rather than looked up, so it is the same object getRoot
      // returns. A root of any other class throws ClassCastException.
      CoordinatorLayout parentContainer = (CoordinatorLayout) rootView;

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      return new Loginv2ActivityBinding((CoordinatorLayout) rootView, container, parentContainer,
          tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
