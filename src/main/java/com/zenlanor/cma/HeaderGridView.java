/*
 * Wraps the caller's adapter in a private adapter that puts one extra row in front: the header
 * view in cell 0 and invisible blank cells of the header's height filling the rest of the row, so
 * wrapped item i is shown at position i + getHeaderCellCount(). Changes in the wrapped adapter are
 * forwarded through the wrapper, so the grid redraws when either side changes. The grid is its own
 * scroll listener and reports to the ScrollProgressListener how far the header row has scrolled
 * off the top.
 */
package com.zenlanor.cma;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose first row is a header: the header view in its first cell and empty cells of
 * the same height beside it, so the adapter's items start at position getNumColumns(). A
 * ScrollProgressListener hears how far that header has scrolled away.
 */
public class HeaderGridView extends GridView implements AbsListView.OnScrollListener {

    private View headerView;
    private ScrollProgressListener scrollProgressListener;
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
        // Each constructor registers the grid as its own scroll listener so onScroll can report
        // header progress.
        super.setOnScrollListener(this);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * Sets the header; call it before setAdapter.
     */
    public final void addHeaderView(View view) {
        headerView = view;
        // The cell count depends on whether a header exists, so the wrapper must recount after the
        // header changes.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public final void setScrollProgressListener(ScrollProgressListener listener) {
        scrollProgressListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter clears the wrapper; any other adapter is shown through HeaderAdapter.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    /**
     * The header takes one full row: with 3 columns there are 3 header cells and wrapped item 0
     * sits at position 3. A non-positive column count is treated as one column.
     */
    final int getHeaderCellCount() {
        if (headerView == null) {
            return 0;
        }
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (scrollProgressListener == null || headerView == null) {
            return;
        }
        int height = headerView.getHeight();
        // Example: header height 200 and first child top -50 gives 0.25. While the header row is
        // visible but its height is still 0, nothing is reported.
        if (firstVisibleItem < getHeaderCellCount() && getChildCount() > 0 && height > 0) {
            // The header row's top goes from 0 to -height as it scrolls away.
            scrollProgressListener.onScrollProgress(-getChildAt(0).getTop() / (float) height);
        } else if (firstVisibleItem >= getHeaderCellCount()) {
            scrollProgressListener.onScrollProgress(1f);
        }
    }

    /**
     * Puts the header row in front of the wrapped adapter's items.
     */
    private final class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            // Forwarding both events makes the grid lay out again when only the wrapped data
            // changes.
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headers = getHeaderCellCount();
            return position < headers ? null : wrapped.getItem(position - headers);
        }

        @Override
        public long getItemId(int position) {
            int headers = getHeaderCellCount();
            return position < headers ? -1L : wrapped.getItemId(position - headers);
        }

        @Override
        public boolean isEnabled(int position) {
            int headers = getHeaderCellCount();
            return position >= headers && wrapped.isEnabled(position - headers);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // The header cells are disabled, so not every position is clickable.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Two more types: the header itself and the blank cells beside it.
            return wrapped.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int headers = getHeaderCellCount();
            // ITEM_VIEW_TYPE_IGNORE keeps the one header view out of view recycling, so it is
            // never passed as convertView for another position.
            if (position == 0 && headers > 0) {
                return ITEM_VIEW_TYPE_IGNORE;
            }
            if (position < headers) {
                // Blank cells have their own type after the wrapped types, so a recycled
                // convertView in the blank branch is always a blank.
                return wrapped.getViewTypeCount() + 1;
            }
            return wrapped.getItemViewType(position - headers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headers = getHeaderCellCount();
            if (position == 0 && headers > 0) {
                return headerView;
            }
            if (position < headers) {
                View blank = convertView;
                if (blank == null) {
                    blank = new View(parent.getContext());
                }
                // The blank takes the header's layout height, or its measured height if it has no
                // layout params, so the whole first row has one height.
                blank.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, headerView.getLayoutParams() == null
                                ? headerView.getHeight() : headerView.getLayoutParams().height));
                blank.setVisibility(View.INVISIBLE);
                return blank;
            }
            return wrapped.getView(position - headers, convertView, parent);
        }
    }

}
