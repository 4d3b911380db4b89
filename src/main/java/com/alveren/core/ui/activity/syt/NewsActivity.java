/*
 * Fetches the list of news types and builds one NewsFragment tab per type, passing each type's id
 * as "home_news_id" and showing its name as the tab title. initData creates the fragment list and
 * a single client, then issues the GET. On a state-10 response, setTabs fills the list and
 * attaches the adapter. The adapter reads the shared list and response, so both must be filled
 * before it is set.
 */
package com.alveren.core.ui.activity.syt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.GetNewsTypesEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.syt.NewsFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 新闻资讯
 */
public class NewsActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    private Novate novate;
    private GetNewsTypesEntity entity;
    /**
     * Filled only in setTabs; the adapter takes both its pages and its count from it.
     */
    private List<NewsFragment> fragmentList;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_news);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("健康学堂");

        // Created before the request so setTabs has a list to add to.
        fragmentList = new ArrayList<>();
        // Built once here with request logging on and caching off, and reused by requestData.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.NEWS_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("getNewsTypes", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Gson maps the body text to the types response; on an IOException a failure
                    // toast is shown and, on the first request, entity stays null so no tabs are
                    // built.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GetNewsTypesEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(NewsActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }

                // Tabs are built only when state equals 10.
                if (entity != null && entity.getState() == 10) {
                    setTabs();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void setTabs() {
        // Fragment order follows the response order, so index i is both the pager position and the
        // type whose name is its title: three types give tabs 0, 1 and 2.
        for (int i = 0; i < entity.getData().size(); i++) {
            NewsFragment fragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("home_news_id", entity.getData().get(i).getId());
            fragment.setArguments(bundle);

            fragmentList.add(fragment);
        }

        // Set only after the list is filled, so getCount sees the full number of types.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        // Tabs keep their own width instead of stretching across the strip, since the number of
        // types varies.
        tabs.setShouldExpand(false);
        tabs.setIndicatorColorResource(R.color.trans);
        tabs.setIndicatorColorResource(R.color.color_CA1524);

        tabs.setViewPager(viewPager);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the response at the same index used to build the fragment.
            return entity.getData().get(position).getName();
        }
    }
}
