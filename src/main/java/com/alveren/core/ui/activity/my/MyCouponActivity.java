/*
 * Shows the user's coupons in a paged list with pull-to-refresh and load-more, fetched ten at a
 * time by a GET of myTicket on the user service. Both gestures call requestData. A refresh resets
 * the adapter to page 1 and clears the list before adding, while load-more appends the page the
 * adapter currently reports. The first page comes from an automatic refresh started shortly after
 * initData, which goes through the same refresh handler. The size of each returned page decides
 * whether load-more stays enabled.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.MyCouponEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.my.MyCouponAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.my.MyCouponHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class MyCouponActivity extends BaseActivity {

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvCoupon;
    private TextView txtNoCoupon;
    private MyCouponAdapter mAdapter;

    private Novate novate;
    private MyCouponEntity entity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_coupon);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvCoupon = (PullToLoadMoreListView) findViewById(R.id.plv_coupon);
        txtNoCoupon = (TextView) findViewById(R.id.txt_no_coupon);


        PtrClassicDefaultHeader mHeader = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(mHeader);
        ptrMain.addPtrUIHandler(mHeader);

        // Starts as true so load-more can fire before the first response; every successful
        // response then sets it again.
        plvCoupon.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down and the automatic refresh both arrive here.
                requestData(true);
            }
        });
        plvCoupon.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        mAdapter = new MyCouponAdapter(this, MyCouponHolder.class);
        plvCoupon.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("我的优惠券");

        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        autoRefresh();
    }

    private void autoRefresh() {
        // Posted with a 100 ms delay rather than called directly; autoRefresh(true) then fires
        // onRefreshBegin, which loads page 1.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh changes the page; load-more sends whatever page the adapter holds.
            mAdapter.setPage(1);
        }
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("page", mAdapter.getPage());
        parameters.put("size", 10);
        novate.get("myTicket", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // The matching spinner stops before parsing, so it stops even when the body can't
                // be read.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvCoupon.loadMoreComplete();
                }
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MyCouponEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // The empty state is set only on refresh: 0 coupons hides the whole
                        // pull-to-refresh frame and shows the no-coupon text.
                        ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);
                        txtNoCoupon.setVisibility(entity.getData().size() > 0 ? View.GONE : View.VISIBLE);
                        // Cleared before adding, so a refresh replaces the earlier pages instead
                        // of appending to them.
                        mAdapter.clearData(true);
                    }
                    mAdapter.addDataIncrement(entity.getData());
                    // A full page of 10 means more may follow; a page of 7, for example, turns
                    // load-more off.
                    plvCoupon.setHasMore(entity.getData().size() >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
                // On failure only the spinner is stopped, and the list and the page number stay as
                // they were.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvCoupon.loadMoreComplete();
                }
            }
        });
    }
}
