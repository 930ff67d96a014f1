/*
 * Presents a single "back to top" card whose colors invert while it is selected, and forwards a
 * click on it to the listener registered with setClickBackToTopListener. The card view overrides
 * setSelected, so every selection change restyles the text, background and arrow through
 * updateCardBackgroundColor. Binding only sets the white arrow and the click handler.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.ItemTopCardView;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

public class ItemTopPresenter extends Presenter {
    /**
     * Used for drawables and the label string, both at bind time and at selection time.
     */
    Context context;
    private ClickBackToTopListener clickBackToTopListener;

    public ItemTopPresenter(Context context) {
        this.context = context;
    }

    /**
     * Selected means dark 333333 text on a white background with the black arrow. Unselected means
     * white text on a 333333 background with the white arrow. The label text is set again on every
     * call.
     */
    private void updateCardBackgroundColor(ItemTopCardView view, boolean selected) {
        int fileldColor = selected ? ColorUtils.mColor333333 : ColorUtils.mColorFFFFFF;
        int backgoundColor = selected ? ColorUtils.mColorFFFFFF : ColorUtils.mColor333333;
        Drawable backTopDrawable = selected ? context.getDrawable(R.drawable.icon_back_to_top_black) : context.getDrawable(R.drawable.icon_back_to_top_white);
        TextView tvTop = view.findViewById(R.id.tv_top);
        ImageView ivTop = view.findViewById(R.id.iv_top);
        tvTop.setText(context.getResources().getText(R.string.back_to_top));
        tvTop.setTextColor(fileldColor);
        view.setBackgroundColor(backgoundColor);
        ivTop.setImageDrawable(backTopDrawable);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ItemTopCardView view = new ItemTopCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                // The card is restyled before super.setSelected passes the new state on to the
                // view.
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageView ivTop = viewHolder.view.findViewById(R.id.iv_top);
        // Binding always resets the white arrow, which matches the unselected look; the text and
        // background keep whatever the last setSelected call gave them.
        Drawable backTopDrawable = context.getDrawable(R.drawable.icon_back_to_top_white);
        ivTop.setImageDrawable(backTopDrawable);
        // clickBackToTopListener is read only when the click happens, so setClickBackToTopListener
        // must be called before the first click.
        setOnClickListener(viewHolder, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBackToTopListener.onClickBackToTopListener();
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageView ivTop = viewHolder.view.findViewById(R.id.iv_top);
        ivTop.setImageDrawable(null);
    }

    public void setClickBackToTopListener(ClickBackToTopListener clickBackToTopListener) {
        this.clickBackToTopListener = clickBackToTopListener;
    }

    /**
     * Callback for a click on the back-to-top card.
     */
    public interface ClickBackToTopListener {
        void onClickBackToTopListener();
    }

}
