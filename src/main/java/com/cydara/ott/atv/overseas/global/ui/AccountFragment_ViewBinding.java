/*
 * Binds AccountFragment's view fields to the views in its inflated layout and clears them again.
 * The constructor looks up each id in the source view, and unbind nulls the same fields so the
 * fragment holds no views after its view is destroyed.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or has a different view
   * type, so a layout change that drops one of these ids fails at bind time.
   */
  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'tvNickname'", TextView.class);
    target.tvEmailLabel = Utils.findRequiredViewAsType(source, R.id.emailLabel, "field 'tvEmailLabel'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'tvEmail'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.country, "field 'tvCountry'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'ivQrcode'", ImageView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'rlContent'", RelativeLayout.class);
    target.llSubscriptionInfo = Utils.findRequiredViewAsType(source, R.id.subscription_info_layout, "field 'llSubscriptionInfo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.tvNickname = null;
    target.tvEmailLabel = null;
    target.tvEmail = null;
    target.tvCountry = null;
    target.ivQrcode = null;
    target.rlContent = null;
    target.llSubscriptionInfo = null;
  }
}
