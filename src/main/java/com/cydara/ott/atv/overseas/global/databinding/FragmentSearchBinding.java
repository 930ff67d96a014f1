/*
 * Wraps the inflated fragment_search layout, whose root is a ScrollView, and holds typed
 * references to two LinearLayouts, the SpeechSearchBar and the title text. inflate hands the new
 * tree to bind. bind looks up all four children by ID and either builds the binding or throws,
 * naming the first one not found.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.SpeechSearchBar;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout llItem;

  /**
   * Unlike llRoot in FragmentLanguageBinding, this field is filled by an ID lookup of ll_root, not
   * by a cast of the root, which here is a ScrollView.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final SpeechSearchBar speechSearchBar;

  @NonNull
  public final TextView tvTitle;

  private FragmentSearchBinding(@NonNull ScrollView rootView, @NonNull LinearLayout llItem,
      @NonNull LinearLayout llRoot, @NonNull SpeechSearchBar speechSearchBar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llItem = llItem;
    this.llRoot = llRoot;
    this.speechSearchBar = speechSearchBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each ID goes into id before its lookup, so a break leaves id naming the view that was not
    // found, and the lookups after it are skipped.
    missingId: {
      id = R.id.ll_item;
      LinearLayout llItem = rootView.findViewById(id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.ll_root;
      LinearLayout llRoot = rootView.findViewById(id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.speech_search_bar;
      SpeechSearchBar speechSearchBar = rootView.findViewById(id);
      if (speechSearchBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ScrollView cast happens only here, after all four lookups pass; a root of another type
      // throws ClassCastException instead of the missing-view error.
      return new FragmentSearchBinding((ScrollView) rootView, llItem, llRoot, speechSearchBar,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
