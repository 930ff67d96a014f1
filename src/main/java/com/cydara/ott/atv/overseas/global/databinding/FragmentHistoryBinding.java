/*
 * Wraps the inflated fragment_history layout in an object holding typed references to its
 * delete-all button, two image views, loading layout, relative layout, title text and vertical
 * grid, so callers do not repeat lookups. Both inflate overloads end in bind, which walks the tree
 * once and checks each required view. It then either builds the binding or throws, naming the
 * first view it could not find. The root LinearLayout is exposed twice: through getRoot and
 * through the root field.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.FocusVerticalGridView;
import com.cydara.ott.atv.overseas.global.customview.LoadingLayout;
import com.cydara.ott.atv.overseas.global.customview.MyRelativeLayout;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btDeleteAll;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LoadingLayout layoutLoading;

  @NonNull
  public final MyRelativeLayout relativelayout;

  /**
   * Holds the same object as rootView; bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FocusVerticalGridView vertical;

  /**
   * Private, so bind is the only way in, and every instance it returns has passed all six null
   * checks.
   */
  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull Button btDeleteAll,
      @NonNull ImageView ivBack, @NonNull ImageView ivDelete, @NonNull LoadingLayout layoutLoading,
      @NonNull MyRelativeLayout relativelayout, @NonNull LinearLayout root,
      @NonNull TextView tvTitle, @NonNull FocusVerticalGridView vertical) {
    this.rootView = rootView;
    this.btDeleteAll = btDeleteAll;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.layoutLoading = layoutLoading;
    this.relativelayout = relativelayout;
    this.root = root;
    this.tvTitle = tvTitle;
    this.vertical = vertical;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout parameters; attaching is
    // done by hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // holding the ID of the first view not found; for example, if iv_back is absent, the message
    // names iv_back and the later lookups never run.
    missingId: {
      id = R.id.bt_delete_all;
      Button btDeleteAll = rootView.findViewById(id);
      if (btDeleteAll == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      LoadingLayout layoutLoading = rootView.findViewById(id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.relativelayout;
      MyRelativeLayout relativelayout = rootView.findViewById(id);
      if (relativelayout == null) {
        break missingId;
      }

      // Cast, not a lookup: a root that is not a LinearLayout throws ClassCastException here
      // instead of the missing-view error.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vertical;
      FocusVerticalGridView vertical = rootView.findViewById(id);
      if (vertical == null) {
        break missingId;
      }

      return new FragmentHistoryBinding((LinearLayout) rootView, btDeleteAll, ivBack, ivDelete,
          layoutLoading, relativelayout, root, tvTitle, vertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
