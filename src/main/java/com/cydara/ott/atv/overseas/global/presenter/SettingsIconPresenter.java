package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.ImageCardView;

import com.cydara.ott.atv.overseas.global.R;

/**
 * Image card presenter using `IconCardTheme` whose cards switch background colour with focus:
 * `silde_menu_color` when focused and `dark7_grey` otherwise.
 */
public class SettingsIconPresenter extends ImageCardViewPresenter {
    public SettingsIconPresenter(Context context) {
        super(context, R.style.IconCardTheme);
    }

    @Override
    protected ImageCardView onCreateView() {
        ImageCardView imageCardView = super.onCreateView();
        imageCardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    setImageBackground(imageCardView,R.color.silde_menu_color);
                }else{
                    setImageBackground(imageCardView,R.color.dark7_grey);
                }
            }
        });
        // Sets the unfocused colour at creation, because the listener only runs when focus
        // changes.
        setImageBackground(imageCardView,R.color.dark7_grey);
        return imageCardView;
    }
    private void setImageBackground(ImageCardView imageCardView, int id) {
        imageCardView.setBackgroundColor(getContext().getResources().getColor(id));
    }
}
