/*
 * Inflates the subscription_info_item_view layout and holds its LinearLayout root plus four
 * required children: one LinearLayout and three text views. inflate creates the tree and calls
 * bind. bind looks each child up by id in a fixed order and throws on the first one missing, so a
 * binding is built only when all four are found.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class SubscriptionInfoItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llExpiryViewDay;

  @NonNull
  public final TextView tvExpireDate;

  @NonNull
  public final TextView tvServiceName;

  @NonNull
  public final TextView tvStartDate;

  private SubscriptionInfoItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llExpiryViewDay, @NonNull TextView tvExpireDate,
      @NonNull TextView tvServiceName, @NonNull TextView tvStartDate) {
    this.rootView = rootView;
    this.llExpiryViewDay = llExpiryViewDay;
    this.tvExpireDate = tvExpireDate;
    this.tvServiceName = tvServiceName;
    this.tvStartDate = tvStartDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionInfoItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionInfoItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the layout params match it. The view is added by
    // hand afterwards, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.subscription_info_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionInfoItemViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the error below.
    int id;
    // The block is left either by the return at its end or by a break. Code after the block
    // therefore runs only when a lookup has failed, and id is set by then.
    missingId: {
      // Lookups run in field order, so if both ll_expiry_view_day and tv_start_date are absent,
      // the error names ll_expiry_view_day.
      LinearLayout llExpiryViewDay = rootView.findViewById(R.id.ll_expiry_view_day);
      if (llExpiryViewDay == null) {
        id = R.id.ll_expiry_view_day;
        break missingId;
      }

      TextView tvExpireDate = rootView.findViewById(R.id.tv_expire_date);
      if (tvExpireDate == null) {
        id = R.id.tv_expire_date;
        break missingId;
      }

      TextView tvServiceName = rootView.findViewById(R.id.tv_service_name);
      if (tvServiceName == null) {
        id = R.id.tv_service_name;
        break missingId;
      }

      TextView tvStartDate = rootView.findViewById(R.id.tv_start_date);
      if (tvStartDate == null) {
        id = R.id.tv_start_date;
        break missingId;
      }

      return new SubscriptionInfoItemViewBinding((LinearLayout) rootView, llExpiryViewDay,
          tvExpireDate, tvServiceName, tvStartDate);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
