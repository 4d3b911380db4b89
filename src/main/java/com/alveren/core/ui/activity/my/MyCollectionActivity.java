/*
 * Shows the user's saved items in two swipeable tabs, products and news. Both tabs use the same
 * fragment class, told apart by a type argument. initData sets a pager adapter on the ViewPager
 * first and only then binds the tab strip to that pager, so the strip finds the page titles when
 * it binds.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.my.MyCollectionFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity {
    /**
     * Created lazily by getItem and kept here, so repeated calls reuse one instance per tab.
     */
    private MyCollectionFragment productFg, newsFg;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("我的收藏");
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
         * Its length of 2 sets the page count, so getItem only has to handle positions 0 and 1.
         */
        private String[] titles = {"商品收藏", "资讯收藏"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Bundle bundle;
            Fragment fragment = null;
            switch (pos) {
                case 0:
                    // Arguments are set only when each fragment is first built: position 0 gets
                    // type product and position 1 gets type news.
                    if (productFg == null) {
                        productFg = new MyCollectionFragment();
                        bundle = new Bundle();
                        bundle.putString("type", "product");
                        productFg.setArguments(bundle);
                    }
                    fragment = productFg;
                    break;
                case 1:
                    if (newsFg == null) {
                        newsFg = new MyCollectionFragment();
                        bundle = new Bundle();
                        bundle.putString("type", "news");
                        newsFg.setArguments(bundle);
                    }
                    fragment = newsFg;
                    break;
                default:
                    // Any other position returns null, and getCount keeps the pager from asking
                    // for one.
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public String getPageTitle(int position) {
            // Titles come from the same array by index, so labels 0 and 1 match the fragments
            // getItem returns.
            return titles[position];
        }
    }

}
