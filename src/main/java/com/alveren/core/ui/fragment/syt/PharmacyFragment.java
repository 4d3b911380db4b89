/*
 * Shows a list of shops in one of two modes chosen in initData. When arguments are present, the
 * list comes from a JSON string under "pharmacy_json", load-more is disabled, and pull-down just
 * closes its indicator. Without arguments, an automatic refresh pages through the "getShopList"
 * endpoint 10 at a time, replacing rows on refresh and appending on load-more. Tapping a shop
 * opens StoreShoppingActivity with its id.
 */
package com.alveren.core.ui.fragment.syt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.GetShopListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.storeshopping.StoreShoppingActivity;
import com.alveren.core.ui.adapter.syt.PharmacyAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.syt.PharmacyHolder;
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
 * 药店
 */
public class PharmacyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Novate novate;

    private PtrFrameLayout ptrMain;

    private PullToLoadMoreListView plvPharmacy;

    private PharmacyAdapter mAdapter;

    private GetShopListEntity entity;

    // 非空时列表数据来自参数，不再请求网络
    private String pharmacyStr = "";


    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_pharmacy);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvPharmacy = (PullToLoadMoreListView) findViewById(R.id.plv_pharmacy);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Starts enabled; the argument mode and each network reply later switch it.
        plvPharmacy.setHasMore(true);

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With preloaded data, a pull-down makes no request and only closes the header.
                if (pharmacyStr.equals("")) {
                    requestData(true);
                } else {
                    ptrMain.refreshComplete();
                }
            }
        });

        plvPharmacy.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // In argument mode load-more does nothing, and setHasMore(false) in initData keeps
                // it from being offered.
                if (pharmacyStr.equals("")) {
                    requestData(false);
                }
            }
        });

        plvPharmacy.setOnItemClickListener(this);

        mAdapter = new PharmacyAdapter(getActivity(), PharmacyHolder.class);
        plvPharmacy.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Any arguments Bundle selects argument mode, and the JSON under "pharmacy_json" is then
        // parsed as a full GetShopListEntity.
        if (getArguments() != null) {
            pharmacyStr = getArguments().getString("pharmacy_json");
            entity = new Gson().fromJson(pharmacyStr, GetShopListEntity.class);
            // Relies on mAdapter already having been created in initView.
            mAdapter.setData(entity.getData());
            plvPharmacy.setHasMore(false);
        } else {
            autoRefresh();
        }
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // A 100 ms delay on the frame, so the automatic pull-down starts after initData returns.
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
        // A new client is built on every request with the shop base URL, no cache and a connect
        // timeout of 10.
        novate = new Novate.Builder(getActivity()).baseUrl(HttpUrl.SHOP_URL).addCache(false).connectTimeout(10).build();

        // Only a refresh returns to page 1; load-more sends the adapter's current page.
        if (isRefresh) {
            mAdapter.setPage(1);
        }

        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("page", mAdapter.getPage());
        parameters.put("size", 10);

        novate.post("getShopList", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // The matching indicator is closed before parsing, so it stops even if reading the
                // body fails.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvPharmacy.loadMoreComplete();
                }

                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GetShopListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // Rows are cleared only on a successful refresh reply, keeping the old
                        // list when a refresh fails.
                        mAdapter.clearData(true);
                    }

                    mAdapter.addDataIncrement(entity.getData());
                    int pageSize = entity.getData().size();
                    // E.g. 10 shops leave load-more on and 6 turn it off.
                    plvPharmacy.setHasMore(pageSize >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // On error only the indicator stops; rows and page stay as they were.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvPharmacy.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetShopListEntity.DataEntity item = (GetShopListEntity.DataEntity) parent.getItemAtPosition(position);
        if (item != null) {
            Bundle bundle = new Bundle();
            // The shop's int id is passed under "pharmacy_id"; a null row opens nothing.
            bundle.putInt("pharmacy_id", item.getId());
            startActivity(getActivity(), StoreShoppingActivity.class, bundle);
        }
    }
}
