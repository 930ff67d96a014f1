/*
 * Wraps the inflated fragment_setting_frame layout, whose root is a leanback ScaleFrameLayout,
 * with typed references to the menu ListView, the settingContent FrameLayout and the version
 * TextView. bind checks the three looked-up children in order and throws, naming the first one not
 * found. The root is exposed both through getRoot and as scaleFrame.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ScaleFrameLayout;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class FragmentSettingFrameBinding implements ViewBinding {
  @NonNull
  private final ScaleFrameLayout rootView;

  @NonNull
  public final ListView menu;

  /**
   * Same object as rootView, filled by casting the root in bind rather than by an ID lookup.
   */
  @NonNull
  public final ScaleFrameLayout scaleFrame;

  @NonNull
  public final FrameLayout settingContent;

  @NonNull
  public final TextView version;

  private FragmentSettingFrameBinding(@NonNull ScaleFrameLayout rootView, @NonNull ListView menu,
      @NonNull ScaleFrameLayout scaleFrame, @NonNull FrameLayout settingContent,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.menu = menu;
    this.scaleFrame = scaleFrame;
    this.settingContent = settingContent;
    this.version = version;
  }

  @Override
  @NonNull
  public ScaleFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; the parent, if given, only supplies layout parameters, and
    // attaching happens next only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, the exception below names the view
      // that was not found.
      id = R.id.menu;
      ListView menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      // No ID and no null check here, so a root that is not a ScaleFrameLayout throws
      // ClassCastException rather than being reported as missing.
      ScaleFrameLayout scaleFrame = (ScaleFrameLayout) rootView;

      id = R.id.setting_content;
      FrameLayout settingContent = rootView.findViewById(id);
      if (settingContent == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      return new FragmentSettingFrameBinding((ScaleFrameLayout) rootView, menu, scaleFrame,
          settingContent, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
