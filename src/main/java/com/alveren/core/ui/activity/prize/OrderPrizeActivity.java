/*
 * Order lottery screen with two swipeable tabs: offline orders first, online orders second, each
 * backed by its own fragment. initView finds the tab strip and pager, and initData sets the title
 * and then wires the adapter and strip together. The adapter creates each fragment the first time
 * it is asked for and keeps it in an activity field for reuse.
 */
package com.alveren.core.ui.activity.prize;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.fragment.prize.LineOrderFragment;
import com.alveren.core.ui.fragment.prize.OnLineOrderFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

/**
 * 订单抽奖
 */

public class OrderPrizeActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    /**
     * This field and the next are null until the adapter first needs their tab; after that the
     * same instance is returned.
     */
    private OnLineOrderFragment onLineOrderFragment;
    private LineOrderFragment lineOrderFragment;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_order_prize);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("订单抽奖");
        setTabs();
    }

    private void setTabs() {
        // The adapter is set before setViewPager so the strip can read the page count and titles
        // when it binds.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.trans);
        // This second indicator color call replaces the transparent one just above, so the
        // indicator is drawn in color_CA1524.
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        tabs.setViewPager(viewPager);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Index order must match the switch in getItem (0 is offline, 1 is online), and the array
         * length is the tab count.
         */
        private String[] titles = {"线下订单", "线上订单"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 are handled; getCount keeps requests in that range, since any
            // other position would return null.
            BaseFragment tabFragment = null;
            switch (position) {
                case 0:
                    // FragmentPagerAdapter asks for an item only when it has none stored for that
                    // position; the null check also keeps a single instance if it asks again.
                    if (lineOrderFragment == null)
                        lineOrderFragment = new LineOrderFragment();
                    tabFragment = lineOrderFragment;
                    break;
                case 1:
                    if (onLineOrderFragment == null)
                        onLineOrderFragment = new OnLineOrderFragment();
                    tabFragment = onLineOrderFragment;
                    break;
            }
            return tabFragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public String getPageTitle(int i) {
            return titles[i];
        }
    }
}
