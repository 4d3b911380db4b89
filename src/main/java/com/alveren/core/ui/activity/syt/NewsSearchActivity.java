/*
 * Searches news by keyword with pull-to-refresh and paged load-more, and opens NewsDetailActivity
 * for a tapped result. One Novate client built in initData serves every request. The keyword comes
 * from the "search_key" extra or the search button, and each search starts an automatic refresh
 * that goes through requestData(true) and resets paging to page 1. A refresh replaces the
 * adapter's items and toggles the empty-result label, while load-more appends items.
 */
package com.alveren.core.ui.activity.syt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.NewsSearchEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.syt.NewsSearchAdapter;
import com.alveren.core.ui.view.holder.syt.NewsSearchHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class NewsSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvNewsSearch;
    private ClearEditText editSearch;
    private TextView txtNoNewsSearch;

    private Novate novate;
    /**
     * Starts as "" so a launch without extras still runs a search with an empty keyword.
     */
    private String keyword = "";
    private NewsSearchEntity entity;
    /**
     * Also holds the page counter that requestData sends.
     */
    private NewsSearchAdapter newsSearchAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_news_search);
    }

    @Override
    protected void initView() {
        ptrMain = findViewById(R.id.ptr_main);
        plvNewsSearch = findViewById(R.id.plv_news_search);
        editSearch = findViewById(R.id.edit_search);
        findViewById(R.id.btn_search).setOnClickListener(this);
        txtNoNewsSearch = findViewById(R.id.txt_no_news_search);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Starts as true; each reply then resets it from the page size.
        plvNewsSearch.setHasMore(true);

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull, or the automatic refresh, runs requestData(true), which restarts at page
                // 1.
                requestData(true);
            }
        });
        plvNewsSearch.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        plvNewsSearch.setOnItemClickListener(this);
        newsSearchAdapter = new NewsSearchAdapter(this, NewsSearchHolder.class);
        plvNewsSearch.setAdapter(newsSearchAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("资讯搜索");
        // Built once and reused by every search request.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MALL_HOME_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        if (getIntent().getExtras() != null) {
            // The default keeps keyword non-null when the extra is missing.
            keyword = getIntent().getExtras().getString("search_key", "");
        }

        if (!keyword.equals("")) {
            editSearch.setText(keyword);
            editSearch.setSelection(keyword.length());
        }

        autoRefresh();
    }

    private void autoRefresh() {
        // Posted with a 100 ms delay. autoRefresh(true) starts the refresh through the handler set
        // in initView.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh resets the page; load-more sends whatever page the adapter reports.
            newsSearchAdapter.setPage(1);
        }

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("method", "news");
        parameters.put("keyword", keyword);
        parameters.put("page", newsSearchAdapter.getPage());
        // Size 10 pairs with the ">= 10" test below.
        parameters.put("sort", 0);
        parameters.put("size", 10);

        novate.post("getSearchList", parameters, new BaseSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // The matching indicator is stopped before parsing, so it ends even when the body
                // cannot be read.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvNewsSearch.loadMoreComplete();
                }

                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), NewsSearchEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // On refresh, old results are cleared before the new page is appended.
                        newsSearchAdapter.clearData(true);
                    }
                    newsSearchAdapter.addDataIncrement(entity.getData().getNews());
                    int size = entity.getData().getNews().size();
                    if (isRefresh) {
                        // Only a refreshed first page toggles the empty state: 0 results hides the
                        // list frame and shows the label, and 4 results does the reverse.
                        ptrMain.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
                        txtNoNewsSearch.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                    }
                    // A full page of 10 keeps load-more on, and 6 turns it off.
                    plvNewsSearch.setHasMore(size >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvNewsSearch.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_search:
                searchAction();
                break;
        }
    }

    private void searchAction() {
        // Empty input shows a toast and starts no request.
        if (TextUtils.isEmpty(editSearch.getText().toString())) {
            showToast("输入内容不能为空");
        } else {
            ToolUtils.hideSoftInput(mContext);
            // The keyword changes only here, so text typed but not submitted is not used by a pull
            // or by load-more.
            keyword = editSearch.getText().toString();
            autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent. A null item is ignored.
        NewsSearchEntity.DataEntity.NewsEntity data = (NewsSearchEntity.DataEntity.NewsEntity) parent
                .getItemAtPosition(position);
        if (data != null) {
            Bundle bundle = new Bundle();
            // The id is passed as a String because NewsDetailActivity reads it with getString.
            bundle.putString("home_news_id", "" + data.getId());
            startActivity(mContext, NewsDetailActivity.class, bundle);
        }
    }
}
