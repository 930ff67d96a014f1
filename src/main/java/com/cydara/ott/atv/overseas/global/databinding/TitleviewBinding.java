/*
 * Inflates the titleview layout, whose root is a CustomTitleView that is also exposed as
 * browseTitleGroup, so the binding holds one view under two names.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.CustomTitleView;

public final class TitleviewBinding implements ViewBinding {
  @NonNull
  private final CustomTitleView rootView;

  /**
   * Refers to the same object as rootView. bind takes it from the root cast, not from an id
   * lookup.
   */
  @NonNull
  public final CustomTitleView browseTitleGroup;

  private TitleviewBinding(@NonNull CustomTitleView rootView,
      @NonNull CustomTitleView browseTitleGroup) {
    this.rootView = rootView;
    this.browseTitleGroup = browseTitleGroup;
  }

  @Override
  @NonNull
  public CustomTitleView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout params. The root is attached by hand below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.titleview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root of any other type throws ClassCastException here.
    CustomTitleView browseTitleGroup = (CustomTitleView) rootView;

    return new TitleviewBinding((CustomTitleView) rootView, browseTitleGroup);
  }
}
