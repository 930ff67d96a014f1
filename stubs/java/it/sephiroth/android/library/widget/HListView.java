package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** Stand-in for it.sephiroth's HListView (not served): a horizontal row of every adapter view. */
public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scrollView.addView(row);
        addView(scrollView);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public void setSelection(int position) {
        View v = row.getChildAt(position);
        if (v != null) {
            v.requestFocus();
        }
    }

    private void rebuild() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View v = adapter.getView(i, null, row);
            v.setFocusable(true);
            v.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, view, position, adapter.getItemId(position));
                }
            });
            row.addView(v);
        }
    }
}
