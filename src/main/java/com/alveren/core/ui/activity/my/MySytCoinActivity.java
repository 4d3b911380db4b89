/*
 * Shows the user's coin balance above a paged list of coin records, with pull-to-refresh and
 * load-more. The balance text comes from the "my_syt_coin" intent extra. The records come from the
 * mySyb endpoint, ten per page, with the page number kept in the adapter. initView wires refresh
 * to requestData(true) and load-more to requestData(false). initData builds the client, adds the
 * balance header and starts a refresh automatically.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.MySytCoinEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.my.MySytCoinAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.my.MySytCoinHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 我的上元币记录
 */
public class MySytCoinActivity extends BaseActivity {
    private TextView txtSyb;//我的上元币
    private TextView txtNoCoin;//无上元币
    private PullToLoadMoreListView plvCoin;//列表
    private PtrFrameLayout ptrMain;//刷新
    private MySytCoinAdapter mAdapter;

    //数据
    private Novate novate;
    private MySytCoinEntity entity;
    private String mySybStr;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_syt_coin);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvCoin = (PullToLoadMoreListView) findViewById(R.id.plv_coin);
        txtNoCoin = (TextView) findViewById(R.id.txt_no_coin);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        plvCoin.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        plvCoin.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        mAdapter = new MySytCoinAdapter(this, MySytCoinHolder.class);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // getExtras() is dereferenced directly, so the starting Intent must carry extras; the
        // balance string is shown as passed.
        mySybStr = this.getIntent().getExtras().getString("my_syt_coin");
        initTitle("我的上元币");
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        addHeaderView();
        autoRefresh();
    }

    /**
     * The header is added before setAdapter, which ListView required before Android 4.4. The false
     * argument makes the header row non-selectable.
     */
    private void addHeaderView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.listheader_my_syb, null);
        txtSyb = (TextView) view.findViewById(R.id.txt_syb);
        plvCoin.addHeaderView(view, null, false);
        plvCoin.setAdapter(mAdapter);
        txtSyb.setText(mySybStr);
    }

    private void autoRefresh() {
        // Posted 100 ms later so it runs after initData returns. autoRefresh then triggers
        // onRefreshBegin, which calls requestData(true).
        ptrMain.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * A refresh resets the adapter's page to 1 before the request; a load-more sends whatever page
     * the adapter holds.
     */
    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            mAdapter.setPage(1);
        }
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("page", mAdapter.getPage());
        parameters.put("size", 10);
        novate.get("mySyb", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                // The indicator is stopped first, so it stops even when the body cannot be read or
                // the state is not 10.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvCoin.loadMoreComplete();
                }
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MySytCoinEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {// 数据有效
                    // On a refresh, an empty first page hides the whole list container and shows
                    // txtNoCoin instead. Old rows are cleared only now, after the new page has
                    // arrived.
                    if (isRefresh) {
                        ptrMain.setVisibility(entity.getData()
                                .size() > 0 ? View.VISIBLE : View.GONE);
                        txtNoCoin.setVisibility(entity.getData()
                                .size() > 0 ? View.GONE : View.VISIBLE);
                        mAdapter.clearData(true);
                    }
                    mAdapter.addDataIncrement(entity.getData());
                    // A full page means more may follow. Ten records keep load-more on and seven
                    // turn it off. A last page of exactly ten is followed by one empty request
                    // that turns it off.
                    plvCoin.setHasMore(entity.getData().size() >= 10);// 是否加载更多
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
                // Errors stop the same indicator as a successful response, so the list does not
                // stay in its loading state.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvCoin.loadMoreComplete();
                }
            }
        });
    }
}
