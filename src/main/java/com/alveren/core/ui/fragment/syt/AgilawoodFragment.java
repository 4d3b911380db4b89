/*
 * Shows a paged product list for one product family, with pull-to-refresh and load-more at the
 * bottom. A pull-down calls requestData(true), which resets the adapter page to 1 and replaces the
 * rows; reaching the end calls requestData(false), which asks for the adapter's current page and
 * appends. Each reply first stops the matching indicator, then on state 10 adds the products and
 * turns load-more off once a page has fewer than 10 items. Tapping a row opens GoodsDetailActivity
 * with that product's id.
 */
package com.alveren.core.ui.fragment.syt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.GoodsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.adapter.mall.GoodsListAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.mall.GoodsListHolder;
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
 * 沉香商品列表
 */
public class AgilawoodFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Novate novate;

    private PtrFrameLayout ptrMain;

    private PullToLoadMoreListView plvGoods;

    private GoodsListAdapter goodsAdapter;

    private GoodsEntity entity;

    /**
     * Read from the "mall_goods_id" argument and sent as family_id on every page request.
     */
    private String familyId;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_agilawood);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvGoods = (PullToLoadMoreListView) findViewById(R.id.plv_goods);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Starts enabled so a load-more can fire before the first reply; each successful reply
        // then decides it from the page size.
        plvGoods.setHasMore(true);

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        plvGoods.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        plvGoods.setOnItemClickListener(this);

        // The adapter also holds the page number that requestData sends.
        goodsAdapter = new GoodsListAdapter(getActivity(), GoodsListHolder.class);
        plvGoods.setAdapter(goodsAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs arguments carrying "mall_goods_id" as a string.
        familyId = getArguments().getString("mall_goods_id");

        novate = new Novate.Builder(getActivity()).baseUrl(HttpUrl.MALL_HOME_URL).addCache(false).connectTimeout(10).build();
        // Runs after the client is built, because the refresh it triggers calls requestData, which
        // uses novate.
        autoRefresh();
    }


    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Posted with a 100 ms delay on the frame rather than run directly, so the automatic
        // pull-down starts after initData has returned.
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
        // Only a refresh resets the page; a load-more sends whatever page the adapter currently
        // holds.
        if (isRefresh) {
            goodsAdapter.setPage(1);
        }

        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        // Fixed search settings: empty keyword, sort 0 and pages of 10, filtered by family.
        parameters.put("method", "product");
        parameters.put("keyword", "");
        parameters.put("page", goodsAdapter.getPage());
        parameters.put("sort", 0);
        parameters.put("size", 10);
        parameters.put("family_id", familyId);

        novate.post("getSearchList", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // The indicator is stopped before parsing, so it ends even when reading the body
                // fails.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvGoods.loadMoreComplete();
                }

                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GoodsEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // Old rows are cleared only after a successful refresh reply, so a failed
                        // refresh keeps the previous list.
                        goodsAdapter.clearData(true);
                    }

                    goodsAdapter.addDataIncrement(entity.getData().getProduct());
                    int pageSize = entity.getData().getProduct().size();
                    // E.g. 10 products keep load-more on and 7 turn it off; a last page of exactly
                    // 10 costs one more request that returns fewer.
                    plvGoods.setHasMore(pageSize >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // On error only the indicator is stopped; the list and page stay unchanged.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvGoods.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object is the product entity; a null item opens nothing.
        GoodsEntity.DataEntity.ProductEntity item = (GoodsEntity.DataEntity.ProductEntity) parent.getItemAtPosition(position);
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("mall_goods_id", item.getId());
            startActivity(getActivity(), GoodsDetailActivity.class, bundle);
        }
    }
}
