/*
 * Binds the layout_tutorial layout, a FrameLayout root with a Button bt_next, two ImageViews
 * iv_first and iv_second, and a ViewPager vp_tutorial. Both inflate overloads produce the root and
 * pass it to bind, which resolves the four children in that order and builds the binding only when
 * every one is found.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.cydara.ott.atv.overseas.global.R;

public final class LayoutTutorialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btNext;

  @NonNull
  public final ImageView ivFirst;

  @NonNull
  public final ImageView ivSecond;

  @NonNull
  public final ViewPager vpTutorial;

  private LayoutTutorialBinding(@NonNull FrameLayout rootView, @NonNull Button btNext,
      @NonNull ImageView ivFirst, @NonNull ImageView ivSecond, @NonNull ViewPager vpTutorial) {
    this.rootView = rootView;
    this.btNext = btNext;
    this.ivFirst = ivFirst;
    this.ivSecond = ivSecond;
    this.vpTutorial = vpTutorial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; parent, if any, only shapes its layout params,
    // and the attach happens via addView below.
    View root = inflater.inflate(R.layout.layout_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTutorialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      Button btNext = rootView.findViewById(R.id.bt_next);
      if (btNext == null) {
        id = R.id.bt_next;
        break missingId;
      }

      ImageView ivFirst = rootView.findViewById(R.id.iv_first);
      if (ivFirst == null) {
        id = R.id.iv_first;
        break missingId;
      }

      ImageView ivSecond = rootView.findViewById(R.id.iv_second);
      if (ivSecond == null) {
        id = R.id.iv_second;
        break missingId;
      }

      // A view with id vp_tutorial that is not a ViewPager would fail with ClassCastException on
      // this assignment rather than reaching the missing-view exception.
      ViewPager vpTutorial = rootView.findViewById(R.id.vp_tutorial);
      if (vpTutorial == null) {
        id = R.id.vp_tutorial;
        break missingId;
      }

      return new LayoutTutorialBinding((FrameLayout) rootView, btNext, ivFirst, ivSecond,
          vpTutorial);
    }
    // Reached only through a break. For example, if bt_next and iv_first are found but iv_second
    // is not, the message names iv_second.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
