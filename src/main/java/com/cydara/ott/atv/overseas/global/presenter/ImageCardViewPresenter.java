package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.leanback.widget.ImageCardView;

import com.cydara.ott.atv.overseas.global.model.Card;

/**
 * Shows a {@link Card} in an ImageCardView of the given card theme: its title and its local image.
 */
public class ImageCardViewPresenter extends AbstractCardPresenter<ImageCardView> {

    public ImageCardViewPresenter(Context context, int cardThemeResId) {
        super(new ContextThemeWrapper(context, cardThemeResId));
    }

    @Override
    protected ImageCardView onCreateView() {
        return new ImageCardView(getContext());
    }

    @Override
    public void onBindViewHolder(Card card, ImageCardView cardView) {
        cardView.setTitleText(card.getTitle());
        int resourceId = getContext().getResources()
                .getIdentifier(card.getLocalImageResource(), "drawable", getContext().getPackageName());
        cardView.setMainImage(getContext().getDrawable(resourceId));
    }
}
