/*
 * Wraps the inflated fragment_menu layout, giving typed access to the menuLin LinearLayout and to
 * the RelativeLayout root, which is exposed both through getRoot and as the root field.
 */
package com.cydara.ott.atv.overseas.global.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydara.ott.atv.overseas.global.R;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout menuLin;

  @NonNull
  public final RelativeLayout root;

  private FragmentMenuBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout menuLin,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.menuLin = menuLin;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout parameters; attachToParent
    // true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    int id;
    // menuLin is the only lookup, so it is the only ID the exception below can name.
    missingId: {
      id = R.id.menuLin;
      LinearLayout menuLin = rootView.findViewById(id);
      if (menuLin == null) {
        break missingId;
      }

      // Cast of the root, not a lookup, so root and rootView are the same object; a root of
      // another type throws ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      return new FragmentMenuBinding((RelativeLayout) rootView, menuLin, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
