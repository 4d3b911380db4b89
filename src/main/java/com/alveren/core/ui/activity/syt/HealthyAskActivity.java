/*
 * Lists health questions and answers from the "getAskList" endpoint, ten per page, filtered by a
 * keyword. Pull-to-refresh and the search button both end in requestData(true), which resets to
 * page 1 and replaces the list. Scrolling to the bottom calls requestData(false), which appends
 * the next page. The adapter holds both the rows and the page number, and the isRefresh flag
 * decides which loading indicator each callback closes. Tapping a row opens
 * HealthyAskDetailActivity with the row's id.
 */
package com.alveren.core.ui.activity.syt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.GetAskListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.syt.HealthyAskAdapter;
import com.alveren.core.ui.view.holder.syt.HealthyAskHolder;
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

/**
 * 健康问答
 */
public class HealthyAskActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // 下拉刷新
    private PtrFrameLayout ptrMain;
    // 上拉加载更多
    private PullToLoadMoreListView plvHealthyAsk;

    /**
     * Holds the list rows and the page counter that requestData sends; refreshing resets the
     * counter through setPage(1).
     */
    private HealthyAskAdapter askAdapter;
    /**
     * The last parsed list response, overwritten by every request.
     */
    private GetAskListEntity entity;
    private Novate novate;

    /**
     * Starts as an empty string so the request always sends a keyword value. It is replaced by the
     * "search_key" extra or by the search box.
     */
    private String keyword = "";
    private ClearEditText editSearch;
    private TextView txtNoHealthyAsk;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_healthy_ask);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvHealthyAsk = (PullToLoadMoreListView) findViewById(R.id.plv_healthy_ask);
        editSearch = (ClearEditText) findViewById(R.id.edit_search);
        // The activity is the click listener; onClick reacts only to btn_search.
        findViewById(R.id.btn_search).setOnClickListener(this);

        txtNoHealthyAsk = (TextView) findViewById(R.id.txt_no_healthy_ask);

        // 下拉刷新初始化
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // 上拉加载更多设置
        plvHealthyAsk.setHasMore(true);

        // A pull calls requestData(true) and a load-more calls requestData(false). The flag later
        // tells the callbacks whether to close the refresh header or the load-more footer.
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvHealthyAsk.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        plvHealthyAsk.setOnItemClickListener(this);

        // The adapter must exist before autoRefresh fires, because requestData calls setPage and
        // getPage on it.
        askAdapter = new HealthyAskAdapter(this, HealthyAskHolder.class);
        plvHealthyAsk.setAdapter(askAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("健康问答");

        // 初始化请求
        novate = new Novate.Builder(this).
                baseUrl(HttpUrl.NEWS_URL).
                addCache(false).
                connectTimeout(10).build();

        // Without extras the keyword stays empty and the first load is unfiltered.
        if (getIntent().getExtras() != null) {
            keyword = getIntent().getExtras().getString("search_key", "");
        }
        
        // Puts the incoming keyword into the search box with the cursor at the end of the text.
        if (!keyword.equals("")) {
            editSearch.setText(keyword);
            editSearch.setSelection(keyword.length());
        }

        autoRefresh();
    }

    private void autoRefresh() {
        // Posts to the frame 100 ms later on the UI thread. autoRefresh then drives
        // onRefreshBegin, so the first load takes the same path as a manual pull.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh resets to page 1; load-more sends whatever page the adapter currently
            // holds.
            askAdapter.setPage(1);
        }

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("keyword", keyword);
        parameters.put("page", askAdapter.getPage());
        // The page size of 10 has to match the size >= 10 check below, which decides whether more
        // pages exist.
        parameters.put("size", 10);
        novate.post("getAskList", parameters, new BaseSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                // The indicator is closed before parsing, so it stops even when reading the body
                // fails or the state is not 10.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvHealthyAsk.loadMoreComplete();
                }

                try {
                    // The body is decoded with the platform default charset and mapped into
                    // GetAskListEntity.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GetAskListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 changes the list; any other state leaves the current rows in place
                // and shows no message.
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // On refresh the old rows are cleared before the new page is appended, so
                        // the result replaces the list instead of extending it.
                        askAdapter.clearData(true);
                    }
                    askAdapter.addDataIncrement(entity.getData());
                    int size = entity.getData().size();
                    if (isRefresh) {
                        // Only a refresh can switch to the empty view. For example, a search with
                        // 0 results hides the list and shows txtNoHealthyAsk, while a load-more
                        // that returns 0 keeps the list visible.
                        ptrMain.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
                        txtNoHealthyAsk.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                    }
                    // A short page ends paging. For example, 7 rows turns load-more off, while
                    // exactly 10 allows one more request, which may come back empty.
                    plvHealthyAsk.setHasMore(size >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // On failure the matching indicator is closed and a toast is shown; the rows stay
                // unchanged.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvHealthyAsk.loadMoreComplete();
                }
                showToast("加载失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_search) {
            searchAction();
        }
    }

    private void searchAction() {
        // An empty box only shows a toast and keeps the previous keyword.
        if (TextUtils.isEmpty(editSearch.getText().toString())) {
            showToast("输入内容不能为空");
        } else {
            ToolUtils.hideSoftInput(mContext);
            // The keyword is stored before autoRefresh, so the refresh request carries the new
            // term and page 1.
            keyword = editSearch.getText().toString();
            autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition can return null for a row that holds no data item; such taps are
        // ignored.
        GetAskListEntity.DataEntity entity = (GetAskListEntity.DataEntity) parent.getItemAtPosition(position);
        if (entity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("home_ask_id", entity.getId());
            startActivity(this, HealthyAskDetailActivity.class, bundle);
        }
    }

}
