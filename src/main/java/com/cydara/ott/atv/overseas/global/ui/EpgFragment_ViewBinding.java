/*
 * Binds the EPG fragment's views to its fields from a given root view. Clicks on the catch-up
 * text, the portrait text and the catch-up status button are routed to the fragment's
 * onViewClicked. Every lookup is a required one, so a layout missing any of these ids fails at
 * bind time rather than later. unbind may run only once; it clears every field and detaches the
 * three click listeners.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;

public class EpgFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null and uses that null to reject a second call.
   */
  private EpgFragment target;

  /**
   * The three clickable views are kept here so unbind can still detach their listeners after the
   * fragment's fields have been nulled.
   */
  private View tvCatchUpView;

  private View tvPortraitView;

  private View btCatchUpStatusView;

  @UiThread
  public EpgFragment_ViewBinding(final EpgFragment target, View source) {
    this.target = target;

    target.ivCatchUpNow = Utils.findRequiredViewAsType(source, R.id.iv_catch_up_program_now, "field 'ivCatchUpNow'", ImageView.class);
    target.tvCatchUpNow = Utils.findRequiredViewAsType(source, R.id.tv_catch_up_program_now, "field 'tvCatchUpNow'", TextView.class);
    target.nowPlaying = Utils.findRequiredViewAsType(source, R.id.nowPlaying, "field 'nowPlaying'", TextView.class);
    target.blankPlayer = Utils.findRequiredViewAsType(source, R.id.blankPlayer, "field 'blankPlayer'", RelativeLayout.class);
    // The layout ids title, time and detail back the programme title, time and detail fields;
    // field names need not match ids.
    target.programmeTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'programmeTitle'", TextView.class);
    target.programmeTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'programmeTime'", TextView.class);
    target.programmeDetail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'programmeDetail'", TextView.class);
    target.ivWeekLeft = Utils.findRequiredViewAsType(source, R.id.iv_week_left, "field 'ivWeekLeft'", ImageView.class);
    target.ivWeekRight = Utils.findRequiredViewAsType(source, R.id.iv_week_right, "field 'ivWeekRight'", ImageView.class);
    target.weekDay = Utils.findRequiredViewAsType(source, R.id.weekDay, "field 'weekDay'", RecyclerView.class);
    target.ivPeriodLeft = Utils.findRequiredViewAsType(source, R.id.iv_period_left, "field 'ivPeriodLeft'", ImageView.class);
    target.ivPeriodRight = Utils.findRequiredViewAsType(source, R.id.iv_period_right, "field 'ivPeriodRight'", ImageView.class);
    // periodRecyclerView backs the period field.
    target.period = Utils.findRequiredViewAsType(source, R.id.periodRecyclerView, "field 'period'", RecyclerView.class);
    target.channelListLin = Utils.findRequiredViewAsType(source, R.id.channelListLin, "field 'channelListLin'", LinearLayout.class);
    target.channelListScrollView = Utils.findRequiredViewAsType(source, R.id.channelListScrollView, "field 'channelListScrollView'", ScrollView.class);
    target.rvEpg = Utils.findRequiredViewAsType(source, R.id.rv_epg, "field 'rvEpg'", RecyclerView.class);
    target.timeLine = Utils.findRequiredViewAsType(source, R.id.timeLine, "field 'timeLine'", RelativeLayout.class);
    target.timeLineRoot = Utils.findRequiredViewAsType(source, R.id.timeLineRoot, "field 'timeLineRoot'", RelativeLayout.class);
    target.timeLineScrollView = Utils.findRequiredViewAsType(source, R.id.timeLineScrollView, "field 'timeLineScrollView'", HorizontalScrollView.class);
    target.epgRoot = Utils.findRequiredViewAsType(source, R.id.epg_root, "field 'epgRoot'", LinearLayout.class);
    target.ivCatchUp = Utils.findRequiredViewAsType(source, R.id.iv_catch_up, "field 'ivCatchUp'", ImageView.class);
    View view;
    // A single lookup serves both the field and the listener. The local view variable is reused
    // for each of the three clickable views.
    view = Utils.findRequiredView(source, R.id.tv_catch_up, "field 'tvCatchUp' and method 'onViewClicked'");
    target.tvCatchUp = Utils.castView(view, R.id.tv_catch_up, "field 'tvCatchUp'", TextView.class);
    tvCatchUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each of the three listeners passes the clicked view, so onViewClicked can tell them
        // apart, and each listener is debounced against repeat clicks.
        target.onViewClicked(p0);
      }
    });
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'ivPortrait'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_portrait, "field 'tvPortrait' and method 'onViewClicked'");
    target.tvPortrait = Utils.castView(view, R.id.tv_portrait, "field 'tvPortrait'", TextView.class);
    tvPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_catch_up_status, "field 'btCatchUpStatus' and method 'onViewClicked'");
    target.btCatchUpStatus = Utils.castView(view, R.id.bt_catch_up_status, "field 'btCatchUpStatus'", Button.class);
    btCatchUpStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EpgFragment target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the same order they were bound, which releases the view references the
    // fragment holds.
    target.ivCatchUpNow = null;
    target.tvCatchUpNow = null;
    target.nowPlaying = null;
    target.blankPlayer = null;
    target.programmeTitle = null;
    target.programmeTime = null;
    target.programmeDetail = null;
    target.ivWeekLeft = null;
    target.ivWeekRight = null;
    target.weekDay = null;
    target.ivPeriodLeft = null;
    target.ivPeriodRight = null;
    target.period = null;
    target.channelListLin = null;
    target.channelListScrollView = null;
    target.rvEpg = null;
    target.timeLine = null;
    target.timeLineRoot = null;
    target.timeLineScrollView = null;
    target.epgRoot = null;
    target.ivCatchUp = null;
    target.tvCatchUp = null;
    target.ivPortrait = null;
    target.tvPortrait = null;
    target.tvChannel = null;
    target.btCatchUpStatus = null;

    // Listeners are removed last, through the views saved in this object, because the fragment's
    // own fields are already null.
    tvCatchUpView.setOnClickListener(null);
    tvCatchUpView = null;
    tvPortraitView.setOnClickListener(null);
    tvPortraitView = null;
    btCatchUpStatusView.setOnClickListener(null);
    btCatchUpStatusView = null;
  }
}
