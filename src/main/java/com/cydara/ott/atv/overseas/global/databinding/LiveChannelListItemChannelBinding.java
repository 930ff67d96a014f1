/*
 * Binds the live_channel_list_item_channel layout: a LinearLayout root holding two ImageViews,
 * icon and iv_catch_up, and two TextViews, number and title. inflate creates the tree and bind
 * resolves the four children in that order. It produces a binding only when all exist and
 * otherwise throws with the name of the first missing one.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class LiveChannelListItemChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivCatchUp;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView title;

  private LiveChannelListItemChannelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icon, @NonNull ImageView ivCatchUp, @NonNull TextView number,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.ivCatchUp = ivCatchUp;
    this.number = number;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveChannelListItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveChannelListItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching is left to the addView below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.live_channel_list_item_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveChannelListItemChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first miss. For example, with icon and iv_catch_up found but number
      // absent, id becomes R.id.number and title is never searched for.
      ImageView icon = rootView.findViewById(R.id.icon);
      if (icon == null) {
        id = R.id.icon;
        break missingId;
      }

      ImageView ivCatchUp = rootView.findViewById(R.id.iv_catch_up);
      if (ivCatchUp == null) {
        id = R.id.iv_catch_up;
        break missingId;
      }

      TextView number = rootView.findViewById(R.id.number);
      if (number == null) {
        id = R.id.number;
        break missingId;
      }

      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }

      return new LiveChannelListItemChannelBinding((LinearLayout) rootView, icon, ivCatchUp, number,
          title);
    }
    // getResourceName converts the int id to its package:id/name string, so the thrown message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
