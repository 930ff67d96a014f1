/*
 * Connects SelectSubtitleDialog's annotated fields and its cancel click handler to views found
 * under a source view, and clears them again in unbind.
 */
package com.cydara.ott.atv.overseas.global.customview.subtitle;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;

public class SelectSubtitleDialog_ViewBinding implements Unbinder {
  private SelectSubtitleDialog target;

  private View btnCancelView;

  @UiThread
  public SelectSubtitleDialog_ViewBinding(SelectSubtitleDialog target) {
    // When no source is passed, the dialog window's decor view is used as the root to search for
    // views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectSubtitleDialog_ViewBinding(final SelectSubtitleDialog target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists or if it has the wrong type, so a layout mismatch
    // fails during construction.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_quality, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onCancel'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // Debouncing drops rapid repeat clicks, so onCancel is not run several times in a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSubtitleDialog target = this.target;
    // Bindings can be cleared only once, because target is set to null here and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;
    target.btnCancel = null;

    // Removing the listener releases the anonymous class that still refers to the dialog.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
