/*
 * Shows a paged news list for one category with pull-to-refresh and bottom load-more. The category
 * id comes from the "home_news_id" argument, and the Novate client built in initData serves every
 * GET to "newsIndex". A refresh resets the adapter page to 1 and replaces the rows after a
 * successful reply, while load-more appends the next page; fewer than 10 items in a reply turns
 * load-more off. Tapping an article opens NewsDetailActivity with its id.
 */
package com.alveren.core.ui.fragment.syt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.NewsIndexEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.syt.NewsDetailActivity;
import com.alveren.core.ui.adapter.syt.NewsAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.syt.NewsHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 新闻
 */
public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Novate novate;

    private PtrFrameLayout ptrMain;

    private PullToLoadMoreListView lvNews;

    private NewsAdapter mAdapter;

    private NewsIndexEntity entity;

    /**
     * Category id read from the arguments; sent as category_id on each request.
     */
    private String id;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_news);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        lvNews = (PullToLoadMoreListView) findViewById(R.id.lv_news);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Enabled up front so load-more works before the first reply sets it from the page size.
        lvNews.setHasMore(true);

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        lvNews.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        lvNews.setOnItemClickListener(this);

        mAdapter = new NewsAdapter(getActivity(), NewsHolder.class);
        lvNews.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requires arguments with a "home_news_id" string; the refresh started below depends on
        // novate being built on the line before it.
        id = getArguments().getString("home_news_id");
        novate = new Novate.Builder(getActivity()).baseUrl(HttpUrl.NEWS_URL).addCache(false).connectTimeout(10).build();
        autoRefresh();
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Delayed by 100 ms on the frame so the automatic pull-down runs after initData has
        // finished.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * 请求列表数据
     *
     * @param isRefresh 是否刷新
     */
    private void requestData(final boolean isRefresh) {
        // A load-more keeps the adapter's current page; only a refresh goes back to page 1.
        if (isRefresh) {
            mAdapter.setPage(1);
        }

        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("category_id", id);
        parameters.put("page", mAdapter.getPage());
        // The page size of 10 is also the threshold used below to decide whether more pages exist.
        parameters.put("size", 10);

        novate.get("newsIndex", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // The indicator is closed first, so it stops even if reading the body throws.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    lvNews.loadMoreComplete();
                }

                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), NewsIndexEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // Clearing waits for a successful reply, so a failed refresh leaves the
                        // old articles in place.
                        mAdapter.clearData(true);
                    }

                    // The reply's data is the article list itself, with no wrapper object.
                    mAdapter.addDataIncrement(entity.getData());
                    int pageSize = entity.getData().size();
                    // E.g. 10 articles keep load-more on, 4 turn it off.
                    lvNews.setHasMore(pageSize >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Errors only stop the indicator; the page and rows are unchanged.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    lvNews.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsIndexEntity.DataEntity item = (NewsIndexEntity.DataEntity) parent.getItemAtPosition(position);
        if (item != null) {
            Bundle bundle = new Bundle();
            // Reuses the "home_news_id" key, here carrying the article id to the detail screen.
            bundle.putString("home_news_id", item.getId());
            startActivity(getActivity(), NewsDetailActivity.class, bundle);
        }
    }
}
