/*
 * Presents the back-to-top card in a leanback row. Each card is a ProgrammeItemTopCardView whose
 * setSelected override restyles its label and arrow icon. A click on a bound card is forwarded to
 * the ClickBackToTopListener set through setClickBackToTopListener. The click handler calls that
 * listener without a null check, so it must be set before any card can be clicked.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.ProgrammeItemTopCardView;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

public class ZoneItemTopPresenter extends Presenter {
    Context context;
    private ClickBackToTopListener clickBackToTopListener;

    public ZoneItemTopPresenter(Context context) {
        this.context = context;
    }

    /**
     * Restyles a card for its selection state. Selected gives dark text (mColor333333) and the
     * black arrow; unselected gives white text and the white arrow. The label is reset from the
     * back_to_top string on every call. The card background is forced transparent, so only the
     * text and icon mark the state.
     */
    private void updateCardBackgroundColor(ProgrammeItemTopCardView view, boolean selected) {
        int sSelectedBackgroundColor = selected ? (ColorUtils.mColor333333) : (ColorUtils.mColorFFFFFF);
        int sDefaultBackgroundColor = selected ? (ColorUtils.mColorFFFFFF) : (ColorUtils.mColor5d5d5d);
        int sSelectedImageDrawable = selected ? (R.drawable.icon_back_to_top_black) : (R.drawable.icon_back_to_top_white);

        Drawable drawable = context.getDrawable(sSelectedImageDrawable);
        TextView text = view.findViewById(R.id.tv_top);
        ImageView imageView = view.findViewById(R.id.iv_top);
        text.setText(context.getResources().getText(R.string.back_to_top));
        text.setTextColor(sSelectedBackgroundColor);
        imageView.setImageDrawable(drawable);
        view.setBackgroundColor(Color.TRANSPARENT);


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The anonymous subclass restyles the card before passing the state to the base view, so
        // every selection change, including ones leanback triggers, updates the text and icon.
        ProgrammeItemTopCardView cardView = new ProgrammeItemTopCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        // Applies the unselected look up front, so a new card shows it before any selection change
        // arrives.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Padding values are raw pixels, not dp.
        viewHolder.view.setPadding(30, 20, 0, 60);
        ImageView imageView = viewHolder.view.findViewById(R.id.iv_top);
        // Resets the icon to the white arrow that matches the unselected style, because a recycled
        // view may carry the black arrow, or no drawable after unbind.
        imageView.setImageDrawable(context.getDrawable(R.drawable.icon_back_to_top_white));
        setOnClickListener(viewHolder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBackToTopListener.onClickBackToTopListener();
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageView imageView = viewHolder.view.findViewById(R.id.iv_top);
        // Drops the drawable so a recycled holder does not keep the icon; onBindViewHolder sets it
        // again.
        imageView.setImageDrawable(null);
    }

    public void setClickBackToTopListener(ClickBackToTopListener clickBackToTopListener) {
        this.clickBackToTopListener = clickBackToTopListener;
    }

    public interface ClickBackToTopListener {
        void onClickBackToTopListener();
    }


}
