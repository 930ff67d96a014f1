package com.cydara.ott.atv.overseas.global.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.databinding.MenuItem2Binding;
import com.cydara.ott.atv.overseas.global.databinding.MenuItemBinding;
import com.cydara.ott.atv.overseas.global.databinding.MenuItemLogoBinding;
import com.cydara.ott.atv.overseas.global.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * Side menu column shown beside the content while the headers are closed: one icon a menu entry, the selected one lit,
 * the network status and the clock at the bottom
 */
public class MenuFragment extends Fragment {

    private static final String TAG = "MenuFragment";
    private static final int FADE_DURATION = 300;

    RelativeLayout root;
    LinearLayout menu;
    int menuIndex = 0;
    private ArrayList<PageAndListRowFragment.MenuItem> menuItems;
    private List<MenuItemBinding> items = new ArrayList<>();
    private ImageView ivWifi;
    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        menu = view.findViewById(R.id.menuLin);
        addMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        menu = null;
        ivWifi = null;
        items.clear();
    }

    public void setMenuItems(ArrayList<PageAndListRowFragment.MenuItem> menuItems) {
        this.menuItems = menuItems;
        addMenu();
    }

    // (re)builds the column from the menu items: the logo, an icon an entry, then network status and clock
    public void addMenu() {
        if (menu == null || menuItems == null) {
            return;
        }
        menu.removeAllViews();
        items.clear();
        LayoutInflater inflater = getLayoutInflater();
        MenuItemLogoBinding logo = MenuItemLogoBinding.inflate(inflater, menu, true);
        logo.iconOn.setImageResource(R.drawable.icon_side_menu_tvbanywhere_logo);
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            MenuItemBinding item = MenuItemBinding.inflate(inflater, menu, true);
            int[] icons = null;
            if (i == 0) {
                icons = new int[]{R.drawable.icon_side_menu_home_on, R.drawable.icon_side_menu_home_off};
            } else if (i == 1) {
                icons = new int[]{R.drawable.icon_side_menu_search_on, R.drawable.icon_side_menu_search_off};
            } else if (i == size - 1) {
                icons = new int[]{R.drawable.icon_side_menu_setting_on, R.drawable.icon_side_menu_setting_off};
            } else if (i == size - 5) {
                icons = new int[]{R.drawable.icon_side_menu_catch_up_on, R.drawable.icon_side_menu_catch_up_off};
            } else if (i == size - 4) {
                icons = new int[]{R.drawable.icon_side_menu_epg_on, R.drawable.icon_side_menu_epg_off};
            } else if (i == size - 3) {
                icons = new int[]{R.drawable.icon_side_menu_my_favourites_on, R.drawable.icon_side_menu_my_favourites_off};
            } else if (i == size - 2) {
                icons = new int[]{R.drawable.icon_side_menu_my_history_on, R.drawable.icon_side_menu_my_history_off};
            }
            if (icons != null) {
                item.iconOn.setImageResource(icons[0]);
                item.iconOff.setImageResource(icons[1]);
            } else {
                Glide.with(this).load(menuItems.get(i).pathOn).into(item.iconOn);
                Glide.with(this).load(menuItems.get(i).pathOff).into(item.iconOff);
            }
            items.add(item);
        }
        ivWifi = MenuItem2Binding.inflate(inflater, menu, true).ivWifi;
        updateNetDrawable();
        updateSubMenuIcon(menuIndex);
    }

    // lights the icon of the selected menu entry
    public void updateSubMenuIcon(int index) {
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == index;
            items.get(i).iconOn.setVisibility(selected ? View.VISIBLE : View.GONE);
            items.get(i).iconOff.setVisibility(selected ? View.GONE : View.VISIBLE);
            items.get(i).view.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    public void updateNetDrawable() {
        if (ivWifi != null && getActivity() != null) {
            ivWifi.setImageDrawable(NetUtils.getNetStatusDrawable(getActivity()));
        }
    }

    // fades the given view in (or out); the icon column shows only while the headers are not faded in
    public void fadeIn(boolean isFadeIn, View view) {
        if (view == null) {
            return;
        }
        if (menu != null) {
            menu.setVisibility(view == menu || !isFadeIn ? View.VISIBLE : View.GONE);
        }
        view.animate().alpha(isFadeIn ? 1f : 0f).setDuration(FADE_DURATION).start();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
