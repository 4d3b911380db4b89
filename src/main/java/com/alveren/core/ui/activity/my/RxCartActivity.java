/*
 * Shows prescription lists as two swipeable tabs, the current list and the history list. The pager
 * adapter creates the two fragments lazily and caches them in activity fields. initView finds the
 * tab strip and the pager, then initData sets the title and connects them through setTabs.
 * notifyShoppingCart passes refresh requests to the cached current-list fragment, and
 * onRightAction opens the ordinary shopping cart screen.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.home.ShoppingCartFragment;
import com.alveren.core.ui.fragment.my.MyHistoryRxFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

/**
 * 包名    com.alveren.core.ui.activity.my
 * 功能    Rx购物车/处方清单Activity
 */

public class RxCartActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    private MyHistoryRxFragment historyRxFg; // 历史处方
    /**
     * Both fields act as a cache: getItem fills them on first request, and onAttachFragment
     * refills currentRxFg when the fragment manager reattaches a restored instance.
     */
    private ShoppingCartFragment currentRxFg; // 当前处方


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_rx_cart);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("处方清单","购物车");

        setTabs();
    }

    /**
     * Relies on initView having already found tabs and viewPager.
     */
    private void setTabs() {
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans); // 分割线色
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.trans); // 底部线色
        // Of the two indicator color calls, the later one is the color that stays set.
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        tabs.setViewPager(viewPager);
    }

    /**
     * The page count comes from titles, so positions 0 and 1 are the only ones the pager asks for.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private String[] titles = {"当前清单", "历史清单"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    if (currentRxFg == null) {
                        currentRxFg = new ShoppingCartFragment();
                        bundle.putString("shopping_cart_method", "rx");
                        currentRxFg.setArguments(bundle);
                    }
                    fragment = currentRxFg;
                    break;
                case 1:
                    if (historyRxFg == null){
                        historyRxFg = new MyHistoryRxFragment();
                    }
                    fragment = historyRxFg;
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
            // Indexes titles directly, so position must be 0 or 1.
            return titles[position];
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // After recreation the FragmentManager restores the pager's fragments, and the adapter
        // reuses them without calling getItem. This hook points currentRxFg at the live cart
        // fragment; the history fragment field is not rebound here.
        super.onAttachFragment(fragment);
        if (fragment instanceof ShoppingCartFragment)
            currentRxFg = (ShoppingCartFragment) fragment;
    }

    // 刷新购物车
    public void notifyShoppingCart(boolean isBottomCheck){
        // Relies on currentRxFg having been set by getItem or onAttachFragment. totalAccount
        // always runs, while notifyCheckAllSelect runs only when isBottomCheck is true.
        currentRxFg.totalAccount();
        if (isBottomCheck)
            currentRxFg.notifyCheckAllSelect();
    }

    /**
     * 跳转去购物车界面
     */
    @Override
    protected void onRightAction() {
        Bundle bundle = new Bundle();
        // Passes "normal" where the embedded tab passes "rx"; ShoppingCartActivity hands these
        // extras to its own ShoppingCartFragment as arguments.
        bundle.putString("shopping_cart_method", "normal");
        startActivity(mContext, ShoppingCartActivity.class, bundle);
    }
}
