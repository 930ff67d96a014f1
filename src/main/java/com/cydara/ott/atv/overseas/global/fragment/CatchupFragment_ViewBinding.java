/*
 * Connects CatchupFragment to its inflated layout. The constructor finds tv_content and bt_watch
 * in the source view, stores them in the fragment's fields, and routes debounced bt_watch clicks
 * to onViewClicked. unbind undoes all of this once; the fragment calls it from onDestroyView.
 */
package com.cydara.ott.atv.overseas.global.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;

public class CatchupFragment_ViewBinding implements Unbinder {
  private CatchupFragment target;

  /**
   * Kept separately so unbind can still detach the click listener after the fragment's field is
   * cleared.
   */
  private View btWatchView;

  @UiThread
  public CatchupFragment_ViewBinding(final CatchupFragment target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // Required lookup: a layout without bt_watch fails here instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.bt_watch, "field 'btWatch' and method 'onViewClicked'");
    target.btWatch = Utils.castView(view, R.id.bt_watch, "field 'btWatch'", Button.class);
    btWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final CatchupFragment target = this.target;
    // Clearing target first makes a second unbind throw rather than touch a fragment whose views
    // are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.btWatch = null;

    btWatchView.setOnClickListener(null);
    btWatchView = null;
  }
}
