/*
 * Binds the item_vertical layout, whose FrameLayout root holds one MyVerticalGridView with id
 * vertical, to typed fields. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or hand an existing root to bind directly. bind looks up the
 * child and throws if it is absent.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.MyVerticalGridView;

public final class ItemVerticalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyVerticalGridView vertical;

  private ItemVerticalBinding(@NonNull FrameLayout rootView,
      @NonNull MyVerticalGridView vertical) {
    this.rootView = rootView;
    this.vertical = vertical;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only supplies layout params; when attachToParent
    // is true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.item_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVerticalBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labelled block skips the return and reaches the throw below, with id
    // naming the missing view.
    missingId: {
      MyVerticalGridView vertical = rootView.findViewById(R.id.vertical);
      if (vertical == null) {
        id = R.id.vertical;
        break missingId;
      }
      return new ItemVerticalBinding((FrameLayout) rootView, vertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
