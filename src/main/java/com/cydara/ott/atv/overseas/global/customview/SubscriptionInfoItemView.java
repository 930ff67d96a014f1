package com.cydara.ott.atv.overseas.global.customview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cydara.go.bean.Subscription;
import com.cydara.ott.atv.overseas.global.databinding.SubscriptionInfoItemViewBinding;

/** One subscription of the account page: its service and when it starts and ends. */
public class SubscriptionInfoItemView extends LinearLayout {
    private final SubscriptionInfoItemViewBinding binding;

    public SubscriptionInfoItemView(Activity activity) {
        super(activity);
        binding = SubscriptionInfoItemViewBinding.inflate(LayoutInflater.from(activity), this, true);
    }

    public void setSubscription(Subscription subscription) {
        binding.tvServiceName.setText(subscription.getServiceName());
        binding.tvStartDate.setText(subscription.getEffectiveFrom());
        binding.tvExpireDate.setText(subscription.getEffectiveTo());
    }
}
