/*
 * Wraps the inflated fragment_speed_test_complete layout, a RelativeLayout root with a done button
 * and five TextViews, and exposes typed references to them. Both inflate overloads end in bind,
 * which looks up the six children in the order written. If all are found it builds the binding;
 * otherwise it throws a NullPointerException naming the first view not found, and later ones are
 * never checked.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class FragmentSpeedTestCompleteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonNetworkTestCompleteDone;

  @NonNull
  public final TextView textSpeedTestComplete;

  @NonNull
  public final TextView textSpeedTestCompleteCon;

  @NonNull
  public final TextView textSpeedTestCompleteIp;

  @NonNull
  public final TextView textSpeedTestCompleteRes;

  @NonNull
  public final TextView textSpeedTestCompleteResQualify;

  /**
   * Private, so callers get instances only from bind, and only after all six lookups have
   * succeeded.
   */
  private FragmentSpeedTestCompleteBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonNetworkTestCompleteDone, @NonNull TextView textSpeedTestComplete,
      @NonNull TextView textSpeedTestCompleteCon, @NonNull TextView textSpeedTestCompleteIp,
      @NonNull TextView textSpeedTestCompleteRes,
      @NonNull TextView textSpeedTestCompleteResQualify) {
    this.rootView = rootView;
    this.buttonNetworkTestCompleteDone = buttonNetworkTestCompleteDone;
    this.textSpeedTestComplete = textSpeedTestComplete;
    this.textSpeedTestCompleteCon = textSpeedTestCompleteCon;
    this.textSpeedTestCompleteIp = textSpeedTestCompleteIp;
    this.textSpeedTestCompleteRes = textSpeedTestCompleteRes;
    this.textSpeedTestCompleteResQualify = textSpeedTestCompleteResQualify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeedTestCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeedTestCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true; the parent only supplies layout
    // parameters, and the view is added by hand below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_speed_test_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeedTestCompleteBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it holds the ID of the view not found;
    // for example, if text_speed_test_complete_ip is absent, the message ends in its resource name
    // and the res and res_qualify lookups never run.
    missingId: {
      id = R.id.button_network_test_complete_done;
      Button buttonNetworkTestCompleteDone = rootView.findViewById(id);
      if (buttonNetworkTestCompleteDone == null) {
        break missingId;
      }

      id = R.id.text_speed_test_complete;
      TextView textSpeedTestComplete = rootView.findViewById(id);
      if (textSpeedTestComplete == null) {
        break missingId;
      }

      id = R.id.text_speed_test_complete_con;
      TextView textSpeedTestCompleteCon = rootView.findViewById(id);
      if (textSpeedTestCompleteCon == null) {
        break missingId;
      }

      id = R.id.text_speed_test_complete_ip;
      TextView textSpeedTestCompleteIp = rootView.findViewById(id);
      if (textSpeedTestCompleteIp == null) {
        break missingId;
      }

      id = R.id.text_speed_test_complete_res;
      TextView textSpeedTestCompleteRes = rootView.findViewById(id);
      if (textSpeedTestCompleteRes == null) {
        break missingId;
      }

      id = R.id.text_speed_test_complete_res_qualify;
      TextView textSpeedTestCompleteResQualify = rootView.findViewById(id);
      if (textSpeedTestCompleteResQualify == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup passes; a root that is not a RelativeLayout
      // throws ClassCastException rather than the missing-view error.
      return new FragmentSpeedTestCompleteBinding((RelativeLayout) rootView,
          buttonNetworkTestCompleteDone, textSpeedTestComplete, textSpeedTestCompleteCon,
          textSpeedTestCompleteIp, textSpeedTestCompleteRes, textSpeedTestCompleteResQualify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
