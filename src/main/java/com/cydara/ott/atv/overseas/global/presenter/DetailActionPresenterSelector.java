/*
 * Chooses how detail-page actions are drawn: an action with an empty second label gets the
 * one-line presenter, and any other action gets the two-line one. Both presenters share
 * ActionPresenter's binding. That binding gives the button a 50-pixel icon and installs a focus
 * listener that swaps text color, background and icon between focused and unfocused looks. Each
 * subclass calls super.onBindViewHolder first and then sets the button text from the action's
 * labels. Unbinding clears the icons, the view padding and the held action.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.cydara.ott.atv.overseas.global.R;

public class DetailActionPresenterSelector extends PresenterSelector {

    private final Presenter mOneLineActionPresenter = new OneLineActionPresenter();
    private final Presenter mTwoLineActionPresenter = new TwoLineActionPresenter();
    private final Presenter[] mPresenters = new Presenter[]{
            mOneLineActionPresenter, mTwoLineActionPresenter
    };

    @Override
    public Presenter getPresenter(Object item) {
        // The item must be a leanback Action. TextUtils.isEmpty treats a null label2 the same as
        // an empty one.
        Action action = (Action) item;
        return (TextUtils.isEmpty(action.getLabel2())) ? mOneLineActionPresenter
                : mTwoLineActionPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return mPresenters;
    }

    /**
     * Holds the button found in the inflated action layout and the action currently bound to it.
     * mLayoutDirection records the parent's layout direction at creation.
     */
    static class ActionViewHolder extends Presenter.ViewHolder {
        Button mButton;
        Action mAction;
        int mLayoutDirection;

        public ActionViewHolder(View view, int layoutDirection) {
            super(view);
            mButton = (Button) view.findViewById(R.id.lb_action_button);
            mButton.setAllCaps(false);
            this.mLayoutDirection = layoutDirection;
        }
    }

    abstract static class ActionPresenter extends Presenter {

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            Action action = (Action) item;
            ActionViewHolder vh = (ActionViewHolder) viewHolder;

            vh.mAction = action;
            action.getIcon();

            // Both focus icons are resolved and sized on every bind. After the first focus change
            // they replace the action's own icon, but only for actions that have an icon.
            Drawable favorite_black = ContextCompat.getDrawable(viewHolder.view.getContext(), R.drawable.icon_favourite_black);
            favorite_black.setBounds(0, 0, 50, 50);
            Drawable favorite_grey = ContextCompat.getDrawable(viewHolder.view.getContext(), R.drawable.icon_favourite_gray);
            favorite_grey.setBounds(0, 0, 50, 50);
            // Bounds must be set by hand because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, draws with the drawable's current bounds, here 50 × 50
            // pixels.
            if (action.getIcon() != null) {
                action.getIcon().setBounds(0, 0, 50, 50);
                vh.mButton.setCompoundDrawables(action.getIcon(), null, null, null);
            } else {
                vh.mButton.setCompoundDrawables(null, null, null, null);
            }

            // The first look follows the holder view's current focus, so a button bound while
            // already focused is drawn focused before any focus event.
            if (viewHolder.view.isFocused()) {
                vh.mButton.setTextColor(ContextCompat.getColor(vh.view.getContext(), R.color.black_333333));
                vh.mButton.setBackground(ContextCompat.getDrawable(vh.view.getContext(), R.drawable.bt_detail_action_focus));
            } else {
                vh.mButton.setTextColor(ContextCompat.getColor(vh.view.getContext(), R.color.dark8_grey));
                vh.mButton.setBackground(ContextCompat.getDrawable(vh.view.getContext(), R.drawable.bt_detail_action_unfocus));
            }

            // The listener captures this bind's action and holder, and the next bind replaces it.
            vh.mButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        if (action.getIcon() != null) {
                            vh.mButton.setCompoundDrawables(favorite_black, null, null, null);

                        }
                        vh.mButton.setTextColor(ContextCompat.getColor(v.getContext(), R.color.black_333333));
                        vh.mButton.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.bt_detail_action_focus));
                    } else {
                        if (action.getIcon() != null) {
                            vh.mButton.setCompoundDrawables(favorite_grey, null, null, null);

                        }
                        vh.mButton.setTextColor(ContextCompat.getColor(v.getContext(), R.color.dark8_grey));
                        vh.mButton.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.bt_detail_action_unfocus));
                    }
                }
            });
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            ActionViewHolder vh = (ActionViewHolder) viewHolder;
            // Passing nulls to the intrinsic-bounds variant removes every compound drawable from
            // the button.
            vh.mButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            vh.view.setPadding(0, 0, 0, 0);
            vh.mAction = null;
        }
    }

    static class OneLineActionPresenter extends ActionPresenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lb_action_1_line, parent, false);
            return new ActionViewHolder(v, parent.getLayoutDirection());
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            super.onBindViewHolder(viewHolder, item);
            ActionViewHolder vh = (ActionViewHolder) viewHolder;
            Action action = (Action) item;
            // Only label1 is shown here, since the selector sends actions with a non-empty label2
            // to the two-line presenter.
            vh.mButton.setText(action.getLabel1());
        }
    }

    static class TwoLineActionPresenter extends ActionPresenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lb_action_2_lines, parent, false);
            return new ActionViewHolder(v, parent.getLayoutDirection());
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            super.onBindViewHolder(viewHolder, item);
            Action action = (Action) item;
            ActionViewHolder vh = (ActionViewHolder) viewHolder;

            CharSequence label1 = action.getLabel1();
            CharSequence label2 = action.getLabel2();
            // Falls back to whichever label is non-empty; when both are present they are joined by
            // a newline. For example, "Play" and "HD" show as two lines.
            if (TextUtils.isEmpty(label1)) {
                vh.mButton.setText(label2);
            } else if (TextUtils.isEmpty(label2)) {
                vh.mButton.setText(label1);
            } else {
                CharSequence text = label1 + "\n" + label2;

                vh.mButton.setText(text);
            }
        }
    }
}
