/*
 * Shows a paged list of discounted goods for one state value, loaded from the today_special_price
 * endpoint on the promotion server. initView connects the pull-to-refresh header and the list's
 * load-more callback to requestData, and requestData depends on the adapter and views created
 * there. initData reads the state from the fragment arguments, builds the Novate client and starts
 * an automatic refresh. Each response is parsed with Gson into the entity field. The boolean
 * passed to requestData decides whether the adapter is cleared and restarted at page 1 or the next
 * page is appended.
 */
package com.alveren.core.ui.fragment.goodsact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.goodsact.DayDiscountEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.adapter.goodsact.DayDiscountAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.goodsact.DayDiscountHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class DayDiscountFragment extends BaseFragment {

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvDiscount;
    private TextView txtNoDiscount;
    private DayDiscountAdapter mAdapter;

    private Novate novate;
    /**
     * Default state value; initData overwrites it with the "type" argument before it starts the
     * first refresh.
     */
    private String type = "20";
    /**
     * Holds the most recently parsed response. Each successful parse overwrites it, and it is read
     * only inside the callback that set it.
     */
    private DayDiscountEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_day_discount);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvDiscount = (PullToLoadMoreListView) findViewById(R.id.plv_discount);
        txtNoDiscount = (TextView) findViewById(R.id.txt_no_discount);
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        plvDiscount.setHasMore(true);// 默认开启加载更多功能
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvDiscount.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        mAdapter = new DayDiscountAdapter(getActivity(), DayDiscountHolder.class);
        plvDiscount.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getArguments().getString("type");
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.PROMOTION_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        autoRefresh();
    }

    private void autoRefresh() {
        // Runs after 100 ms through the frame's message queue. autoRefresh(true) shows the header
        // and fires onRefreshBegin, which calls requestData(true).
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        // A refresh restarts at page 1. A load-more sends whatever page the adapter currently
        // holds, so the adapter keeps the page counter.
        if(isRefresh){
            mAdapter.setPage(1);
        }
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("state", type);
        parameters.put("page", mAdapter.getPage());
        parameters.put("size", 10);
        novate.get("today_special_price", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {

            @Override
            public void onNext(ResponseBody responseBody) {
                // The matching indicator is stopped before parsing, so it still stops when reading
                // the body throws and the method returns early.
                if(isRefresh){
                    ptrMain.refreshComplete();
                }else{
                    plvDiscount.loadMoreComplete();
                }
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), DayDiscountEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Data is applied only when the response state equals 10; any other state leaves
                // the list as it was.
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // Only a refresh decides emptiness. With zero items the list frame is
                        // hidden and the no-discount text is shown; otherwise the reverse.
                        ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);
                        txtNoDiscount.setVisibility(entity.getData().size() > 0 ? View.GONE : View.VISIBLE);
                        mAdapter.clearData(true);
                    }
                    mAdapter.addDataIncrement(entity.getData());
                    // A full page means more may exist. For example, 7 items turn load-more off
                    // and 10 leave it on, matching the size of 10 sent in the request.
                    plvDiscount.setHasMore(entity.getData().size() >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // The base subscriber handles the error first. Then the indicator this request
                // opened is closed so the list doesn't stay in its loading state.
                super.onError(e);
                if(isRefresh){
                    ptrMain.refreshComplete();
                }else{
                    plvDiscount.loadMoreComplete();
                }
            }
        });
    }
}
