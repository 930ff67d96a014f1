/*
 * Binds the dialog's three views to its fields and wires the close button to closeDialog. It uses
 * ButterKnife's lookup helpers, which throw if a required view is missing. unbind reverses this
 * once: it clears the fields and the click listener and rejects any second call.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;

public class EntitlementDialog_ViewBinding implements Unbinder {
  private EntitlementDialog target;

  private View btnCloseView;

  @UiThread
  public EntitlementDialog_ViewBinding(EntitlementDialog target) {
    // Uses the dialog window's decor view as the root, so the window must already exist and hold
    // the content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntitlementDialog_ViewBinding(final EntitlementDialog target, View source) {
    this.target = target;

    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'closeDialog'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", Button.class);
    btnCloseView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double press calls closeDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntitlementDialog target = this.target;
    // A second unbind fails fast instead of acting on bindings that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQrCode = null;
    target.btnClose = null;
    target.tvContent = null;

    // Removing the listener stops the button from referring back to the dialog.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
