/*
 * Shows the doctors and pharmacists the user follows in two swipeable tabs, each a
 * MyFollowFragment told apart by a type argument. initData attaches the pager adapter and then
 * binds the tab strip, which creates each fragment on first use and reuses it after that.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.my.MyFollowFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

/**
 * 我的关注
 */

public class MyFollowActivity extends BaseActivity {
    /**
     * Built the first time getItem asks for its position and reused after that.
     */
    private MyFollowFragment doctorFg, drugFg;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_follow);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("我的关注");
        setTabs();
    }


    private void setTabs() {
        // The adapter is set before setViewPager, so the strip reads both titles when it binds.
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
         * Two titles give two pages, and getItem covers exactly positions 0 and 1.
         */
        private String[] titles = {"医生", "药师"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Bundle bundle;
            Fragment fragment = null;
            switch (pos) {
                case 0:
                    // Position 0 gets type yishi and position 1 gets type yaoshi, each set once
                    // when the fragment is first created.
                    if (doctorFg == null) {
                        doctorFg = new MyFollowFragment();
                        bundle = new Bundle();
                        bundle.putString("type", "yishi");
                        doctorFg.setArguments(bundle);
                    }
                    fragment = doctorFg;
                    break;
                case 1:
                    if (drugFg == null) {
                        drugFg = new MyFollowFragment();
                        bundle = new Bundle();
                        bundle.putString("type", "yaoshi");
                        drugFg.setArguments(bundle);
                    }
                    fragment = drugFg;
                    break;
                default:
                    // Positions other than 0 and 1 return null, which getCount keeps the pager
                    // from requesting.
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
            // Tab labels share their array index with the fragments getItem returns.
            return titles[position];
        }
    }
}
