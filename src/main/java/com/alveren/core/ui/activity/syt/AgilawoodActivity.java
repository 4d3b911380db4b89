/*
 * Shows four tabs of the same AgilawoodFragment, each tab loading a different mall_goods_id, under
 * a tab strip bound to a ViewPager. initView looks up the two views and initData then uses them,
 * so initView has to run before initData. MyPagerAdapter builds each fragment the first time its
 * position is requested and keeps it in an outer field. The starting tab comes from the
 * "current_pos" intent extra.
 */
package com.alveren.core.ui.activity.syt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.syt.AgilawoodFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

/**
 * 上元堂沉香页面
 */
public class AgilawoodActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    /**
     * These four fields cache one fragment per tab, so later getItem calls for the same position
     * return the same instance with the arguments it was first given.
     */
    private AgilawoodFragment stickFg, fumigationFg, healthFg, ornamentFg;

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * This array sets both the tab count and the tab labels, so adding a tab needs a title
         * here and a matching case in getItem.
         */
        private String[] titles = {"沉香线香", "沉香熏香", "养生沉香", "沉香香饰"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public String getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 each map to one cached fragment. The default null is only reached
            // for positions at or beyond getCount, which is 4.
            Bundle bundle;
            switch (position) {
                case 0:
                    if (stickFg == null) {
                        stickFg = new AgilawoodFragment();
                        bundle = new Bundle();
                        // The goods id strings are passed as they stand in the "mall_goods_id"
                        // argument. They are the only difference between the tabs.
                        bundle.putString("mall_goods_id", "18050000");
                        stickFg.setArguments(bundle);
                    }
                    return stickFg;
                case 1:
                    if (fumigationFg == null) {
                        fumigationFg = new AgilawoodFragment();
                        bundle = new Bundle();
                        bundle.putString("mall_goods_id", "18040000");
                        fumigationFg.setArguments(bundle);
                    }
                    return fumigationFg;
                case 2:
                    if (healthFg == null) {
                        healthFg = new AgilawoodFragment();
                        bundle = new Bundle();
                        bundle.putString("mall_goods_id", "18110000");
                        healthFg.setArguments(bundle);
                    }
                    return healthFg;
                case 3:
                    if (ornamentFg == null) {
                        ornamentFg = new AgilawoodFragment();
                        bundle = new Bundle();
                        bundle.putString("mall_goods_id", "18120000");
                        ornamentFg.setArguments(bundle);
                    }
                    return ornamentFg;
                default:
                    return null;
            }
        }
    }

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_agilawood);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("上元堂沉香");
        setTabs();
        // The "current_pos" extra picks the opening tab and defaults to 0. This runs after setTabs
        // so that the pager already has its adapter when the page is selected.
        viewPager.setCurrentItem(getIntent().getIntExtra("current_pos", 0));
    }

    private void setTabs() {
        // The adapter uses the support fragment manager. Its fragments are created lazily through
        // getItem rather than here.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setShouldExpand(true);

        tabs.setIndicatorColorResource(R.color.trans);
        // Of the two indicator colour calls, this later one sets the colour that ends up on the
        // strip.
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        // The strip is bound last, after its styling. It takes its titles from the pager's adapter
        // through getPageTitle.
        tabs.setViewPager(viewPager);
    }

}
