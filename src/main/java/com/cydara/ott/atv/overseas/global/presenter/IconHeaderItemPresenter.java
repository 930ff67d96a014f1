/*
 * Shows a leanback row header for a CustomPageRow as a pair of icons plus a label, and swaps
 * between an "off" and an "on" icon and label style as the header gains or loses focus.
 * onCreateViewHolder inflates the header layout and reads the unselected alpha fraction.
 * onBindViewHolder loads each icon from a path through Glide, or from a resource id when there is
 * no path, then installs a focus listener that does the swapping. onUnbindViewHolder clears both
 * icons, so a recycled view starts without the previous row's images.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.bumptech.glide.Glide;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.CustomPageRow;

public class IconHeaderItemPresenter extends RowHeaderPresenter {

    /**
     * Overwritten on every bind with the flag of the row just bound, so it only reflects the most
     * recently bound row.
     */
    private boolean isSubMenu;
    private String TAG = "IconHeaderItemPresenter";
    private float mUnselectedAlpha;


    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With a base of 1, getFraction returns the fraction itself; for example, a 50% resource
        // gives 0.5.
        mUnselectedAlpha = parent.getResources()
                .getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);

        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the root element's layout params are not applied here; the
        // header container supplies them when it adds the view.
        View v = inflater.inflate(R.layout.icon_header_item, null);
        // The header must be focusable so D-pad focus can land on it and fire the focus listener
        // installed in onBindViewHolder.
        v.setFocusable(true);
        return new RowHeaderPresenter.ViewHolder(v);

    }


    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The item must be a CustomPageRow whose header item is an IconHeaderItem; any other type
        // fails the cast with ClassCastException.
        CustomPageRow row = (CustomPageRow) item;
        IconHeaderItem header = (IconHeaderItem) row.getHeaderItem();

        final View view = viewHolder.view;
        isSubMenu = row.isSubMenu;

        final ImageView iconViewOff = (ImageView) view.findViewById(R.id.header_iconOff);
        final ImageView iconViewOn = (ImageView) view.findViewById(R.id.header_iconOn);
        final TextView label = (TextView) view.findViewById(R.id.header_label);
        // The label color is reset on every bind because a recycled view may still carry the white
        // focused color.
        label.setTextColor(viewHolder.view.getResources().getColor(R.color.side_menu_unselect));
        viewHolder.view.setPadding(0, 12, 0, 12);
        // A non-empty path takes priority over the resource id. A resource id of -1 means there is
        // no icon, and the view stays empty because unbind cleared it.
        if (header.getmIconPathOff() != null && !header.getmIconPathOff().equals("")) {
            Glide.with(view.getContext()).load(header.getmIconPathOff()).into(iconViewOff);
        } else {
            int resId = header.getmIconResIdOff();
            if (resId != -1) {
                iconViewOff.setImageDrawable(view.getResources().getDrawable(resId, null));
            }
        }
        if (header.getmIconPathOn() != null && !header.getmIconPathOn().equals("")) {
            Glide.with(view.getContext()).load(header.getmIconPathOn()).into(iconViewOn);
        } else {
            int resId = header.getmIconResIdOn();
            if (resId != -1) {
                iconViewOn.setImageDrawable(view.getResources().getDrawable(resId, null));
            }
        }
        label.setText(header.getName());
        // The listener is replaced on each bind and captures this bind's views. Focused means the
        // on icon, the indicator view, and bold 12 sp text; unfocused means the off icon, no
        // indicator, and 10 sp regular text.
        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int id = v.getResources().getColor(hasFocus ? R.color.white : R.color.side_menu_unselect);
                label.setTextColor(id);
                if (hasFocus) {
                    label.getPaint().setFakeBoldText(true);
                    label.setTextSize(12);
                    viewHolder.view.findViewById(R.id.view).setVisibility(View.VISIBLE);
                    iconViewOn.setVisibility(View.VISIBLE);
                    iconViewOff.setVisibility(View.GONE);
                } else {
                    label.getPaint().setFakeBoldText(false);
                    label.setTextSize(10);
                    viewHolder.view.findViewById(R.id.view).setVisibility(View.GONE);
                    iconViewOff.setVisibility(View.VISIBLE);
                    iconViewOn.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Both drawables are dropped so the recycled view holds no reference to this row's images.
        ImageView iconViewOff = (ImageView) viewHolder.view.findViewById(R.id.header_iconOff);
        ImageView iconViewOn = (ImageView) viewHolder.view.findViewById(R.id.header_iconOn);
        iconViewOff.setImageDrawable(null);
        iconViewOn.setImageDrawable(null);
    }

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {
        // This override only delegates, so the default leanback select-level handling applies.
        super.onSelectLevelChanged(holder);
    }

}
