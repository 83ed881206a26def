/*
 * Stand-in for the HListView library (it.sephiroth.android.library.widget.HListView): not the
 * real library, which no package registry serves. Written from the app's calls only: a small
 * horizontal list that shows every row of its ListAdapter side by side in a horizontally
 * scrolling LinearLayout, builds the rows again when the adapter's data changes, and reports
 * taps on rows to the OnItemClickListener. Rows are not recycled.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout container;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showRows();
        }

        @Override
        public void onInvalidated() {
            showRows();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.horizontalScrollViewStyle);
    }

    public HListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the adapter's rows; null empties the list.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollTo(0, 0);
        showRows();
    }

    private void showRows() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View row = adapter.getView(i, null, this);
            // A row that handles its own taps keeps them, as in a list view.
            if (!row.hasOnClickListeners() && adapter.isEnabled(i)) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performItemClick(view, position, adapter.getItemId(position));
                    }
                });
            }
            container.addView(row);
        }
    }
}
