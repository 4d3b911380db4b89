/*
 * Keeps a looping pager consistent by translating between two position spaces. When the real
 * adapter has more than one page, toInner adds one and toReal wraps back into the adapter's range;
 * otherwise both return their input. LoopAdapter reports two extra pages and hands every page call
 * to the real adapter with the translated position. A data set observer on the real adapter
 * refreshes LoopAdapter. When a swipe settles on either copy, the inner listener jumps without
 * animation to the matching real page.
 */
package com.alveren.core.ui.view.widget.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that loops its adapter's pages. With more than one page, a copy of the last page sits
 * before the first and a copy of the first after the last. Positions given to setCurrentItem(int)
 * and reported to the page change listener are the adapter's own; getCurrentItem() and the
 * two-argument setCurrentItem keep ViewPager's inner positions, as ViewPager itself calls them.
 */
public class LoopViewPager extends ViewPager {
    private OnPageChangeListener mOuterListener;
    private PagerAdapter mRealAdapter;

    public LoopViewPager(Context context) {
        super(context);
        // mInnerListener is already set here, since field initializers run right after the super
        // constructor. It is added on super, so outer listeners only see translated positions.
        super.addOnPageChangeListener(mInnerListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mRealAdapter = adapter;
        final LoopAdapter loopAdapter = new LoopAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    loopAdapter.notifyDataSetChanged();
                }
            });
        }
        super.setAdapter(loopAdapter);
        super.setCurrentItem(toInner(0), false);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only this listener receives translated positions; listeners added through
        // addOnPageChangeListener get inner positions.
        mOuterListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toInner(item));
    }

    private boolean loops() {
        return mRealAdapter != null && mRealAdapter.getCount() > 1;
    }

    private int toInner(int real) {
        return loops() ? real + 1 : real;
    }

    private int toReal(int inner) {
        if (!loops()) {
            return inner;
        }
        int count = mRealAdapter.getCount();
        // Example with 3 pages: inner 0 gives 2, inner 1 gives 0, and inner 4 gives 0, so each
        // copy maps to the page it shows.
        return (inner - 1 + count) % count;
    }

    private OnPageChangeListener mInnerListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOuterListener != null) {
                mOuterListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mOuterListener != null) {
                mOuterListener.onPageSelected(toReal(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // With 3 pages, resting on inner 0 (the copy of the last page) jumps to 3, and resting
            // on 4 (the copy of the first) jumps to 1. Both jumps happen before the outer listener
            // hears of the state change.
            if (state == SCROLL_STATE_IDLE && loops()) {
                int count = mRealAdapter.getCount();
                if (getCurrentItem() == 0) {
                    LoopViewPager.super.setCurrentItem(count, false);
                } else if (getCurrentItem() == count + 1) {
                    LoopViewPager.super.setCurrentItem(1, false);
                }
            }
            if (mOuterListener != null) {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (mRealAdapter == null) {
                return 0;
            }
            return loops() ? mRealAdapter.getCount() + 2 : mRealAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A copy and its original both come from the same real position, so the real adapter
            // may be asked for one position twice.
            return mRealAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRealAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }
    }
}
