/*
 * Binds the layout_login layout, a RelativeLayout root with a Button bt_pair and a TextView
 * tv_login. inflate builds the tree and hands the root to bind, which resolves the button first
 * and then the text view, returning a binding only when both exist.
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

public final class LayoutLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btPair;

  @NonNull
  public final TextView tvLogin;

  private LayoutLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button btPair,
      @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.btPair = btPair;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; a caller asking to attach gets an explicit addView instead,
    // so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.layout_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      Button btPair = rootView.findViewById(R.id.bt_pair);
      if (btPair == null) {
        id = R.id.bt_pair;
        break missingId;
      }

      // Reached only once bt_pair was found; if tv_login is then missing, the exception names
      // tv_login alone.
      TextView tvLogin = rootView.findViewById(R.id.tv_login);
      if (tvLogin == null) {
        id = R.id.tv_login;
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new LayoutLoginBinding((RelativeLayout) rootView, btPair, tvLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
