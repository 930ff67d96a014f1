/*
 * Wraps the item_vertical_epg layout: a RelativeLayout root exposed twice, as getRoot and as
 * block, plus a live icon and two text views. inflate produces the view tree, and bind resolves
 * the three children in a fixed order, failing on the first one it cannot find.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class ItemVerticalEpgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout block;

  @NonNull
  public final ImageView liveIcon;

  @NonNull
  public final TextView tvProgramme;

  @NonNull
  public final TextView tvTime;

  private ItemVerticalEpgBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout block,
      @NonNull ImageView liveIcon, @NonNull TextView tvProgramme, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.block = block;
    this.liveIcon = liveIcon;
    this.tvProgramme = tvProgramme;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVerticalEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVerticalEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_vertical_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVerticalEpgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // block is not looked up; it is the root itself, so block and getRoot() return the same
      // object, and a root of any other type fails here with a ClassCastException.
      RelativeLayout block = (RelativeLayout) rootView;
      // Here id is set before each lookup rather than inside the null branch, so at the break it
      // already names the view just searched for. For example, if liveIcon and tv_programme are
      // found but tv_time is not, the message names tv_time.
      id = R.id.liveIcon;
      ImageView liveIcon = rootView.findViewById(R.id.liveIcon);
      if (liveIcon == null) {
        break missingId;
      }

      id = R.id.tv_programme;
      TextView tvProgramme = rootView.findViewById(R.id.tv_programme);
      if (tvProgramme == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(R.id.tv_time);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemVerticalEpgBinding((RelativeLayout) rootView, block, liveIcon, tvProgramme,
          tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
