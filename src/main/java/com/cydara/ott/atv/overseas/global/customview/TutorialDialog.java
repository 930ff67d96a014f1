package com.cydara.ott.atv.overseas.global.customview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.base.BaseDialog;
import com.cydara.ott.atv.overseas.global.databinding.LayoutTutorialBinding;

/** A two-page tutorial; "next" turns the page, and on the last page closes it. */
public class TutorialDialog extends BaseDialog {
    // the pages of each type: 0 favourites, 1 history, 2 live channels, 3 catch-up
    private static final int[][] PAGES = {
            {R.drawable.tutorial_favourite_1, R.drawable.tutorial_favourite_2},
            {R.drawable.tutorial_history_1, R.drawable.tutorial_history_2},
            {R.drawable.tutorial_channel_1, R.drawable.tutorial_channel_2},
            {R.drawable.tutorial_catch_up_1, R.drawable.tutorial_catch_up_2}};

    public TutorialDialog(Activity activity, int type) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutTutorialBinding binding = LayoutTutorialBinding.bind(getView());
        int[] pages = PAGES[type];
        binding.vpTutorial.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setImageResource(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        binding.ivFirst.setSelected(true);
        binding.vpTutorial.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                binding.ivFirst.setSelected(position == 0);
                binding.ivSecond.setSelected(position == 1);
            }
        });
        binding.btNext.setText(R.string.next);
        binding.btNext.setOnClickListener(v -> {
            int next = binding.vpTutorial.getCurrentItem() + 1;
            if (next < pages.length) {
                binding.vpTutorial.setCurrentItem(next);
            } else {
                dismiss();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.layout_tutorial;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
