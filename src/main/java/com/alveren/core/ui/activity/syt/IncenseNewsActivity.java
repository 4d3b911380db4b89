/*
 * Shows four fixed news tabs, each a NewsFragment given its own category id, and opens on the tab
 * named by the "current_pos" extra, or on the first tab if the extra is missing. setTabs attaches
 * the adapter and binds the tab strip, and the starting tab is chosen only after that. The adapter
 * builds each fragment once and caches it in the outer activity's fields.
 */
package com.alveren.core.ui.activity.syt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.syt.NewsFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;

/**
 * 沉香新闻
 */
public class IncenseNewsActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    /**
     * Cached per position so getItem returns the same fragment instance on every call.
     */
    private NewsFragment whFg, ysFg, spFg, cxgFg;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_incense_news);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("示例沉香");
        setTabs();
        // Runs after setTabs so the pager already has pages to select; IncenseActivity sends
        // values 0–3.
        viewPager.setCurrentItem(getIntent().getIntExtra("current_pos", 0));
    }

    private void setTabs() {
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setShouldExpand(true);
        // The next line overrides this color, so the indicator ends up as color_CA1524.
        tabs.setIndicatorColorResource(R.color.trans);
        tabs.setIndicatorColorResource(R.color.color_CA1524);

        // Bound after the adapter is set, because the strip reads page count and titles from the
        // pager's adapter.
        tabs.setViewPager(viewPager);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Gives both the tab labels and, through getCount, the number of pages, four.
         */
        private String[] titles = {"沉香文化", "沉香养生", "沉香视频", " 沉香馆 "};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A bundle is made on every call but is attached only when the fragment for that
            // position is first created.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    if (whFg == null) {
                        whFg = new NewsFragment();
                        // Each tab passes its own id under "home_news_id": 14010000 for tab 0,
                        // through 14040000 for tab 3.
                        bundle.putString("home_news_id", "14010000");
                        whFg.setArguments(bundle);
                    }

                    return whFg;
                case 1:
                    if (ysFg == null) {
                        ysFg = new NewsFragment();
                        bundle.putString("home_news_id", "14020000");
                        ysFg.setArguments(bundle);
                    }
                    return ysFg;
                case 2:
                    if (spFg == null) {
                        spFg = new NewsFragment();
                        bundle.putString("home_news_id", "14030000");
                        spFg.setArguments(bundle);
                    }
                    return spFg;
                case 3:
                    if (cxgFg == null) {
                        cxgFg = new NewsFragment();
                        bundle.putString("home_news_id", "14040000");
                        cxgFg.setArguments(bundle);
                    }
                    return cxgFg;
            }
            // Reached only for positions outside 0–3, which getCount never allows.
            return null;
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
