/*
 * Lays out a details description block of title, subtitle, body and a horizontal artist list,
 * spacing them by text baselines. Subclasses fill in the text in onBindDescription.
 * onBindViewHolder then shows or hides each text view depending on whether it has text, and sets
 * top margins from font metrics so that each baseline sits a fixed distance below the one above. A
 * pre-draw listener trims the title's line count and picks the body's maximum lines. The listener
 * is registered on attach and after every title layout change, and removed on detach or once the
 * layout settles.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.adapter.ArtistAdapter;
import com.cydara.ott.atv.overseas.global.customview.HorizontalItemDecoration;

public abstract class AbstractProgrammeDetailPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        final ImageView mArrow;
        final TextView mTitle;
        final TextView mSubtitle;
        final TextView mBody;
        final TextView mArtist;
        /**
         * The title's font ascent is negative, so adding it to the baseline dimension gives the
         * top margin that puts the first baseline at that distance. For example, a 40px baseline
         * with ascent -30 gives a 10px margin.
         */
        final int mTitleMargin;
        final int mUnderTitleBaselineMargin;
        final int mUnderSubtitleBaselineMargin;
        final int mTitleLineSpacing;
        final int mBodyLineSpacing;
        /**
         * Body line limits: 11 lines when the title fits on one line, and the smaller resource
         * value when the title wraps.
         */
        final int mBodyMinLines;
        final int mBodyMaxLines;
        /**
         * Captured from the inflated layout and restored on every bind, because the pre-draw
         * listener may have lowered the title's max lines for an earlier item.
         */
        final int mTitleMaxLines;
        final Paint.FontMetricsInt mTitleFontMetricsInt;
        final Paint.FontMetricsInt mSubtitleFontMetricsInt;
        final Paint.FontMetricsInt mBodyFontMetricsInt;
        final LinearLayout ll_horizontal;
        final RecyclerView recyclerView;
        ArtistAdapter artistAdapter;
        final ViewPager viewPager;

        /**
         * Non-null only while registered, which stops the listener from being added twice.
         */
        private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

        public ViewHolder(View view) {
            super(view);
            mArrow = view.findViewById(R.id.iv_arrow_down);
            mArtist = view.findViewById(R.id.tv_artist);
            mTitle = view.findViewById(R.id.title);
            mSubtitle = view.findViewById(R.id.cast);
            mBody = view.findViewById(R.id.detail);
            viewPager = view.findViewById(R.id.viewPager);
            ll_horizontal = view.findViewById(R.id.ll_horizontal);
            recyclerView = view.findViewById(R.id.rv_artist);
            Paint.FontMetricsInt fontMetricsInt = getFontMetricsInt(mTitle);
            mTitleMargin = view.getResources().getDimensionPixelSize(
                    R.dimen.lb_details_description_title_baseline) + fontMetricsInt.ascent;
            mUnderTitleBaselineMargin = view.getResources().getDimensionPixelSize(
                    R.dimen.lb_details_description_under_title_baseline_margin);
            mUnderSubtitleBaselineMargin = view.getResources().getDimensionPixelSize(
                    R.dimen.lb_details_description_under_subtitle_baseline_margin);
            mTitleLineSpacing = view.getResources().getDimensionPixelSize(
                    R.dimen.lb_details_description_title_line_spacing);
            mBodyLineSpacing = view.getResources().getDimensionPixelSize(
                    R.dimen.lb_details_description_body_line_spacing);
            mBodyMaxLines = 11;
            mBodyMinLines = view.getResources().getInteger(
                    R.integer.lb_details_description_body_min_lines);
            mTitleMaxLines = mTitle.getMaxLines();
            mTitleFontMetricsInt = getFontMetricsInt(mTitle);
            mSubtitleFontMetricsInt = getFontMetricsInt(mSubtitle);
            mBodyFontMetricsInt = getFontMetricsInt(mBody);


            // Created once per holder and exposed through getArtistAdapter, so binding code can
            // supply artist data without replacing the adapter.
            artistAdapter = new ArtistAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new HorizontalItemDecoration(10, view.getContext()));
            recyclerView.setAdapter(artistAdapter);
            // Any relayout of the title, for example after new text, re-arms the pre-draw check so
            // the line limits are recalculated for the new content.
            mTitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ViewHolder.this.addPreDrawListener();
                }
            });
        }

        void addPreDrawListener() {
            // re-adjust the max number of title/body line is necessary
            if (mPreDrawListener != null) {
                // Already registered, so a pending check will cover this layout pass as well.
                return;
            }
            mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The subtitle's top lies below the bottom of the holder view, so one title
                    // line is dropped. With a 3-line title the limit becomes 2, and the next
                    // pre-draw checks again until the subtitle fits or the title is down to one
                    // line.
                    if (mSubtitle.getVisibility() == View.VISIBLE && mSubtitle.getTop()
                            > view.getHeight()
                            && mTitle.getLineCount() > 1) {
                        // Subtitle coming outside in a multiline title
                        // We need to reduce title line and correct position of subtitle and body
                        mTitle.setMaxLines(mTitle.getLineCount() - 1);
                        // Returning false cancels this frame, so the layout runs again with the
                        // new limit before anything is drawn. The listener stays registered for
                        // the next pass.
                        return false;
                    }
                    int targetLine = mTitle.getLineCount() > 1
                            ? mBodyMinLines : mBodyMaxLines;
                    // Only changes the body when its limit differs, so the check settles instead
                    // of cancelling frames without end.
                    if (mBody.getMaxLines() != targetLine) {
                        // Body line count depends on whether the title spans multiple lines
                        mBody.setMaxLines(targetLine);
                        return false;
                    }
                    // Both checks passed, so the listener unregisters itself. Checks stop until
                    // the next title layout change or attach.
                    removePreDrawListener();
                    return true;
                }
            };
            view.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }

        void removePreDrawListener() {
            if (mPreDrawListener != null) {
                // Removes the listener from the view's current ViewTreeObserver and clears the
                // field, so a later addPreDrawListener registers it again.
                view.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
                mPreDrawListener = null;
            }
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getSubtitle() {
            return mSubtitle;
        }

        public TextView getBody() {
            return mBody;
        }

        public LinearLayout getLinearLayout() {
            return ll_horizontal;
        }

        public RecyclerView getRecyclerView(){
            return  recyclerView;
        }

        public ArtistAdapter getArtistAdapter(){
            return artistAdapter;
        }

        /**
         * Builds a Paint with the TextView's size and typeface to read its ascent (negative) and
         * descent (positive), which the margin calculations depend on.
         */
        private Paint.FontMetricsInt getFontMetricsInt(TextView textView) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textView.getTextSize());
            paint.setTypeface(textView.getTypeface());
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            return fmi;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the returned view is added to the parent by the caller of
        // the presenter.
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.descripter_info, parent, false);
        ViewHolder vh = new ViewHolder(root);
        return vh;
    }

    /**
     * Binds the title subtitle and body views to its respective data
     */
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ViewHolder vh = (ViewHolder) viewHolder;
        // The subclass must set the text first, because the visibility and margin choices below
        // read the views' text.
        onBindDescription(vh, item);
        boolean hasTitle = !TextUtils.isEmpty(vh.mTitle.getText());
        boolean hasSubtitle = false;
        if (hasTitle) {
            vh.mTitle.setVisibility(View.VISIBLE);
            // Extra spacing = target spacing − current line height + current extra, which makes
            // consecutive baselines exactly mTitleLineSpacing apart. Example: font height 36 and
            // extra 4 give a line height of 40. A target of 50 gives an extra of 14, so the line
            // height becomes 50.
            vh.mTitle.setLineSpacing(vh.mTitleLineSpacing - vh.mTitle.getLineHeight()
                    + vh.mTitle.getLineSpacingExtra(), vh.mTitle.getLineSpacingMultiplier());
            // Restores the layout's title limit in case the pre-draw listener lowered it for a
            // previous item.
            vh.mTitle.setMaxLines(vh.mTitleMaxLines);
        } else {
            vh.mTitle.setVisibility(View.GONE);

        }
        // The margin is applied even when the title is GONE, in which case it has no effect on
        // layout.
        setTopMargin(vh.mTitle, vh.mTitleMargin);
        if (TextUtils.isEmpty(vh.mSubtitle.getText())) {
            vh.mSubtitle.setVisibility(View.GONE);
        } else {
            vh.mSubtitle.setVisibility(View.VISIBLE);
            hasSubtitle = true;
            if (hasTitle) {
                // The subtitle's ascent is negative and the title's descent is positive, so the
                // subtitle's baseline lands mUnderTitleBaselineMargin below the title's baseline.
                // Example: 30 + (−20) − 6 = a 4px top margin.
                setTopMargin(vh.mSubtitle, vh.mUnderTitleBaselineMargin
                        + vh.mSubtitleFontMetricsInt.ascent - vh.mTitleFontMetricsInt.descent);
            } else {
                // With no title above it, the subtitle starts at the top with no margin.
                setTopMargin(vh.mSubtitle, 0);

            }
        }
        if (TextUtils.isEmpty(vh.mBody.getText())) {
            vh.mBody.setVisibility(View.GONE);
        } else {
            vh.mBody.setVisibility(View.VISIBLE);
            vh.mBody.setLineSpacing(vh.mBodyLineSpacing - vh.mBody.getLineHeight()
                    + vh.mBody.getLineSpacingExtra(), vh.mBody.getLineSpacingMultiplier());
            // The body is spaced from the nearest visible text above it: the subtitle first, then
            // the title, otherwise the top with a zero margin.
            if (hasSubtitle) {
                setTopMargin(vh.mBody, vh.mUnderSubtitleBaselineMargin
                        + vh.mBodyFontMetricsInt.ascent - vh.mSubtitleFontMetricsInt.descent);
            } else if (hasTitle) {
                setTopMargin(vh.mBody, vh.mUnderTitleBaselineMargin
                        + vh.mBodyFontMetricsInt.ascent - vh.mTitleFontMetricsInt.descent);
            } else {
                setTopMargin(vh.mBody, 0);
            }
        }
    }

    /**
     * Binds the title subtitle and body views to its respective data
     */
    protected abstract void onBindDescription(ViewHolder vh, Object item);

    /**
     * Nothing to release here; listener cleanup happens in onViewDetachedFromWindow.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {
    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        ((ViewHolder) holder).addPreDrawListener();
        // The listener is registered again on attach because detaching removed it, so a reattached
        // holder still gets its line limits checked.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(Presenter.ViewHolder holder) {
        ((ViewHolder) holder).removePreDrawListener();
        super.onViewDetachedFromWindow(holder);
    }

    private void setTopMargin(TextView textView, int topMargin) {
        // Requires the TextView's layout params to be MarginLayoutParams, otherwise the cast
        // fails. setLayoutParams requests a new layout with the new margin.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        lp.topMargin = topMargin;
        textView.setLayoutParams(lp);
    }
}
