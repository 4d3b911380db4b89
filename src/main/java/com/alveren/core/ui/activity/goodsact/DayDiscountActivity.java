/*
 * Shows the daily-special screen as two swipeable tabs, each holding a DayDiscountFragment told
 * which list to show through a "type" argument. onActivityCreate sets the layout, initView looks
 * up the tab strip and ViewPager, and initData sets the title and calls setTabs. setTabs uses both
 * views, so it depends on initView having run first. The adapter hands out fragments that are kept
 * in the activity's fields, so each tab's fragment is built once and then reused.
 */
package com.alveren.core.ui.activity.goodsact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.goodsact.DayDiscountFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

/**
 * 每日特价
 */

public class DayDiscountActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    /**
     * Cached fragment for the first tab, created on the first getItem(0) call. It carries type
     * "20".
     */
    private DayDiscountFragment discountFg;
    /**
     * Cached fragment for the second tab, created on the first getItem(1) call. It carries type
     * "30".
     */
    private DayDiscountFragment discountLaterFg;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_day_discount);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("每日沉香");
        setTabs();
    }

    private void setTabs() {
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.trans);
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        tabs.setViewPager(viewPager);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by page position, so its length must match getCount and the cases in getItem. An
         * index other than 0 or 1 would throw ArrayIndexOutOfBoundsException.
         */
        private String[] titles = {"特价进行中", "特价预告"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A fresh Bundle is made on every call but is only attached when a fragment is newly
            // created. A cached fragment keeps its original arguments.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    if (discountFg == null) {
                        discountFg = new DayDiscountFragment();
                        bundle.putString("type", "20");
                        discountFg.setArguments(bundle);
                    }
                    fragment = discountFg;
                    break;
                case 1:
                    if (null == discountLaterFg) {
                        discountLaterFg = new DayDiscountFragment();
                        bundle.putString("type", "30");
                        discountLaterFg.setArguments(bundle);
                    }
                    fragment = discountLaterFg;
                    break;
            }
            // Positions other than 0 and 1 return null. getCount keeps the pager from asking for
            // them.
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public String getPageTitle(int i) {
            return titles[i];
        }
    }
}
