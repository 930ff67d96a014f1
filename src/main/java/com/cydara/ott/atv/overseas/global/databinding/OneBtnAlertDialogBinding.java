/*
 * Binds the one-button alert dialog layout, a LinearLayout root holding a title, a message and an
 * image button, to typed fields. Either inflate method ends in bind. bind exposes the root both
 * through getRoot and as drawerLayout. It then looks up message, title and yes in that order and
 * throws NullPointerException naming the first one that is absent.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class OneBtnAlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout drawerLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageButton yes;

  private OneBtnAlertDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerLayout, @NonNull TextView message, @NonNull TextView title,
      @NonNull ImageButton yes) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.message = message;
    this.title = title;
    this.yes = yes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneBtnAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneBtnAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params. The root is attached separately when
    // attachToParent is true, and a null parent then makes addView throw.
    View root = inflater.inflate(R.layout.one_btn_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneBtnAlertDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // drawerLayout is the root cast to LinearLayout, not a lookup. It is never null, but the
      // cast throws ClassCastException if the root is another class.
      LinearLayout drawerLayout = (LinearLayout) rootView;

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // yes is looked up last. For example, a layout with message and title but no yes button
      // fails here, after both earlier lookups succeeded.
      id = R.id.yes;
      ImageButton yes = rootView.findViewById(id);
      if (yes == null) {
        break missingId;
      }

      return new OneBtnAlertDialogBinding((LinearLayout) rootView, drawerLayout, message, title,
          yes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
