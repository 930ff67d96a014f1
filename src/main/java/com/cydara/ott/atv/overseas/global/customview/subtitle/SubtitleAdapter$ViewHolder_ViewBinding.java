/*
 * Binds a SubtitleAdapter ViewHolder's tvTitle to the tv_title view of its item layout and sets it
 * back to null on unbind. The target reference is cleared on the first unbind, so calling unbind
 * again throws IllegalStateException.
 */
package com.cydara.ott.atv.overseas.global.customview.subtitle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;

public class SubtitleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubtitleAdapter.ViewHolder target;

  @UiThread
  public SubtitleAdapter$ViewHolder_ViewBinding(SubtitleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubtitleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
