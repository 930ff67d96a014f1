package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.listener.LoginClickListener;

/** Shows its own content, an empty message or a sign-in prompt. */
public class LoadingLayout extends FrameLayout {
    private final View emptyView;
    private final View loginView;
    private final TextView emptyText;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        emptyView = inflater.inflate(R.layout.layout_data_empty, this, false);
        loginView = inflater.inflate(R.layout.layout_login, this, false);
        emptyText = emptyView.findViewById(R.id.empty_text);
        loginView.findViewById(R.id.bt_pair).setOnClickListener(new LoginClickListener(v -> { }));
        addView(emptyView);
        addView(loginView);
        showContent();
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showLogin() {
        show(loginView);
    }

    // the given state view, or (null) every child that is not a state view
    private void show(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = child == emptyView || child == loginView;
            child.setVisibility((view == null ? !isStateView : child == view) ? VISIBLE : GONE);
        }
    }
}
