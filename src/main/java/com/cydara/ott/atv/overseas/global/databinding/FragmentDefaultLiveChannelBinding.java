/*
 * Binds the fragment_default_live_channel layout, whose root is a ScrollView, and exposes the
 * single LinearLayout found inside it by id. inflate produces the view tree and hands it to bind,
 * which returns a binding only when that container exists and otherwise throws with the missing
 * id's resource name.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class FragmentDefaultLiveChannelBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout defaultLiveChannelContainer;

  /**
   * Private so that instances come only from bind, which has already checked that the container is
   * present.
   */
  private FragmentDefaultLiveChannelBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout defaultLiveChannelContainer) {
    this.rootView = rootView;
    this.defaultLiveChannelContainer = defaultLiveChannelContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefaultLiveChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefaultLiveChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated ScrollView; attaching is done by
    // addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_default_live_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefaultLiveChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.default_live_channel_container;
      LinearLayout defaultLiveChannelContainer = rootView.findViewById(R.id.default_live_channel_container);
      if (defaultLiveChannelContainer == null) {
        break missingId;
      }

      // The cast assumes the root is a ScrollView; any other root type throws ClassCastException
      // here instead of the missing-view error.
      return new FragmentDefaultLiveChannelBinding((ScrollView) rootView, defaultLiveChannelContainer);
    }
    // Only one lookup exists, so id can only be R.id.default_live_channel_container when this line
    // runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
