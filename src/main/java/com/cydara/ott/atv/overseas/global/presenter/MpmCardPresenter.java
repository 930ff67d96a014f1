/*
 * Builds focusable Leanback cards for `Mpm` items and loads each card's image with Glide, falling
 * back to a bundled default drawable. When creating views it also grabs the row's
 * `HorizontalGridView` from the parent. The first time a view is created after `setSize` gave a
 * non-zero size, it moves the grid's selection to the middle of the int range, aligned to a
 * multiple of the size. `setSize` must therefore run before the first `onCreateViewHolder` for
 * that jump to happen. Left D-pad events are swallowed by each card and reported to an optional
 * listener.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydara.go.bean.Image;
import com.cydara.go.bean.Mpm;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.MyMPMCardView;

import java.util.List;

public class MpmCardPresenter extends Presenter {
    private static final String TAG = "MpmCardPresenter";
    /**
     * Loaded lazily on the first bind and then shared by every card this presenter binds.
     */
    private Drawable mDefaultCardImage;
    /**
     * Item count used to align the starting position; 0 means not yet set, and then no jump is
     * made.
     */
    private int size;
    HorizontalGridView horizontalGridView;
    LinearLayout.LayoutParams params;
    /**
     * Becomes true once the starting jump has been made, so the jump happens at most once per
     * presenter.
     */
    private boolean first;
    OnClickLeftButtonListener onClickLeftButtonListener;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        // Replaced on every view creation; stays null until the first view is created.
        horizontalGridView = parent.findViewById(R.id.row_content);
        MyMPMCardView cardView = new MyMPMCardView(parent.getContext());

        cardView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every left-key event is consumed, whatever its action, so focus never moves left
                // out of a card; the listener, if set, handles it instead.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    if (onClickLeftButtonListener!=null){
                        onClickLeftButtonListener.onClickLeft();
                    }
                    return true;
                }
                return false;
            }
        });
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        if (!first){
            // Example: size 5 gives 1073741823 - 1073741823 % 5 = 1073741820, so the first item of
            // a cycle is selected; size 3 leaves 1073741823 unchanged, since it is already a
            // multiple of 3.
            if (size != 0){
                first = true;
                // start in the middle of the looping row, aligned to the first item
                horizontalGridView.setSelectedPosition((Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % size));
            }
        }
        return new ViewHolder(cardView);
    }

    public void setSize(int size) {
        this.size = size;
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Mpm cardListBean = (Mpm)item;
        MyMPMCardView cardView = (MyMPMCardView)viewHolder.view;

        // The root background is reset on every bind, so a recycled card never keeps an earlier
        // colour.
        cardView.findViewById(R.id.ll_root).setBackgroundColor(cardView.getContext().getResources().getColor(R.color.main_background));
        if(mDefaultCardImage == null){
            mDefaultCardImage = ContextCompat.getDrawable(cardView.getContext(),
                    R.drawable.image_default_stp_mpm_banner);
        }

        // A null item or a null or empty image list skips Glide and shows the default image
        // directly.
        if (cardListBean != null && cardListBean.getImages()!=null && cardListBean.getImages().size()!=0 ) {
            Glide.with(cardView.getContext())
                    .load(getHorizontalImage(cardListBean.getImages()))
                    .apply(RequestOptions.errorOf(mDefaultCardImage))
                    .into(((ImageView)cardView.findViewById(R.id.main_image)));
        } else {
            ((ImageView)cardView.findViewById(R.id.main_image)).setImageDrawable(
                    mDefaultCardImage);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.v(TAG, "onBindViewHolder");
        MyMPMCardView cardView = (MyMPMCardView)viewHolder.view;
        // Clearing the drawable on unbind stops a recycled card from briefly showing the previous
        // item's image.
        ImageView imageView = cardView.findViewById(R.id.main_image);
        if (imageView != null)
            imageView.setImageDrawable(null);
    }

    /**
     * Returns the path of the first image whose position is "h", or null when the list is null,
     * empty or has no such image. For positions v, h, h the second entry's path is returned.
     */
    public String getHorizontalImage(List<Image> image) {
        String imagePath = null;
        if (image == null || image.size() == 0) return null;
        for (int i = 0; i < image.size(); i++) {
            if (image.get(i).getPosition().equals("h")) {
                imagePath = image.get(i).getImagePath();
                break;
            }
        }
        return imagePath;
    }


    /**
     * Receives left D-pad presses that the cards consume.
     */
    public interface OnClickLeftButtonListener{
        void onClickLeft();
    }

    public void setOnClickLeftButton(OnClickLeftButtonListener onClickLeftButtonListener) {
        this.onClickLeftButtonListener = onClickLeftButtonListener;
    }

    /**
     * Returns null until `onCreateViewHolder` has run at least once.
     */
    public HorizontalGridView getHorizontalGridView() {
        return horizontalGridView;
    }
}
