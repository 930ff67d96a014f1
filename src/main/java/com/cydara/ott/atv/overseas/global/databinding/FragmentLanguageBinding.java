/*
 * Wraps the inflated fragment_language layout in an object holding seven RelativeLayout views,
 * seven ImageView views named with a tick prefix, seven TextView views named with a title prefix,
 * and the root LinearLayout. inflate builds the view tree and passes it to bind. bind looks up
 * each of the 21 child views in turn and either builds the binding or throws an exception naming
 * the first one it could not find. The root is reachable both through getRoot and as llRoot.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class FragmentLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bahasa;

  @NonNull
  public final RelativeLayout english;

  /**
   * Same object as rootView; bind fills it by casting the root instead of looking it up by ID.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RelativeLayout off;

  @NonNull
  public final RelativeLayout sc;

  @NonNull
  public final RelativeLayout tc;

  @NonNull
  public final RelativeLayout thai;

  /**
   * The tick and title fields are each filled by their own ID lookup; nothing in this class ties a
   * tick or title view to one of the RelativeLayout fields.
   */
  @NonNull
  public final ImageView tickBahasa;

  @NonNull
  public final ImageView tickEn;

  @NonNull
  public final ImageView tickOff;

  @NonNull
  public final ImageView tickSc;

  @NonNull
  public final ImageView tickTc;

  @NonNull
  public final ImageView tickThai;

  @NonNull
  public final ImageView tickVn;

  @NonNull
  public final TextView titleBahasa;

  @NonNull
  public final TextView titleEn;

  @NonNull
  public final TextView titleOff;

  @NonNull
  public final TextView titleSc;

  @NonNull
  public final TextView titleTc;

  @NonNull
  public final TextView titleThai;

  @NonNull
  public final TextView titleVn;

  @NonNull
  public final RelativeLayout vn;

  /**
   * Private: instances come only from bind, after all 21 lookups have returned non-null views.
   */
  private FragmentLanguageBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bahasa,
      @NonNull RelativeLayout english, @NonNull LinearLayout llRoot, @NonNull RelativeLayout off,
      @NonNull RelativeLayout sc, @NonNull RelativeLayout tc, @NonNull RelativeLayout thai,
      @NonNull ImageView tickBahasa, @NonNull ImageView tickEn, @NonNull ImageView tickOff,
      @NonNull ImageView tickSc, @NonNull ImageView tickTc, @NonNull ImageView tickThai,
      @NonNull ImageView tickVn, @NonNull TextView titleBahasa, @NonNull TextView titleEn,
      @NonNull TextView titleOff, @NonNull TextView titleSc, @NonNull TextView titleTc,
      @NonNull TextView titleThai, @NonNull TextView titleVn, @NonNull RelativeLayout vn) {
    this.rootView = rootView;
    this.bahasa = bahasa;
    this.english = english;
    this.llRoot = llRoot;
    this.off = off;
    this.sc = sc;
    this.tc = tc;
    this.thai = thai;
    this.tickBahasa = tickBahasa;
    this.tickEn = tickEn;
    this.tickOff = tickOff;
    this.tickSc = tickSc;
    this.tickTc = tickTc;
    this.tickThai = tickThai;
    this.tickVn = tickVn;
    this.titleBahasa = titleBahasa;
    this.titleEn = titleEn;
    this.titleOff = titleOff;
    this.titleSc = titleSc;
    this.titleTc = titleTc;
    this.titleThai = titleThai;
    this.titleVn = titleVn;
    this.vn = vn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent still supplies layout parameters, and
    // attaching happens in the next step only when attachToParent is true, in which case parent
    // must not be null.
    View root = inflater.inflate(R.layout.fragment_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID to id first, so breaking out leaves id at the failing ID for the
    // message below. Lookups run in the order written, so if several views are absent, only the
    // first in that order is reported.
    missingId: {
      id = R.id.bahasa;
      RelativeLayout bahasa = rootView.findViewById(id);
      if (bahasa == null) {
        break missingId;
      }

      id = R.id.english;
      RelativeLayout english = rootView.findViewById(id);
      if (english == null) {
        break missingId;
      }

      // No ID lookup and no null check: a root of another type throws ClassCastException here,
      // which bypasses the missing-view path.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.off;
      RelativeLayout off = rootView.findViewById(id);
      if (off == null) {
        break missingId;
      }

      id = R.id.sc;
      RelativeLayout sc = rootView.findViewById(id);
      if (sc == null) {
        break missingId;
      }

      id = R.id.tc;
      RelativeLayout tc = rootView.findViewById(id);
      if (tc == null) {
        break missingId;
      }

      id = R.id.thai;
      RelativeLayout thai = rootView.findViewById(id);
      if (thai == null) {
        break missingId;
      }

      id = R.id.tick_bahasa;
      ImageView tickBahasa = rootView.findViewById(id);
      if (tickBahasa == null) {
        break missingId;
      }

      id = R.id.tick_en;
      ImageView tickEn = rootView.findViewById(id);
      if (tickEn == null) {
        break missingId;
      }

      id = R.id.tick_off;
      ImageView tickOff = rootView.findViewById(id);
      if (tickOff == null) {
        break missingId;
      }

      id = R.id.tick_sc;
      ImageView tickSc = rootView.findViewById(id);
      if (tickSc == null) {
        break missingId;
      }

      id = R.id.tick_tc;
      ImageView tickTc = rootView.findViewById(id);
      if (tickTc == null) {
        break missingId;
      }

      id = R.id.tick_thai;
      ImageView tickThai = rootView.findViewById(id);
      if (tickThai == null) {
        break missingId;
      }

      id = R.id.tick_vn;
      ImageView tickVn = rootView.findViewById(id);
      if (tickVn == null) {
        break missingId;
      }

      id = R.id.title_bahasa;
      TextView titleBahasa = rootView.findViewById(id);
      if (titleBahasa == null) {
        break missingId;
      }

      id = R.id.title_en;
      TextView titleEn = rootView.findViewById(id);
      if (titleEn == null) {
        break missingId;
      }

      id = R.id.title_off;
      TextView titleOff = rootView.findViewById(id);
      if (titleOff == null) {
        break missingId;
      }

      id = R.id.title_sc;
      TextView titleSc = rootView.findViewById(id);
      if (titleSc == null) {
        break missingId;
      }

      id = R.id.title_tc;
      TextView titleTc = rootView.findViewById(id);
      if (titleTc == null) {
        break missingId;
      }

      id = R.id.title_thai;
      TextView titleThai = rootView.findViewById(id);
      if (titleThai == null) {
        break missingId;
      }

      id = R.id.title_vn;
      TextView titleVn = rootView.findViewById(id);
      if (titleVn == null) {
        break missingId;
      }

      id = R.id.vn;
      RelativeLayout vn = rootView.findViewById(id);
      if (vn == null) {
        break missingId;
      }

      // Reached only when none of the 21 lookups broke out; rootView is cast again here, giving
      // the same object as llRoot.
      return new FragmentLanguageBinding((LinearLayout) rootView, bahasa, english, llRoot, off, sc,
          tc, thai, tickBahasa, tickEn, tickOff, tickSc, tickTc, tickThai, tickVn, titleBahasa,
          titleEn, titleOff, titleSc, titleTc, titleThai, titleVn, vn);
    }
    // getResourceName turns the numeric ID left in id into its full resource name, for example
    // that of tick_vn if it was the first view not found, and the NullPointerException carries
    // that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
