/*
 * Inflates the view_search_bar layout and holds its LinearLayout root with two required children,
 * a MySpeechOrbView and a MySearchEditText. inflate builds the tree and passes it to bind. bind
 * finds both children by id and throws, naming the first one it cannot find.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.MySearchEditText;
import com.cydara.ott.atv.overseas.global.customview.MySpeechOrbView;

public final class ViewSearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MySpeechOrbView lbSearchBarSpeechOrb;

  @NonNull
  public final MySearchEditText searchText;

  private ViewSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull MySpeechOrbView lbSearchBarSpeechOrb, @NonNull MySearchEditText searchText) {
    this.rootView = rootView;
    this.lbSearchBarSpeechOrb = lbSearchBarSpeechOrb;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater compute layout params without
    // attaching. The addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the error below.
    int id;
    // When both children are found, the method returns from inside the block. The code after it is
    // reached only through a break, with id already set.
    missingId: {
      MySpeechOrbView lbSearchBarSpeechOrb = rootView.findViewById(R.id.lb_search_bar_speech_orb);
      if (lbSearchBarSpeechOrb == null) {
        id = R.id.lb_search_bar_speech_orb;
        break missingId;
      }

      // This lookup runs after the speech orb's, so when both are absent the error names
      // lb_search_bar_speech_orb.
      MySearchEditText searchText = rootView.findViewById(R.id.search_text);
      if (searchText == null) {
        id = R.id.search_text;
        break missingId;
      }

      return new ViewSearchBarBinding((LinearLayout) rootView, lbSearchBarSpeechOrb, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
