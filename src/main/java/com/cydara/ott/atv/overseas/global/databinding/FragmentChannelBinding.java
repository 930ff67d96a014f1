/*
 * Inflates or wraps the fragment_channel layout and holds typed references to its root
 * LinearLayout, a HorizontalGridView, a title TextView and a MyVerticalGridView. Both inflate
 * overloads end in bind, which looks each child up by id once and fails on the first one that is
 * absent, so a built instance always holds every view non-null. Callers read the public fields
 * directly and use getRoot as the view to host.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.MyVerticalGridView;

public final class FragmentChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalGridView horizontal;

  /**
   * Same object as rootView: bind casts the root itself into this field rather than searching for
   * it by id.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final MyVerticalGridView vertical;

  private FragmentChannelBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalGridView horizontal, @NonNull LinearLayout root,
      @NonNull TextView tvTitle, @NonNull MyVerticalGridView vertical) {
    this.rootView = rootView;
    this.horizontal = horizontal;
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
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attach set to false so the call returns the inflated root rather
   * than the parent. When attachToParent is true it is added afterwards by addView, which requires
   * a non-null parent.
   */
  @NonNull
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.horizontal;
      HorizontalGridView horizontal = rootView.findViewById(R.id.horizontal);
      if (horizontal == null) {
        break missingId;
      }

      // No id is recorded here because this step cannot fail as a missing view; a root that is not
      // a LinearLayout throws ClassCastException instead.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vertical;
      MyVerticalGridView vertical = rootView.findViewById(R.id.vertical);
      if (vertical == null) {
        break missingId;
      }

      return new FragmentChannelBinding((LinearLayout) rootView, horizontal, root, tvTitle,
          vertical);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, a
    // missing vertical leaves R.id.vertical, whose full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
