/*
 * Binds LoginV2Activity's coordinator layout and version label to their views by id. unbind clears
 * both fields and may run only once.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;

public class LoginV2Activity_ViewBinding implements Unbinder {
  private LoginV2Activity target;

  public LoginV2Activity_ViewBinding(LoginV2Activity target) {
    // Without an explicit source view, the window's decor view is searched, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginV2Activity_ViewBinding(LoginV2Activity target, View source) {
    this.target = target;

    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginV2Activity target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.tvVersion = null;
  }
}
