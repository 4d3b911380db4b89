/*
 * Shows the user's prescriptions in two swipeable tabs, reviewed and pending, with a title-bar
 * action that opens AddRxOrderActivity. The layout set in onActivityCreate must exist before
 * initView looks up the tab strip and the pager, and initData then wires them together through
 * setTabs. MyPagerAdapter supplies one MyRxOrderFragment per tab and keeps it in the activity
 * fields alreadyFg and waitFg. Each fragment learns which list to load from a "state" argument.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.my.MyRxOrderFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

/**
 * 我的处方首页
 */
public class MyRxOrderActivity extends BaseActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_rx_order);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("我的处方", "添加处方");
        setTabs();
    }

    /**
     * Sets the pager's adapter before binding the strip with setViewPager, so the strip is bound
     * to a pager that already has its two pages.
     */
    private void setTabs() {
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setTabPaddingLeftRight(20);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.trans);
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        tabs.setViewPager(viewPager);
    }

    private MyRxOrderFragment alreadyFg;//已审核
    private MyRxOrderFragment waitFg;//待审核

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = {"已审处方", "待审处方"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each fragment is created on its first request and the cached instance is returned after
         * that. The Bundle is built on every call but is attached only when a fragment is new.
         * Position 0 gets state 20 (reviewed) and position 1 gets state 10 (pending). Any other
         * position returns null, and getCount of 2 keeps the pager from asking for one.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:// 已审处方
                    if (alreadyFg == null) {
                        alreadyFg = new MyRxOrderFragment();
                        bundle.putInt("state", 20);
                        alreadyFg.setArguments(bundle);
                    }
                    fragment = alreadyFg;
                    break;
                case 1:// 待审处方
                    if (waitFg == null) {
                        waitFg = new MyRxOrderFragment();
                        bundle.putInt("state", 10);
                        waitFg.setArguments(bundle);
                    }
                    fragment = waitFg;
                    break;
                default:
                    break;
            }

            return fragment;
        }

        /**
         * Page count and tab labels both come from titles, so a new tab needs both a title and a
         * matching case in getItem.
         */
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public String getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        startActivity(MyRxOrderActivity.this, AddRxOrderActivity.class);
    }
}
