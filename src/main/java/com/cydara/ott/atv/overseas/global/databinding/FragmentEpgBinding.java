/*
 * Binds the fragment_epg layout and exposes twenty-seven typed views beside the root, among them
 * buttons, images, text fields, scroll containers and three RecyclerViews. inflate creates the
 * tree and hands it to bind, which fills every field by checking twenty-six ids one after another;
 * epgRoot is the root itself. The first id that resolves to null aborts bind with an exception
 * naming that id, so a binding either exists with all fields non-null or does not exist at all.
 * Adapters, listeners and content are not set here and are left to the caller.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class FragmentEpgBinding implements ViewBinding {
  /**
   * The inflated root; epgRoot refers to this same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout blankPlayer;

  @NonNull
  public final Button btCatchUpStatus;

  @NonNull
  public final LinearLayout channelListLin;

  @NonNull
  public final ScrollView channelListScrollView;

  @NonNull
  public final TextView detail;

  /**
   * Not looked up by id: bind casts the root into this field, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout epgRoot;

  @NonNull
  public final ImageView ivCatchUp;

  @NonNull
  public final ImageView ivCatchUpProgramNow;

  @NonNull
  public final ImageView ivPeriodLeft;

  @NonNull
  public final ImageView ivPeriodRight;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final ImageView ivWeekLeft;

  @NonNull
  public final ImageView ivWeekRight;

  @NonNull
  public final TextView nowPlaying;

  @NonNull
  public final LinearLayout period;

  /**
   * periodRecyclerView, rvEpg and weekDay are plain RecyclerViews. Each shows nothing until the
   * caller gives it a layout manager and an adapter.
   */
  @NonNull
  public final RecyclerView periodRecyclerView;

  @NonNull
  public final RecyclerView rvEpg;

  @NonNull
  public final TextView time;

  @NonNull
  public final RelativeLayout timeLine;

  @NonNull
  public final RelativeLayout timeLineRoot;

  @NonNull
  public final HorizontalScrollView timeLineScrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCatchUp;

  @NonNull
  public final TextView tvCatchUpProgramNow;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvPortrait;

  @NonNull
  public final RecyclerView weekDay;

  /**
   * The twenty-eight parameters follow the same order as the new call in bind. Eight share the
   * TextView type and seven share ImageView, so a reordering still compiles but silently swaps
   * views.
   */
  private FragmentEpgBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout blankPlayer,
      @NonNull Button btCatchUpStatus, @NonNull LinearLayout channelListLin,
      @NonNull ScrollView channelListScrollView, @NonNull TextView detail,
      @NonNull LinearLayout epgRoot, @NonNull ImageView ivCatchUp,
      @NonNull ImageView ivCatchUpProgramNow, @NonNull ImageView ivPeriodLeft,
      @NonNull ImageView ivPeriodRight, @NonNull ImageView ivPortrait,
      @NonNull ImageView ivWeekLeft, @NonNull ImageView ivWeekRight, @NonNull TextView nowPlaying,
      @NonNull LinearLayout period, @NonNull RecyclerView periodRecyclerView,
      @NonNull RecyclerView rvEpg, @NonNull TextView time, @NonNull RelativeLayout timeLine,
      @NonNull RelativeLayout timeLineRoot,
      @NonNull HorizontalScrollView timeLineScrollView, @NonNull TextView title,
      @NonNull TextView tvCatchUp, @NonNull TextView tvCatchUpProgramNow,
      @NonNull TextView tvChannel, @NonNull TextView tvPortrait, @NonNull RecyclerView weekDay) {
    this.rootView = rootView;
    this.blankPlayer = blankPlayer;
    this.btCatchUpStatus = btCatchUpStatus;
    this.channelListLin = channelListLin;
    this.channelListScrollView = channelListScrollView;
    this.detail = detail;
    this.epgRoot = epgRoot;
    this.ivCatchUp = ivCatchUp;
    this.ivCatchUpProgramNow = ivCatchUpProgramNow;
    this.ivPeriodLeft = ivPeriodLeft;
    this.ivPeriodRight = ivPeriodRight;
    this.ivPortrait = ivPortrait;
    this.ivWeekLeft = ivWeekLeft;
    this.ivWeekRight = ivWeekRight;
    this.nowPlaying = nowPlaying;
    this.period = period;
    this.periodRecyclerView = periodRecyclerView;
    this.rvEpg = rvEpg;
    this.time = time;
    this.timeLine = timeLine;
    this.timeLineRoot = timeLineRoot;
    this.timeLineScrollView = timeLineScrollView;
    this.title = title;
    this.tvCatchUp = tvCatchUp;
    this.tvCatchUpProgramNow = tvCatchUpProgramNow;
    this.tvChannel = tvChannel;
    this.tvPortrait = tvPortrait;
    this.weekDay = weekDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attach makes inflate return the new LinearLayout. Attaching is done by
    // addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpgBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the order of the constructor's parameters, so a missing blankPlayer is the
      // one reported even if later views are missing too.
      id = R.id.blankPlayer;
      RelativeLayout blankPlayer = rootView.findViewById(R.id.blankPlayer);
      if (blankPlayer == null) {
        break missingId;
      }

      id = R.id.bt_catch_up_status;
      Button btCatchUpStatus = rootView.findViewById(R.id.bt_catch_up_status);
      if (btCatchUpStatus == null) {
        break missingId;
      }

      id = R.id.channelListLin;
      LinearLayout channelListLin = rootView.findViewById(R.id.channelListLin);
      if (channelListLin == null) {
        break missingId;
      }

      id = R.id.channelListScrollView;
      ScrollView channelListScrollView = rootView.findViewById(R.id.channelListScrollView);
      if (channelListScrollView == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = rootView.findViewById(R.id.detail);
      if (detail == null) {
        break missingId;
      }

      // The only field not found by id. No id is assigned here, and a root of the wrong type
      // throws ClassCastException rather than reaching the missing-view message.
      LinearLayout epgRoot = (LinearLayout) rootView;

      id = R.id.iv_catch_up;
      ImageView ivCatchUp = rootView.findViewById(R.id.iv_catch_up);
      if (ivCatchUp == null) {
        break missingId;
      }

      id = R.id.iv_catch_up_program_now;
      ImageView ivCatchUpProgramNow = rootView.findViewById(R.id.iv_catch_up_program_now);
      if (ivCatchUpProgramNow == null) {
        break missingId;
      }

      id = R.id.iv_period_left;
      ImageView ivPeriodLeft = rootView.findViewById(R.id.iv_period_left);
      if (ivPeriodLeft == null) {
        break missingId;
      }

      id = R.id.iv_period_right;
      ImageView ivPeriodRight = rootView.findViewById(R.id.iv_period_right);
      if (ivPeriodRight == null) {
        break missingId;
      }

      id = R.id.iv_portrait;
      ImageView ivPortrait = rootView.findViewById(R.id.iv_portrait);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.iv_week_left;
      ImageView ivWeekLeft = rootView.findViewById(R.id.iv_week_left);
      if (ivWeekLeft == null) {
        break missingId;
      }

      id = R.id.iv_week_right;
      ImageView ivWeekRight = rootView.findViewById(R.id.iv_week_right);
      if (ivWeekRight == null) {
        break missingId;
      }

      id = R.id.nowPlaying;
      TextView nowPlaying = rootView.findViewById(R.id.nowPlaying);
      if (nowPlaying == null) {
        break missingId;
      }

      id = R.id.period;
      LinearLayout period = rootView.findViewById(R.id.period);
      if (period == null) {
        break missingId;
      }

      id = R.id.periodRecyclerView;
      RecyclerView periodRecyclerView = rootView.findViewById(R.id.periodRecyclerView);
      if (periodRecyclerView == null) {
        break missingId;
      }

      id = R.id.rv_epg;
      RecyclerView rvEpg = rootView.findViewById(R.id.rv_epg);
      if (rvEpg == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(R.id.time);
      if (time == null) {
        break missingId;
      }

      id = R.id.timeLine;
      RelativeLayout timeLine = rootView.findViewById(R.id.timeLine);
      if (timeLine == null) {
        break missingId;
      }

      id = R.id.timeLineRoot;
      RelativeLayout timeLineRoot = rootView.findViewById(R.id.timeLineRoot);
      if (timeLineRoot == null) {
        break missingId;
      }

      // findViewById is generic, so the declared type of the variable drives the cast. A view with
      // this id but of another class throws ClassCastException here, not the missing-view message.
      id = R.id.timeLineScrollView;
      HorizontalScrollView timeLineScrollView = rootView.findViewById(R.id.timeLineScrollView);
      if (timeLineScrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_catch_up;
      TextView tvCatchUp = rootView.findViewById(R.id.tv_catch_up);
      if (tvCatchUp == null) {
        break missingId;
      }

      id = R.id.tv_catch_up_program_now;
      TextView tvCatchUpProgramNow = rootView.findViewById(R.id.tv_catch_up_program_now);
      if (tvCatchUpProgramNow == null) {
        break missingId;
      }

      id = R.id.tv_channel;
      TextView tvChannel = rootView.findViewById(R.id.tv_channel);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_portrait;
      TextView tvPortrait = rootView.findViewById(R.id.tv_portrait);
      if (tvPortrait == null) {
        break missingId;
      }

      id = R.id.weekDay;
      RecyclerView weekDay = rootView.findViewById(R.id.weekDay);
      if (weekDay == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups returned non-null views.
      return new FragmentEpgBinding((LinearLayout) rootView, blankPlayer, btCatchUpStatus,
          channelListLin, channelListScrollView, detail, epgRoot, ivCatchUp, ivCatchUpProgramNow,
          ivPeriodLeft, ivPeriodRight, ivPortrait, ivWeekLeft, ivWeekRight, nowPlaying, period,
          periodRecyclerView, rvEpg, time, timeLine, timeLineRoot, timeLineScrollView, title,
          tvCatchUp, tvCatchUpProgramNow, tvChannel, tvPortrait, weekDay);
    }
    // For example, if tv_channel is absent, id was set to R.id.tv_channel just before the break,
    // and getResourceName turns it into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
