/*
 * Binds HistoryFragment to its layout. The constructor looks up each required view, stores it in
 * the fragment's fields, and routes clicks on the trash icon, back icon and delete-all button to
 * onViewClicked. unbind reverses this by nulling the fields and detaching the listeners, and it
 * can run only once per binding.
 */
package com.cydara.ott.atv.overseas.global.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.FocusVerticalGridView;
import com.cydara.ott.atv.overseas.global.customview.LoadingLayout;
import com.cydara.ott.atv.overseas.global.customview.MyRelativeLayout;

public class HistoryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private HistoryFragment target;

  /**
   * Held so that unbind can remove the click listeners it attached.
   */
  private View ivDeleteView;
  private View ivBackView;
  private View btDeleteAllView;

  public HistoryFragment_ViewBinding(final HistoryFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type. The quoted text is used in that
    // error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vertical = Utils.findRequiredViewAsType(source, R.id.vertical, "field 'vertical'", FocusVerticalGridView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    // The debouncing listener drops further clicks that arrive in quick succession, so one fast
    // double press does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_delete_all, "field 'btDeleteAll' and method 'onViewClicked'");
    target.btDeleteAll = Utils.castView(view, R.id.bt_delete_all, "field 'btDeleteAll'", Button.class);
    btDeleteAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relativelayout = Utils.findRequiredViewAsType(source, R.id.relativelayout, "field 'relativelayout'", MyRelativeLayout.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    // A second unbind throws, so each bind must be matched by exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's null checks detect that its views are gone.
    target.tvTitle = null;
    target.vertical = null;
    target.root = null;
    target.ivDelete = null;
    target.ivBack = null;
    target.btDeleteAll = null;
    target.relativelayout = null;
    target.layoutLoading = null;

    // Detaching the listeners keeps the views from holding a reference to the fragment.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btDeleteAllView.setOnClickListener(null);
    btDeleteAllView = null;
  }
}
