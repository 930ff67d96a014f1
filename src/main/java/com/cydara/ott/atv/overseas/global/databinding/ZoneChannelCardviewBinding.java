/*
 * Inflates the zone_channel_cardview layout and holds its LinearLayout root, that same root again
 * as cvLayout, and seven required children: four layouts, a RoundedImageView and two text views.
 * inflate builds the tree and passes it to bind. bind looks the children up by id in a fixed order
 * and throws, naming the first id it cannot find. A returned binding therefore always has every
 * field set.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.RoundedImageView;

public final class ZoneChannelCardviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Same object as rootView. bind takes it from the root cast, not from an id lookup.
   */
  @NonNull
  public final LinearLayout cvLayout;

  @NonNull
  public final LinearLayout infoField;

  @NonNull
  public final LinearLayout llCatchUpDesc;

  @NonNull
  public final RoundedImageView mainImage;

  @NonNull
  public final RelativeLayout rlText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCatchUpDesc;

  private ZoneChannelCardviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentView, @NonNull LinearLayout cvLayout,
      @NonNull LinearLayout infoField, @NonNull LinearLayout llCatchUpDesc,
      @NonNull RoundedImageView mainImage, @NonNull RelativeLayout rlText,
      @NonNull TextView title, @NonNull TextView tvCatchUpDesc) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.cvLayout = cvLayout;
    this.infoField = infoField;
    this.llCatchUpDesc = llCatchUpDesc;
    this.mainImage = mainImage;
    this.rlText = rlText;
    this.title = title;
    this.tvCatchUpDesc = tvCatchUpDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneChannelCardviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoneChannelCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the layout params match it. Attaching is done
    // by hand below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.zone_channel_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoneChannelCardviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the error below.
    int id;
    // The method returns from inside this block only when all seven lookups succeed. Any null
    // result breaks out to the shared throw.
    missingId: {
      LinearLayout contentView = rootView.findViewById(R.id.content_view);
      if (contentView == null) {
        id = R.id.content_view;
        break missingId;
      }

      // This cast runs after content_view is found, so a missing content_view is reported before a
      // wrong root type is detected. After that point, a root of the wrong type throws
      // ClassCastException.
      LinearLayout cvLayout = (LinearLayout) rootView;

      LinearLayout infoField = rootView.findViewById(R.id.info_field);
      if (infoField == null) {
        id = R.id.info_field;
        break missingId;
      }

      LinearLayout llCatchUpDesc = rootView.findViewById(R.id.llCatchUpDesc);
      if (llCatchUpDesc == null) {
        id = R.id.llCatchUpDesc;
        break missingId;
      }

      RoundedImageView mainImage = rootView.findViewById(R.id.main_image);
      if (mainImage == null) {
        id = R.id.main_image;
        break missingId;
      }

      RelativeLayout rlText = rootView.findViewById(R.id.rl_text);
      if (rlText == null) {
        id = R.id.rl_text;
        break missingId;
      }

      // Lookups follow field order, so if both title and tvCatchUpDesc are missing, the error
      // names title.
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }

      TextView tvCatchUpDesc = rootView.findViewById(R.id.tvCatchUpDesc);
      if (tvCatchUpDesc == null) {
        id = R.id.tvCatchUpDesc;
        break missingId;
      }

      return new ZoneChannelCardviewBinding((LinearLayout) rootView, contentView, cvLayout,
          infoField, llCatchUpDesc, mainImage, rlText, title, tvCatchUpDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
