/*
 * Binds the live_channel_list_header layout, a RelativeLayout root containing one TextView
 * channel_header, through the usual inflate-then-bind path.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class LiveChannelListHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView channelHeader;

  private LiveChannelListHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView channelHeader) {
    this.rootView = rootView;
    this.channelHeader = channelHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveChannelListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers without a parent: no layout params are taken from a container,
    // and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveChannelListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_channel_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveChannelListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single child there is only one way to fail: if channel_header is absent, id is set
      // to it and control jumps past the return to the throw.
      TextView channelHeader = rootView.findViewById(R.id.channel_header);
      if (channelHeader == null) {
        id = R.id.channel_header;
        break missingId;
      }
      // The root cast assumes a RelativeLayout; any other root type throws ClassCastException
      // here.
      return new LiveChannelListHeaderBinding((RelativeLayout) rootView, channelHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
