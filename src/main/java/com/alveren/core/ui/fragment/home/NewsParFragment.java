/*
 * Shows news articles as tabs. On start it fetches the list of news types from the news service
 * and builds one NewsFragment per type, each given that type's id. It then pages them in a
 * ViewPager under a sliding tab strip. The parsed types entity and the fragment list stay in
 * fields because the pager adapter reads pages from the list and titles from the entity by the
 * same index.
 */
package com.alveren.core.ui.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.GetNewsTypesEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.fragment.syt.NewsFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class NewsParFragment extends BaseFragment {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    /**
     * Pages are held in the same order as the entity's data, which lets the adapter pair each page
     * with its title by position.
     */
    private List<NewsFragment> fragmentList;
    private GetNewsTypesEntity entity;
    private Novate novate;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.activity_news);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitle(false, "健康学堂");
        // The list has to exist before the response arrives, because setTabs appends to it.
        fragmentList = new ArrayList<>();

        // The client is built once here, with logging on and caching off, and requestData reuses
        // it. For that reason requestData must run after this assignment.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.NEWS_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        novate.get("getNewsTypes", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody body) {
                try {
                    entity = new Gson().fromJson(new String(body.bytes()), GetNewsTypesEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Tabs are built only when the state is 10. Any other state leaves the pager
                // without an adapter.
                if (entity.getState() == 10) {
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
        for (int i = 0; i < entity.getData().size(); i++) {
            NewsFragment newsFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            // Each page learns its news type through the home_news_id argument.
            bundle.putString("home_news_id", entity.getData().get(i).getId());
            newsFragment.setArguments(bundle);
            fragmentList.add(newsFragment);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setShouldExpand(false);
        tabs.setIndicatorColorResource(R.color.trans);
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        // The strip is bound last, after the adapter is set, so it can take its tab count and
        // titles from the pager's adapter.
        tabs.setViewPager(viewPager);
    }

    /**
     * Serves the page fragments held in fragmentList. Its count comes from that list and its
     * titles from the entity, and setTabs fills both from the same response.
     */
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
            // A page's title is the name of the type at the same position; for example, position 2
            // gives the third type's name.
            return entity.getData().get(position).getName();
        }
    }
}
