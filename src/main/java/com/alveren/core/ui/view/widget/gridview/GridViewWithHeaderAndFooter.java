/*
 * Wraps the caller's adapter in HeaderFooterAdapter. The cells come in this order: header rows,
 * then the real items padded to a whole number of rows, then footer rows, where each header and
 * footer row is columns() cells wide. fixedAt and realPosition map a cell position back to a
 * header, footer or real item. mHeaders and mFooters belong to the grid and are read on every
 * adapter call, so adding a header or footer only needs a notify. FixedView wraps each view in a
 * FrameLayout that measures to the grid's inner width, and Spacer copies that layout's measured
 * height for the other cells of its row.
 */
package com.alveren.core.ui.view.widget.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer rows. Each header or footer takes a whole row: its
 * first cell holds the view stretched over the grid's width, the other cells are blank spacers of
 * the same height. The item rows are padded to whole rows so the footers start on a new row.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private List<FixedView> mHeaders = new ArrayList<>();
    private List<FixedView> mFooters = new ArrayList<>();
    private HeaderFooterAdapter mAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * data is what getItem returns for the row's first cell, and isSelectable decides whether that
     * cell is enabled.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaders.add(new FixedView(v, data, isSelectable));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooters.add(new FixedView(v, data, isSelectable));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapper reads mHeaders and mFooters live, so headers added before or after this call
        // are both counted.
        mAdapter = new HeaderFooterAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    private int columns() {
        int columns = getNumColumns();
        // getNumColumns can report a value below one, as before auto-fit columns have been worked
        // out. Treating that as one column keeps the position arithmetic from dividing by zero.
        return columns > 0 ? columns : 1;
    }

    private class FixedView {
        FrameLayout layout;
        Object data;
        boolean isSelectable;

        FixedView(View view, Object data, boolean isSelectable) {
            layout = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Forcing the grid's inner width makes the header span every column, even
                    // though the grid measures it as a single cell.
                    int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                            - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                            - GridViewWithHeaderAndFooter.this.getPaddingRight();
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            layout.addView(view);
            this.data = data;
            this.isSelectable = isSelectable;
        }
    }

    private static class Spacer extends View {
        private View mRef;

        Spacer(Context context, View ref) {
            super(context);
            mRef = ref;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The blank cells take the header's latest measured height, so the whole row is as
            // tall as the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRef.getMeasuredHeight());
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private ListAdapter mReal;

        HeaderFooterAdapter(ListAdapter real) {
            mReal = real;
            // Passes the real adapter's change and invalidation events on, so the grid refreshes
            // through the wrapper.
            mReal.registerDataSetObserver(new DataSetObserver() {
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

        private int itemCells() {
            int columns = columns();
            // Rounds the item count up to whole rows: 7 items in 3 columns take 9 cells, so two
            // blank cells finish the last row.
            return (mReal.getCount() + columns - 1) / columns * columns;
        }

        private FixedView fixedAt(int position) {
            // Example with 3 columns, 1 header, 7 items and 1 footer: cells 0–2 are the header,
            // 3–11 the items and blanks, and 12–14 the footer, 15 in all. Position 13 gives
            // footerCell 13 - 3 - 9 = 1, which is footer 0.
            int headerCells = mHeaders.size() * columns();
            if (position < headerCells) {
                return mHeaders.get(position / columns());
            }
            int footerCell = position - headerCells - itemCells();
            // A negative footerCell means the position falls in the item block, which returns
            // null.
            return footerCell >= 0 ? mFooters.get(footerCell / columns()) : null;
        }

        private int realPosition(int position) {
            // Can point past the last real item for the blank cells that pad the last row, so
            // callers check it against mReal.getCount().
            return position - mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return (mHeaders.size() + mFooters.size()) * columns() + itemCells();
        }

        @Override
        public Object getItem(int position) {
            FixedView fixed = fixedAt(position);
            if (fixed != null) {
                // Only the first cell of a header or footer row carries its data; the spacers
                // return null.
                return position % columns() == 0 ? fixed.data : null;
            }
            int real = realPosition(position);
            return real < mReal.getCount() ? mReal.getItem(real) : null;
        }

        @Override
        public long getItemId(int position) {
            int real = realPosition(position);
            return fixedAt(position) == null && real < mReal.getCount() ? mReal.getItemId(real) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because spacers and blank padding cells are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedView fixed = fixedAt(position);
            if (fixed != null) {
                return position % columns() == 0 && fixed.isSelectable;
            }
            int real = realPosition(position);
            return real < mReal.getCount() && mReal.isEnabled(real);
        }

        @Override
        public int getViewTypeCount() {
            // Header, footer and padding cells report ITEM_VIEW_TYPE_IGNORE, so only the real
            // adapter's types need counting.
            return mReal.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int real = realPosition(position);
            if (fixedAt(position) != null || real >= mReal.getCount()) {
                // ITEM_VIEW_TYPE_IGNORE keeps the grid from recycling these views into real item
                // cells or handing them back as convertView.
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
            return mReal.getItemViewType(real);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FixedView fixed = fixedAt(position);
            if (fixed != null) {
                // The first cell returns the same FrameLayout every time; the other cells get a
                // new Spacer on each call.
                return position % columns() == 0 ? fixed.layout : new Spacer(getContext(), fixed.layout);
            }
            int real = realPosition(position);
            if (real < mReal.getCount()) {
                return mReal.getView(real, convertView, parent);
            }
            // A padding cell uses the last item's view, built fresh without convertView, and hides
            // it, so the cell keeps an item's size but shows nothing. Padding cells exist only
            // when there is at least one item.
            View blank = mReal.getView(mReal.getCount() - 1, null, parent);
            blank.setVisibility(INVISIBLE);
            return blank;
        }
    }
}
