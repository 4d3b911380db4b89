/*
 * Shows a paginated list of the user's group-buy orders, with pull-down refresh and scroll-to-end
 * loading. initView wires both gestures to requestData, and initData reads the optional state
 * filter, builds the Novate client for the mini-group base URL and schedules an automatic refresh.
 * requestData resets the adapter's page to 1 on refresh and sends page, size 10 and the filter to
 * orderList. On a reply state of 10 it replaces the rows on refresh or appends them on load more,
 * and the adapter keeps the page number for both paths.
 */
package com.alveren.core.ui.fragment.minigroup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.minigroup.MiniGroupOrderListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.adapter.minigroup.MiniGroupOrderListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.minigroup.MiniGroupOrderListHolder;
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
 * 拼团用户拼团列表Fragment
 */
public class UserMiniGroupFragment extends BaseFragment {
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvMiniGroup;
    private TextView txtNoMiniGroup;

    private MiniGroupOrderListAdapter mAdapter;

    private Novate novate;
    /**
     * Empty by default. initData replaces it with the "user_mini_group_state" argument, and
     * requestData leaves out the state parameter while it is empty.
     */
    private String state = "";
    private MiniGroupOrderListEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_user_minigroup);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvMiniGroup = (PullToLoadMoreListView) findViewById(R.id.plv_minigroup);
        txtNoMiniGroup = (TextView) findViewById(R.id.txt_no_minigroup);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Starts as true so the first load-more is allowed. Every reply with state 10 sets it
        // again from the size of the returned page.
        plvMiniGroup.setHasMore(true);

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A manual pull and autoRefresh both land here, so the first page is loaded with
                // the page reset to 1.
                requestData(true);
            }
        });

        plvMiniGroup.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        mAdapter = new MiniGroupOrderListAdapter(getActivity(), MiniGroupOrderListHolder.class);
        plvMiniGroup.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        state = getArguments().getString("user_mini_group_state");
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.MINIGROUP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        autoRefresh();
    }

    /**
     * 自动下拉刷新
     */
    private void autoRefresh() {
        // Posting with a 100 ms delay runs autoRefresh(true) later on the UI thread rather than
        // inside initData. The library then calls onRefreshBegin, which loads page 1.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * 拼团订单列表
     */
    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            mAdapter.setPage(1);
        }
        final Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("page", mAdapter.getPage());
        parameters.put("size", 10);
        if(!state.equals(""))
            parameters.put("state", state);
        novate.get("orderList", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // The header spinner or footer is released before parsing, so it stops even when
                // reading the body fails or the state is not 10.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvMiniGroup.loadMoreComplete();
                }
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MiniGroupOrderListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Any state other than 10 leaves the rows, the empty view and hasMore as they
                // were.
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // Only a refresh decides the empty view. A first page of 0 rows hides the
                        // list container and shows txtNoMiniGroup, while a load-more that returns
                        // 0 rows changes neither.
                        ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);
                        txtNoMiniGroup.setVisibility(entity.getData().size() > 0 ? View.GONE : View.VISIBLE);
                        mAdapter.clearData(true);
                    }
                    mAdapter.addDataIncrement(entity.getData());
                    // With size 10, a page of 10 rows keeps load-more on and a page of 7 rows
                    // marks the end. A last page of exactly 10 rows therefore costs one more
                    // request before the end is detected.
                    plvMiniGroup.setHasMore(entity.getData().size() >= 10 ? true : false);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
                // Errors release the same indicator as onNext so the list is not left showing a
                // loading state.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvMiniGroup.loadMoreComplete();
                }
            }
        });
    }

}
