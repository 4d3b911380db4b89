/*
 * Pages through a fixed list of views built by the caller. Each page is the view itself: it is
 * added to the pager when needed and removed when dropped.
 */
package com.alveren.core.ui.adapter.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of prepared pages: one page per grid of shortcut icons.
 */
public class BusinessAdapter extends PagerAdapter {
    private List<View> mViews;

    public BusinessAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so the same view must not be added again before
        // destroyItem removes it.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
