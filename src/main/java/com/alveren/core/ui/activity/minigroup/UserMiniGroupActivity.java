/*
 * Shows the user's mini groups in five swipeable tabs, each a `UserMiniGroupFragment` filtered by
 * a state code passed as a fragment argument. `initData` calls `setTabs`, which attaches the pager
 * adapter to the `ViewPager` and then binds the tab strip to that pager. The adapter builds each
 * tab's fragment on first request and keeps it in an activity field, so later requests return the
 * same instance.
 */
package com.alveren.core.ui.activity.minigroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.minigroup.UserMiniGroupFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

public class UserMiniGroupActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    /**
     * One cached fragment per tab, created lazily by `getItem` and reused for the life of this
     * activity instance.
     */
    private UserMiniGroupFragment allFg, waitPayFg, onGroupFg, endGroupFg, endSendFg;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_user_mini_group);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("我的迷你团");
        setTabs();
    }

    private void setTabs() {
        // The adapter is set before `tabs.setViewPager`, so the strip can read the page count and
        // titles when it binds.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setTabPaddingLeftRight(20);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.trans);
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        tabs.setViewPager(viewPager);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array length sets the page count to five. Its order must match the cases in
         * `getItem`, where position 0 is all and 1 to 4 map to codes "10" to "40".
         */
        private String[] titles = new String[]{"全部", "待付款", "拼团中", "已成团", "已发货"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A fresh bundle is made on every call but attached only when a new fragment is
            // created.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    if (allFg == null) {
                        allFg = new UserMiniGroupFragment();
                        bundle.putString("user_mini_group_state", "");
                        allFg.setArguments(bundle);
                    }
                    fragment = allFg;
                    break;
                case 1:
                    if (waitPayFg == null) {
                        waitPayFg = new UserMiniGroupFragment();
                        bundle.putString("user_mini_group_state", "10");
                        waitPayFg.setArguments(bundle);
                    }
                    fragment = waitPayFg;
                    break;
                case 2:
                    if (onGroupFg == null) {
                        onGroupFg = new UserMiniGroupFragment();
                        bundle.putString("user_mini_group_state", "20");
                        onGroupFg.setArguments(bundle);
                    }
                    fragment = onGroupFg;
                    break;
                case 3:
                    if (endGroupFg == null) {
                        endGroupFg = new UserMiniGroupFragment();
                        bundle.putString("user_mini_group_state", "30");
                        endGroupFg.setArguments(bundle);
                    }
                    fragment = endGroupFg;
                    break;
                case 4:
                    if (endSendFg == null) {
                        endSendFg = new UserMiniGroupFragment();
                        bundle.putString("user_mini_group_state", "40");
                        endSendFg.setArguments(bundle);
                    }
                    fragment = endSendFg;
                    break;
            }
            // Positions outside 0 to 4 return null; `getCount` keeps the pager within that range.
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public String getPageTitle(int position) {
            return titles[position];
        }

    }

}
