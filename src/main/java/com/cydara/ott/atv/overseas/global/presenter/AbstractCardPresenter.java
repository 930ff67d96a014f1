/*
 * Adapts Leanback's untyped Presenter callbacks into typed ones for card views of type T.
 * onCreateViewHolder wraps the view that subclasses build in onCreateView. The final bind and
 * unbind overrides cast the holder's view back to T and the item to Card, then delegate to the
 * typed hooks. The Context passed to the constructor is kept for subclasses.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import com.cydara.ott.atv.overseas.global.model.Card;

public abstract class AbstractCardPresenter<T extends BaseCardView> extends Presenter {
    private static final String TAG = AbstractCardPresenter.class.getSimpleName();
    private final Context mContext;

    public AbstractCardPresenter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        T cardView = onCreateView();
        return new ViewHolder(cardView);
    }

    /**
     * Reached only through the final bind below, which casts the item to Card first, so a non-Card
     * item fails with a ClassCastException before this hook runs.
     */
    public abstract void onBindViewHolder(Card card, T cardView);

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The unchecked cast holds because every holder's view was created by onCreateView in
        // onCreateViewHolder.
        T cardView = (T) viewHolder.view;
        onBindViewHolder((Card) item, cardView);
    }

    // This method is called when the view is recycled.
    public void onUnbindViewHolder(T cardView) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
        T cardView = (T) viewHolder.view;
        onUnbindViewHolder(cardView);
    }

    protected abstract T onCreateView();
}
