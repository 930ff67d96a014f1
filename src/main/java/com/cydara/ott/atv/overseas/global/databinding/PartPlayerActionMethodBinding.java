/*
 * Binds the player action layout, a LinearLayout root holding a content section, an inner layout,
 * a title and a cancel text, to typed fields. Both inflate methods inflate
 * part_player_action_method and hand the view to bind. bind exposes the root as
 * layoutPlayerActionBackground as well as through getRoot. It then resolves four children by id in
 * a fixed order and throws NullPointerException with the resource name of the first one absent.
 * Once an instance exists no field is null, so callers need no null checks.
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

public final class PartPlayerActionMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPlayerActionBackground;

  @NonNull
  public final LinearLayout layoutPlayerActionContent;

  @NonNull
  public final LinearLayout layoutPlayerActionLayout;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textPlayerActionTitle;

  private PartPlayerActionMethodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPlayerActionBackground,
      @NonNull LinearLayout layoutPlayerActionContent,
      @NonNull LinearLayout layoutPlayerActionLayout, @NonNull TextView textCancel,
      @NonNull TextView textPlayerActionTitle) {
    this.rootView = rootView;
    this.layoutPlayerActionBackground = layoutPlayerActionBackground;
    this.layoutPlayerActionContent = layoutPlayerActionContent;
    this.layoutPlayerActionLayout = layoutPlayerActionLayout;
    this.textCancel = textCancel;
    this.textPlayerActionTitle = textPlayerActionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlayerActionMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlayerActionMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root. The optional addView below is the
    // only place parent gains the root, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.part_player_action_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlayerActionMethodBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // The background field is the root cast rather than found, so no lookup guards it and it is
      // the same object as getRoot(). A root of another class throws ClassCastException before any
      // id check runs.
      LinearLayout layoutPlayerActionBackground = (LinearLayout) rootView;

      id = R.id.layout_player_action_content;
      LinearLayout layoutPlayerActionContent = rootView.findViewById(id);
      if (layoutPlayerActionContent == null) {
        break missingId;
      }

      id = R.id.layout_player_action_layout;
      LinearLayout layoutPlayerActionLayout = rootView.findViewById(id);
      if (layoutPlayerActionLayout == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      TextView textCancel = rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      // This is the last check. For example, if text_cancel and text_player_action_title are both
      // absent, the message names text_cancel.
      id = R.id.text_player_action_title;
      TextView textPlayerActionTitle = rootView.findViewById(id);
      if (textPlayerActionTitle == null) {
        break missingId;
      }

      return new PartPlayerActionMethodBinding((LinearLayout) rootView,
          layoutPlayerActionBackground, layoutPlayerActionContent, layoutPlayerActionLayout,
          textCancel, textPlayerActionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
